/*
 * Shows a web view that runs the LinkedIn OAuth authorization step and hands the returned verifier
 * to registered listeners. When the dialog is created, setWebView builds an OAuth service and an
 * API client factory into static fields, fetches a request token and loads its authorization URL.
 * The progress dialog passed in is dismissed when a page starts, and the inline spinner is hidden
 * when a page finishes. HelloWebViewClient checks each navigation: a URL holding the callback
 * prefix is parsed for its oauth_verifier, the dialog is cancelled and each listener receives the
 * verifier, while any other URL is loaded in the same view. Listeners must be added with
 * setVerifierListener before the callback is reached.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;

import java.util.ArrayList;
import java.util.List;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Dialog_LinkedIn extends Dialog {
	
	public static String scopeParams = "rw_nus+r_basicprofile";
	/**
	 * Matched by substring against each navigated URL to detect the end of the authorization flow.
	 */
	public static String OAUTH_CALLBACK_URL = "x-oauthflow-linkedin://callback";
	
	/**
	 * Static, so the service, factory and request token outlive the dialog and are replaced each
	 * time a dialog builds its web view.
	 */
	public static LinkedInOAuthService oAuthService;
	public static LinkedInApiClientFactory factory;
	public static LinkedInRequestToken liToken;
	ProgressBar progress;
	
	private ProgressDialog progressDialog = null;
	
	// List of listeners
	private List<OnVerifyListener> listeners = new ArrayList<OnVerifyListener>();
 
	public Dialog_LinkedIn(Context context, ProgressDialog progressDialog) {
		super(context);
		this.progressDialog = progressDialog;
	}
 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_webview);
        progress = (ProgressBar) findViewById(R.id.dialog_webview_load);
        setWebView();
	}
	
	private void setWebView() {
		
		final WebView mWebView = (WebView) findViewById(R.id.dialog_webview);
		
		try {
			oAuthService = LinkedInOAuthServiceFactory.getInstance()
			.createLinkedInOAuthService(RESTManager.LINKEDIN_CONSUMER_KEY,
					RESTManager.LINKEDIN_CONSUMER_SECRET);
			factory = LinkedInApiClientFactory.newInstance(RESTManager.LINKEDIN_CONSUMER_KEY,
					RESTManager.LINKEDIN_CONSUMER_SECRET);

			// Any exception from the token request or from the factories above lands in the catch
			// block, which closes the dialog.
			liToken = oAuthService.getOAuthRequestToken();
			mWebView.getSettings().setJavaScriptEnabled(true);
			Log.i("LinkedinSample", liToken.getAuthorizationUrl());
			mWebView.loadUrl(liToken.getAuthorizationUrl());
			mWebView.setWebViewClient(new HelloWebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					super.onPageStarted(view, url, favicon);
					// The isShowing check keeps later page starts from dismissing a progress
					// dialog that is already closed.
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.   dismiss();
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					progress.setVisibility(View.GONE);
					super.onPageFinished(view, url);
				}

			});
			
			
		} catch (Exception e) {
			// On failure the user gets a toast, both spinners and the web view are hidden, and the
			// dialog dismisses itself.
			Log.i("Dialog LinkedIn", "" + e.getMessage());
			Toast.makeText(getContext(), getContext().getResources().getString(R.string.com_itmmobile_mint_unavailable), Toast.LENGTH_LONG).show();
			progress.setVisibility(View.GONE);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			mWebView.setVisibility(View.GONE);
			dismiss();
		}

	}
 
	class HelloWebViewClient extends WebViewClient {
 
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// contains matches the prefix anywhere in the URL; getQueryParameter returns null when
			// oauth_verifier is absent, and that null is passed on to the listeners.
			if (url.contains(OAUTH_CALLBACK_URL))
			{
				Uri uri = Uri.parse(url);
				// We take from the url the oAuthVerifier
				
				String verifier = uri.getQueryParameter("oauth_verifier");
				cancel();
				
				for(OnVerifyListener d: listeners)
					d.onVerify(verifier);
			}
			else
			{
				// Otherwise, we let us the webview to load the url
				Log.i("LinkedinSample", "url: " + url);
				view.loadUrl(url);
			}
			// Returning true for every URL means the view loads only what loadUrl is called with
			// in the else branch.
			return true;
		}
	}
 
	/**
	 * Interface for event handling
	 */
	public interface OnVerifyListener {
		public void onVerify(String verifier);
	}
 
	
	/**
	 * Add listener
	 *  
	 * @param data
	 */
	public void setVerifierListener(OnVerifyListener data){
		// Duplicates are kept, so adding the same listener twice delivers the verifier twice.
		listeners.add(data); // Add listener to the list
	}
}
