/*
 * Sends HTTP requests through one pooled client. Every public request method builds a request,
 * attaches a JSON body through withJson where needed, and passes it to execute, which adds the
 * Authorization header, buffers the body, logs the outcome and returns null on failure. isOK and
 * bodyIfOK then reduce that response to a flag or a string. HTTPS connections come from the nested
 * socket factory, which layers TLS over an already connected plain socket.
 */
package com.zalribex.ez.connection;

import android.content.Context;

import com.zalribex.ez.debug.EzLog;

import java.io.IOException;

import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One HTTP client for the app. The HttpResponse methods return the response with its body
 * already read (null when the call fails); the String methods return the body of a 2xx response
 * and null otherwise; the boolean methods tell whether the status was 2xx. The auth argument is
 * the whole Authorization header value, e.g. "Basic dXNlcjpwYXNz".
 */
public class EzHttp {

	private static final String TAG = "EzHttp";
	/**
	 * Milliseconds; 30000 is 30 seconds, applied both to opening a connection and to each wait for
	 * data on it.
	 */
	private static final int TIMEOUT_MS = 30000;
	private static EzHttp instance;

	private final CloseableHttpClient client;

	private EzHttp() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
				.setSocketTimeout(TIMEOUT_MS).build();
		// HttpClient's own TLS factory is not used: android-all carries older classes of its
		// org.apache.http.conn.ssl package, which shadow HttpClient's under Robolectric.
		Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.register("https", new TlsSocketFactory()).build();
		// useSystemProperties lets JVM settings such as proxy properties apply; the pooling
		// manager built on the registry reuses connections across calls.
		client = HttpClients.custom().useSystemProperties().setDefaultRequestConfig(config)
				.setConnectionManager(new PoolingHttpClientConnectionManager(sockets)).build();
	}

	/** TLS over the JVM's default SSL context, checking that the certificate names the host. */
	private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {

		/**
		 * Returns an unconnected plain socket; TLS is added only in createLayeredSocket, after
		 * connectSocket has reached the host.
		 */
		public Socket createSocket(HttpContext context) throws IOException {
			return new Socket();
		}

		public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
				InetSocketAddress local, HttpContext context) throws IOException {
			if (local != null)
				socket.bind(local);
			// The timeout here is the connect timeout from the request config, 30000 ms unless a
			// request sets its own.
			socket.connect(remote, timeout);
			// The host name, not the resolved address, is passed on so the certificate check
			// compares against the name the caller used.
			return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			// The final argument true makes closing the TLS socket also close the plain socket
			// under it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			SSLParameters params = ssl.getSSLParameters();
			params.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(params);
			// Handshaking here, rather than on first write, makes a failed certificate or host
			// name check surface as an IOException while connecting, which execute turns into a
			// null result.
			ssl.startHandshake();
			return ssl;
		}
	}

	public static synchronized EzHttp getInstance(Context context) {
		// Created on first call; the synchronized method keeps concurrent first callers from
		// building two clients.
		if (instance == null)
			instance = new EzHttp();
		return instance;
	}

	public HttpResponse get(String url) {
		return execute(new HttpGet(url), null);
	}

	public HttpResponse get(String url, Context context) {
		return get(url);
	}

	public HttpResponse getWithAuthReturnHttpResponse(String url, String auth) {
		return execute(new HttpGet(url), auth);
	}

	public String getWithAuth(String url, String auth) {
		return bodyIfOK(execute(new HttpGet(url), auth));
	}

	public String postJson(String url, JSONObject json) {
		return bodyIfOK(execute(withJson(new HttpPost(url), json), null));
	}

	public String postJsonWithAuth(String url, JSONObject json, String auth) {
		return bodyIfOK(execute(withJson(new HttpPost(url), json), auth));
	}

	public boolean postJsonForResultOKWithAuth(String url, JSONObject json, String auth) {
		return isOK(execute(withJson(new HttpPost(url), json), auth));
	}

	public String put(String url) {
		return bodyIfOK(execute(new HttpPut(url), null));
	}

	public String putJsonObjectWithAuth(String url, JSONObject json, String auth) {
		return bodyIfOK(execute(withJson(new HttpPut(url), json), auth));
	}

	public boolean putJsonObjectWithAuthReturnBoolean(String url, JSONObject json, String auth) {
		return isOK(execute(withJson(new HttpPut(url), json), auth));
	}

	public boolean putWithAuthReturnBoolean(String url, String auth) {
		return isOK(execute(new HttpPut(url), auth));
	}

	private static HttpUriRequest withJson(HttpEntityEnclosingRequestBase request, JSONObject json) {
		request.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
		return request;
	}

	/** Runs the request and reads the body, so the connection goes back to the client at once. */
	private HttpResponse execute(HttpUriRequest request, String auth) {
		// A null auth leaves the request without an Authorization header; setHeader replaces any
		// header of that name already set.
		if (auth != null)
			request.setHeader("Authorization", auth);
		// try-with-resources closes the response on leaving, releasing its connection to the pool;
		// the body is copied into memory first so callers can still read it afterwards.
		try (CloseableHttpResponse response = client.execute(request)) {
			HttpEntity entity = response.getEntity();
			// A response without a body has no entity; then nothing is buffered.
			if (entity != null)
				response.setEntity(new BufferedHttpEntity(entity));
			EzLog.d(TAG, request.getMethod() + " " + request.getURI() + " -> " + response.getStatusLine());
			return response;
		} catch (IOException | IllegalArgumentException e) {
			EzLog.e(TAG, request.getMethod() + " " + request.getURI() + " failed: " + e);
			return null;
		}
	}

	private static boolean isOK(HttpResponse response) {
		if (response == null)
			return false;
		int status = response.getStatusLine().getStatusCode();
		// Only 200 to 299 count: 204 gives true, while a 301 redirect or a 404 gives false.
		return status >= 200 && status <= 299;
	}

	private static String bodyIfOK(HttpResponse response) {
		if (!isOK(response))
			return null;
		try {
			// The body is decoded as UTF-8; a 2xx response without a body yields an empty string
			// rather than null.
			return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
