/*
 * Pulls JSON from a REST endpoint and writes it into a local table through DBWriter, as a base
 * class for the data-access objects. A subclass supplies the endpoint in getRestURL and the table
 * writes in the two updateInDB overloads. updateDBFromAPIEx fetches the URL, with basic auth when
 * a profile is signed in, and checks the status with responseOK. It then records the ServerTime
 * header with setLastChanged and caches the validated body in JSONStringFromAPI.
 * finalizeDatabaseUpdate reparses that cached text and hands it to updateInDB, either at once when
 * isAuto is true or later when a caller invokes it. The last-changed stamp is kept by spHolder
 * under TAG, so each subclass has its own.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.interfaces.IDAOObject;

public abstract class DAOBase implements IDAOObject {

    /**
     * TAG is the simple name of the runtime subclass (for example "GeofenceDAO"), not "DAOBase".
     * It serves as the log tag, as the key for the last-changed stamp, and as the switch that
     * picks the request path in updateDBFromAPIEx.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Chooses which JSON type a body is parsed as, both when updateDBFromAPIEx validates it and
     * when finalizeDatabaseUpdate reparses it.
     */
    public enum ResponseJSON { OBJECT, ARRAY }

    protected DBWriter _db;
    protected Context context;
    protected EzSPHolder spHolder;

    /**
     * Holds the last body that parsed as the expected type and stays "" until one does. A later
     * failed fetch leaves it unchanged, so finalizeDatabaseUpdate then works on the earlier body.
     */
    protected String JSONStringFromAPI = "";
    /**
     * Defaults to OBJECT, so finalizing before any successful fetch tries to parse "" as an
     * object; the JSONException is caught there and nothing is written.
     */
    protected ResponseJSON JSONStringFromAPIResponseType = ResponseJSON.OBJECT;

    /**
     * TABLE and ID come from the subclass constructor and are the table and key column that
     * deleteId and deleteIdArray act on. Subclasses declare static fields with the same names,
     * which hide these inside the subclass.
     */
    protected String TABLE;
    protected String ID;

    /**
     * Read by updateDBFromAPI. When it is false, the caller must call finalizeDatabaseUpdate
     * afterwards for the fetched body to reach the database.
     */
    public boolean doAutoDatabaseFinalization = true;

    public DAOBase(Context context, String TABLE, String ID) {
        this.context = context;
        this._db = new DBWriter(context);
        this.spHolder = new EzSPHolder(context);
        this.TABLE = TABLE;
        this.ID = ID;
    }

    /**
     * Converts each element with getInt to its decimal string, so [3, 7] becomes ["3", "7"].
     * Elements getInt can't read are logged and skipped, and the rest go to DBWriter.deleteArray
     * in one call.
     */
    public void deleteIdArray(JSONArray array) {
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            try {
                ids.add(String.valueOf(array.getInt(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        _db.deleteArray(TABLE, ID, ids);
    }

    public void deleteId(String id) {
        _db.deleteByID(TABLE, ID, id);
    }

    /**
     * Wraps each string in single quotes inside parentheses: {"a", "b"} gives ('a','b'), and an
     * empty array gives ('').
     */
    public String formatArray(String[] array) {
        return "('" + TextUtils.join("','", array) + "')";
    }

    public boolean updateDBFromAPI(ResponseJSON responseJSON) {
        return updateDBFromAPIEx(responseJSON, doAutoDatabaseFinalization);
    }

    /**
     * Returns false at once when there is no network. Otherwise the result depends on the path
     * taken below.
     */
    public boolean updateDBFromAPIEx(final ResponseJSON responseJSON, Boolean isAuto) {
        String URL = getRestURL();
        String response = "";
        boolean statusOK = false;
        HttpResponse httpResponse = null;

        EzLog.d(TAG, "JSONNULL - call: "+getRestURL());

        if(!networkAvailable()) {
            EzLog.e(TAG, "No connection when trying to call " + URL);
            return statusOK;
        } else {

            final ProfileManager pm = new ProfileManager(context);

            // Subclasses whose simple name is UserDAO or PushMessagesDAO (any case) take a
            // separate signed-in path. There the body arrives as a String, so no status code or
            // headers are examined.
            if(TAG.equalsIgnoreCase("UserDAO") || TAG.equalsIgnoreCase("") || TAG.equalsIgnoreCase("PushMessagesDAO")) {
                if (pm.isSignedIn()) {
                    // A null body from getWithAuth means the request failed, and the method
                    // returns false.
                    final String httpResponseString = EzHttp.getInstance(context).getWithAuth(URL, pm.getB64Auth(pm.getUserName(), pm.getPassword()));
                    if (httpResponseString == null)
                        return false;
                    // On a good parse, the write is posted to the main looper and true is returned
                    // before updateInDB has run. This path does not touch setLastChanged,
                    // JSONStringFromAPI or isAuto. If parsing throws, httpResponse is still null,
                    // so logHeaders logs nothing and responseOK below yields false.
                    try {
                        if(responseJSON == ResponseJSON.ARRAY) {
                            final JSONArray array = new JSONArray(httpResponseString);
                            // A Handler on the context's main looper makes updateInDB run on the
                            // main thread, whatever thread calls this method.
                            Handler mainHandler = new Handler(context.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    updateInDB(array);
                                }
                            };
                            mainHandler.post(myRunnable);
                            return true;
                        }
                        else {
                            final JSONObject object = new JSONObject(httpResponseString);
                            Handler mainHandler = new Handler(context.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    updateInDB(object);
                                }
                            };
                            mainHandler.post(myRunnable);
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When not signed in, a plain GET is made, and its result goes through the
                    // shared status check below.
                    httpResponse = EzHttp.getInstance(context).get(URL);
                }
            } else {
                //ALL OTHER THAN USERDAO
                if (pm.isSignedIn()) {
                    // Every other DAO gets the raw HttpResponse, with basic auth built from the
                    // stored user name and password when signed in.
                    httpResponse = EzHttp.getInstance(context).getWithAuthReturnHttpResponse(URL, pm.getB64Auth(pm.getUserName(), pm.getPassword()));
                } else {
                    httpResponse = EzHttp.getInstance(context).get(URL);
                }
            }

            // httpResponse may be null here if the request failed; logHeaders tolerates that, and
            // responseOK turns it into false.
            logHeaders(httpResponse, URL);
            statusOK = responseOK(httpResponse);

            if (statusOK) {
                try {
                    // Runs before the body is read. With no ServerTime header the stamp is kept.
                    setLastChanged(httpResponse);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    response = EntityUtils.toString(httpEntity);
                    EzLog.d(TAG, "API RESPONSE = " + response);
                    Log.i("response", "" + response);

                    // Validate that the response parses as the expected JSON type
                    if (responseJSON == ResponseJSON.ARRAY) {
                        // The parse only validates the body and its result is discarded. A
                        // JSONException skips the two assignments below, so the cache keeps its
                        // earlier contents.
                        new JSONArray(response);
                    } else if (responseJSON == ResponseJSON.OBJECT) {
                        new JSONObject(response);
                    }
                    JSONStringFromAPI = response;
                    JSONStringFromAPIResponseType = responseJSON;

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // With isAuto, the cached body is written at once on the calling thread. This
                // happens even when validation above failed, in which case the earlier cached body
                // is written.
                if(isAuto)
                    finalizeDatabaseUpdate();
            }
        }
        // Reflects the HTTP status alone: a 2xx response whose body failed to parse still returns
        // true.
        return statusOK;
    }

    /**
     * Reparses JSONStringFromAPI as the recorded type and passes it to updateInDB on the calling
     * thread. Any exception, including one thrown by updateInDB, is swallowed, so the caller gets
     * no signal.
     */
    public void finalizeDatabaseUpdate() {
        try {
            if (JSONStringFromAPIResponseType == ResponseJSON.ARRAY) {
                JSONArray array = new JSONArray(JSONStringFromAPI);
                if (array != null) {
                    updateInDB(array);
                }
            } else if (JSONStringFromAPIResponseType == ResponseJSON.OBJECT) {
                JSONObject object = new JSONObject(JSONStringFromAPI);
                if (object != null) {
                    updateInDB(object);
                }
            }
        } catch(Exception e) {
            int x = 0;
            x += 1;
        }
    }

    /**
     * Makes an unauthenticated GET of the given URL. It returns null when offline, on a non-2xx
     * status, or when the body is not a JSON array. On a 2xx it updates the last-changed stamp
     * before parsing, so the stamp moves even if parsing then fails.
     */
    public JSONArray getJSONArray(String URL) {
        JSONArray response = null;

        if(!networkAvailable()) {
            EzLog.e(TAG, "No connection when trying to call "+URL);
            return response;
        } else {
            HttpResponse httpResponse = EzHttp.getInstance(context).get(URL);
            logHeaders(httpResponse, URL);
            boolean statusOK = responseOK(httpResponse);
            if(statusOK) {
                setLastChanged(httpResponse);
                HttpEntity httpEntity = httpResponse.getEntity();
                try {
                    response = new JSONArray(EntityUtils.toString(httpEntity));
                } catch (JSONException e) { e.printStackTrace();
                } catch (ParseException e) { e.printStackTrace();
                } catch (IOException e) { e.printStackTrace(); }
            }
        }

        return response;
    }

    /**
     * Uses the same flow as getJSONArray but returns the raw body text, with no JSON check.
     */
    public String getStringFromAPI(String URL) {
        String response = null;

        if(!networkAvailable()) {
            EzLog.e(TAG, "No connection when trying to call "+URL);
            return response;
        } else {
            HttpResponse httpResponse = EzHttp.getInstance(context).get(URL);
            logHeaders(httpResponse, URL);
            boolean statusOK = responseOK(httpResponse);
            if(statusOK) {
                setLastChanged(httpResponse);
                HttpEntity httpEntity = httpResponse.getEntity();
                try {
                    response = EntityUtils.toString(httpEntity);
                } catch (ParseException e) { e.printStackTrace();
                } catch (IOException e) { e.printStackTrace(); }
            }
        }

        return response;
    }

    /**
     * Uses the same flow as getJSONArray, parsing the body as a JSONObject; it returns null on any
     * failure.
     */
    public JSONObject getJSONObject(String ADRESS) {
        JSONObject object = null;

        if(!networkAvailable()) {
            EzLog.e(TAG, "No connection when trying to call "+ADRESS);
            return object;
        } else {
            HttpResponse httpResponse = EzHttp.getInstance(context).get(ADRESS);
            logHeaders(httpResponse, ADRESS);
            boolean statusOK = responseOK(httpResponse);
            if(statusOK) {
                setLastChanged(httpResponse);
                HttpEntity httpEntity = httpResponse.getEntity();
                try {
                    object = new JSONObject(EntityUtils.toString(httpEntity));
                } catch (JSONException e) { e.printStackTrace();
                } catch (ParseException e) { e.printStackTrace();
                } catch (IOException e) { e.printStackTrace(); }
            }
        }

        return object;
    }

    /**
     * Supplies the endpoint that updateDBFromAPIEx requests.
     */
    abstract public String getRestURL();

    abstract public boolean update();

    /**
     * Receives a parsed array body, either from a runnable posted to the main thread or from
     * finalizeDatabaseUpdate on the caller's thread.
     */
    abstract public void updateInDB(JSONArray array);

    abstract public void updateInDB(JSONObject object);

    /**
     * Any 200–299 status is success. A null response gives false. On 401 it shows a Toast on the
     * main thread and sets GlobalPasswordRequired.
     */
    protected boolean responseOK(HttpResponse httpResponse) {
        int statusCode = 0;
        try {
            statusCode = httpResponse.getStatusLine().getStatusCode();
            EzLog.d(TAG, "statusCode for "+TAG+" = " +statusCode);
            if(statusCode < 200 || statusCode > 299) {
                //Handle error codes..
                if(statusCode == 401) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Authorization failed!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    spHolder.putBoolean("GlobalPasswordRequired", true);
                }
                return false;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Logs each header name and value. A null response throws at getAllHeaders, and the outer
     * catch ends the method quietly. A failure on a single header is caught inside the loop, so
     * the remaining headers are still logged.
     */
    protected void logHeaders(HttpResponse httpResponse, String adress) {
        EzLog.d(TAG, "Headerz called = " + adress);
        try {
            Header[] headers = httpResponse.getAllHeaders();
            for (Header header : headers) {
                boolean exc = false;
                NullPointerException e = null;
                try {
                    EzLog.d(TAG, "Headerz name = " + header.getName());
                } catch (NullPointerException ex) {
                    exc = true;
                    e = ex;
                }
                // Runs at most once, because exc is cleared inside the body.
                while (exc) {
                    e.printStackTrace();
                    exc = false;
                }
                try {
                    EzLog.d(TAG, "Headerz value = " + header.getValue());
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Returns true only when there is an active network that is connected or connecting; no active
     * network gives false.
     */
    protected boolean networkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return ((activeNetworkInfo != null && activeNetworkInfo.getState().equals("CONNECTED"))
                || (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()));
    }

    /**
     * Stores the ServerTime header under TAG. A response without the header keeps the stored stamp.
     */
    protected void setLastChanged(HttpResponse httpResponse) {
        Header serverTimeHeader = httpResponse.getFirstHeader("ServerTime");
        if (serverTimeHeader == null) {
            return;
        }
        String lastChanged = serverTimeHeader.getValue();
        spHolder.putString(TAG, lastChanged);

        EzLog.d(TAG, "LASTCHANGEDz - set "+TAG+" to "+lastChanged);
    }

    /**
     * Returns "000" when the stored stamp is empty or can't be encoded. Otherwise it returns the
     * URL-encoded stamp for use in a query string, so a stored "a b:c" comes back as "a+b%3Ac".
     */
    protected String getLastChanged() {
        String retrievedLastChanged = spHolder.getString(TAG);
        String lastChanged = "";

        if (retrievedLastChanged.equals("")) {
            lastChanged = "000";
        } else {
            try {
                lastChanged = URLEncoder.encode(retrievedLastChanged, "utf-8");
            } catch (UnsupportedEncodingException e) {
                lastChanged = "000";
                e.printStackTrace();
            }
            EzLog.d(TAG, "LASTCHANGEDz - retrieved "+TAG+" with value "+lastChanged);
        }

        return lastChanged;
    }

    /**
     * Removes the stamp stored under TAG, so getLastChanged no longer sees the earlier value.
     */
    public void resetLastChanged() {
        spHolder.delete(TAG);
    }
}
