/*
 * Runs as a foreground service that polls an indoor positioning library on a timer and uploads
 * each fix to a server. onCreate fetches the poll interval from the backend on a joined worker
 * thread, then picks a schedule from it. The library answers through broadcasts to mQpsReceiver,
 * which posts the fix off the main thread and reads back other users' positions. The shared userID
 * decides whether uploads and the final deactivation happen: it is forced to -1 whenever the
 * interval is not positive. onDestroy stops polling, restores Wi-Fi, resets the map managers and
 * tells the server this user has gone.
 */
package se.zaltero.android.nativemint.map;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.qubulus.qps.Intents;
import com.qubulus.qps.PositioningManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.expofinca2018.R;

public class LongLatService extends Service {
	/**
	 * One timer thread runs mTask; both are cancelled in onDestroy.
	 */
	private final Timer mTimer = new Timer();
	private TimerTask mTask;
	PositioningManager manager;
	Bundle bundle; // QPS update bundle
	WifiManager wifiManager;

	private static final String TAG = "SERVICE";
	/**
	 * Holds seconds from the backend until onCreate turns a positive value into milliseconds; -1
	 * means the fetch failed or the reply was not a number, and -2 comes from the backend.
	 */
	private int updateInterval;

    private int ONGOING_NOTIFICATION = 1;
    private int userID;
    private String userImage;
    private int projID;
    private ArrayList<Icon> friendPositions;


    HttpClient httpclient = new DefaultHttpClient();
    HttpEntity entity;

    /**
     * True when Wi-Fi was already on at start, so onDestroy leaves it on.
     */
    private boolean userSelfEnabledWifi = false;

	@Override
	public void onCreate() {
		// setup the intents to filter on
		String updatePosition = "com.qubulus.qps.POSITION";
		String updateUnknown = "com.qubulus.qps.UNKNOWN";
		IntentFilter intentFilter;
		// setup the update interval to poll for. This is fetched from the backend.
		this.updateInterval = -1;
		// add the intent filter for location/motion updates
		intentFilter = new IntentFilter();
		intentFilter.addAction(updatePosition);
		intentFilter.addAction(updateUnknown);
		registerReceiver(mQpsReceiver, intentFilter);

		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// Read before the enable call below, so it records the state the user left.
		if (wifiManager.isWifiEnabled()) userSelfEnabledWifi = true;
		// if for some reason wifi is disabled, request it
		if(wifiManager != null && !wifiManager.isWifiEnabled()){
			wifiManager.setWifiEnabled(true);
		}

		// Each tick asks the library for a position; the answer comes back as a broadcast to
		// mQpsReceiver. Wi-Fi is switched on again if it was turned off meanwhile.
		this.mTask = new TimerTask() {
			public void run() {
				manager = PositioningManager.get(LongLatService.this);
				manager.requestPosition();
				// check to see if we need to enable wifi
				if (!wifiManager.isWifiEnabled()) {
					// request that wifi be enabled
					wifiManager.setWifiEnabled(true);
				}
			}

		};

		// The fetch runs on a worker thread, as Android refuses network calls on the main thread;
		// onCreate waits for it, since the interval decides the schedule below.
		Thread fetch = new Thread() { public void run() { checkUpdateInterval(); } };
		fetch.start();
		try {
			fetch.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}



		// Example: a reply of 3 gives a 3000 ms period; -1 polls every 5 s but clears userID, so
		// fixes are never uploaded.
		if(updateInterval > 0)
		{
			// values need to be in milliseconds
			updateInterval = updateInterval * 1000;
			mTimer.schedule(this.mTask, 0, updateInterval);
			Log.d("SERVICE","THE TIMER IS SET TO ="+updateInterval);
		} else if (updateInterval == -1) {
			mTimer.schedule(this.mTask, 0, 5000L); // 5 second updates by default
			Toast.makeText(this,"Positioning of your friends is currently not available.", Toast.LENGTH_LONG).show();
			this.userID = -1;
		} else if (updateInterval == -2) {
			Toast.makeText(this,"Indoor positioning is currently not available.", Toast.LENGTH_LONG).show();
			this.userID = -1;
		} else {
			mTimer.schedule(this.mTask, 0, 5000L); // 5 second updates by default
			this.userID = -1;
			Toast.makeText(this,"Indoor positioning is currently not available.", Toast.LENGTH_LONG).show();
		}
	}




	/**
	 * Runs on the worker thread from onCreate and only sets updateInterval; it stays -1 when the
	 * request or the parse fails.
	 */
	private void checkUpdateInterval() {
	    try {


            HttpPost httppost = new HttpPost("https://positioning.example/native/indoor.aspx");
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("projID", "18"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // The form is sent twice, the second time encoded as UTF-8; only the second response
            // is read.
            HttpResponse response = httpclient.execute(httppost);
            entity = response.getEntity();
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            response = httpclient.execute(httppost);
            entity = response.getEntity();

            String tmp;
            if (entity != null) {

                tmp = EntityUtils.toString(entity);

                try {
                    // The whole body must be a bare integer: "3" gives 3, while "3\n" throws and
                    // becomes -1.
                    this.updateInterval = Integer.valueOf(tmp);

                    Log.d("SERVICE","THE INTERVAL IS SET TO : "+this.updateInterval+"!!!!!!!!!!!!");
                }
                catch (Exception e) {
                    this.updateInterval = -1;
                    Log.d("SERVICE","THE INTERVAL IS SET TO : "+this.updateInterval+"!!!!!!!!!!!!");

                }


            }
            else {
                Log.d("SERVICE","ENTITY WAS NULL!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
            //Remove the entity from Heap.
            entity.consumeContent();
        }
        catch (Exception e) {
            e.printStackTrace();
            try {
                if(entity != null) {
                    entity.consumeContent();
                }

            } catch (IOException e2) {
                e2.printStackTrace();
            }
            Log.d("HTTP", "CONSUMED CONTENT (AFTER FAIL).");
        }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start carrying "stopservice" comes from the notification tap and ends the service.
		if (intent.getBooleanExtra("stopservice", false)) {

            stopSelf();
        } else {

            // By now a positive interval is in milliseconds; any other value keeps userID at -1,
            // which turns off uploads and deactivation.
            this.userID = (updateInterval > 0) ? intent.getIntExtra("userID",-1) : -1;
            this.userImage = intent.getStringExtra("userImage");
            this.projID = intent.getIntExtra("projID",-1);


            Log.d("SERVICE", "UserIMAGE = "+this.userImage);
            friendPositions = new ArrayList<Icon>();

            // Tapping the notification restarts this service with "stopservice" set.
            Intent notificationIntent = new Intent(this, LongLatService.class);
            notificationIntent.putExtra("stopservice", true);
            // Request code 1337 with flags 0, so repeat starts reuse one pending intent.
            PendingIntent pendingIntent = PendingIntent.getService(this, 1337, notificationIntent, 0);

            Notification.Builder builder = new Notification.Builder(this);

            builder.setAutoCancel(false);
            builder.setContentTitle("Indoor positioning active");
            builder.setContentText("Tap to stop");
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();

            // Shows the ongoing notification and keeps the service in the foreground until it
            // stops.
            startForeground(this.ONGOING_NOTIFICATION, notification);

        }
		return mStartMode;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		Log.d("SERVICE", "onBIND SERVICE!!!!!!!!");
		return mBinder;
	}

	int mStartMode;       // indicates how to behave if the service is killed
	IBinder mBinder;      // interface for clients that bind
	boolean mAllowRebind; // indicates whether onRebind should be used

	@Override
	public boolean onUnbind(Intent intent) {
		// The service is no longer used and is being destroyed
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) {
		// A client is binding to the service with bindService(),
		// after onUnbind() has already been called
		Log.d("SERVICE", "onREbind SERVICE.");
	}

	@Override
	public void onDestroy() {
		Log.d("SERVICE", "onDESTROY() -- Attempting to unregister QPS STUFF");
        // Polling is stopped before the library service, so no tick asks a stopped manager for a
        // position.
        mTask.cancel();
        mTimer.cancel();
		manager = PositioningManager.get(this);
		manager.stopService();

		unregisterReceiver(mQpsReceiver);
		// restore wifi settings state
		if (wifiManager != null && wifiManager.isWifiEnabled() && !userSelfEnabledWifi)
			wifiManager.setWifiEnabled(false);

		// Clears the shared icon, entity and render state so a later map starts empty.
		IconManager.INSTANCE.reset();
		EntityManager.INSTANCE.reset();
		RenderManager.INSTANCE.reset();

        // The ids are copied into final strings for the new thread, which reports the deactivation
        // off the main thread.
        if(this.userID >= 0) {
            final String uid = String.valueOf(this.userID);
            final String pid = String.valueOf(this.projID);
            new Thread() { public void run() { deactivateSelf(uid, pid); } }.start();
        }

	}

	/**
	 * This is the recevier that will get QPS updates.
	 * 
	 */
	private final BroadcastReceiver mQpsReceiver = new BroadcastReceiver() {
		// Called on the main thread; a position fix is handed to a new thread because the upload
		// blocks on the network.
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("ACT", "On Recieve.");
			String action = intent.getAction();
			final Bundle bundle = intent.getExtras();
			if ("com.qubulus.qps.POSITION".equals(action)) {

                Thread thread = new Thread() {
                    public void run() {
                        double latitude = bundle.getDouble(Intents.Position.Extras.LATITUDE.name());
                        double longitude = bundle.getDouble(Intents.Position.Extras.LONGITUDE.name());
                        String mapName = bundle.getString(Intents.Position.Extras.MAP.name());

                        Log.d("ACT", "Got the position update from Qubulus .. lat = " + latitude + " .. lng = " + longitude);
                        Log.d("PUPDATER", " ******** USER ID = " + userID);
                        // Only a positive userID uploads; the -1 set for a missing interval skips
                        // it.
                        if (userID > 0) {
                            Log.d("PUPDATER", "UPDATING FRIENDS POSITIONS !!!!!!!!!!!!!!!! !!!!!!!!!!!!!! !!!!!!!!!!!!!");
                            /**
                             * This is the main part of the positioning system.
                             * After the latitude and longitude has been retrieved,
                             * send it to the server and retrieve the friendpositions
                             * of the others users.
                             */


                            sendAndUpdatePositions(String.valueOf(userID), "18", latitude, longitude);
                        }

                    }
                };
                thread.start();

            } else if ("com.qubulus.qps.UNKNOWN".equals(action)) {
				// A null bundle carries no reason; otherwise Wi-Fi being off is checked before any
				// error text.
				if (bundle != null) {
					// there was an update describing why the position request
					// failed.
					String wifiOff = Intents.UnknwownPosition.Extras.WIFI_OFF.name();
					String error = Intents.UnknwownPosition.Extras.ERROR.name();
					if (bundle.getBoolean(wifiOff)) {
						// WiFi is disabled.
						// We have requested that WiFi is enabled but this may
						// take a short while.
						Log.d("ACT", "Unknown position, wifi disabled");
					} else if (bundle.getString(error) != null) {
						String msg = bundle.getString(error);
						Log.d("ACT", "Unknown position, error:" + msg);
					}
				} else {
					Log.d("ACT", "Unknown position (most likely too far from location)");
				}
			}
		}

        // Posts uid, pid, lat and lng and hands the reply, parsed as a JSON array, to
        // updateFriendPositions. It returns false on any failure, a body that is not a JSON array
        // included, after releasing the entity if one was read.
        public boolean sendAndUpdatePositions(String userid,String projid ,double latitude,double longitude) {

            //Update own position.

            Log.d("PUPDATER", "SENDING MY POSITION !");
            // A fresh client and a local entity per call, so concurrent fix threads share no HTTP
            // state.
            HttpClient httpclient = new DefaultHttpClient();
            HttpEntity entity = null;

            try {
                HttpPost httppost = new HttpPost("https://manager.positioning.example/native/gps.aspx");
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
                nameValuePairs.add(new BasicNameValuePair("uid",userid));
                nameValuePairs.add(new BasicNameValuePair("pid", projid));
                nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(latitude))); // lat
                nameValuePairs.add(new BasicNameValuePair("lng", String.valueOf(longitude))); // lng
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Execute HTTP Post Request

                HttpResponse response = httpclient.execute(httppost);
                entity = response.getEntity();
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                response = httpclient.execute(httppost);
                entity = response.getEntity();

                String tmp;
                if (entity != null) {

                    tmp = EntityUtils.toString(entity);
                    JSONArray jsonArray = new JSONArray(tmp);

                    updateFriendPositions(jsonArray);

                }
                else {
                    Log.d("SERVICE","ENTITY WAS NULL!!!!");
                }
                //Remove the entity from Heap.
                if(entity != null) { entity.consumeContent(); }
            }
            catch (Exception e) {
                e.printStackTrace();

                try {

                    if(entity != null) {
                        entity.consumeContent();
                    }


                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                Log.d("HTTP", "CONSUMED CONTENT (AFTER FAIL).");
                return false;


            }
            return true;
	    }

        // Empties friendPositions, then reads each element's picture fields: UserPicture when not
        // empty, else fbUserID.
        public void updateFriendPositions(JSONArray jsonArray) {

            Log.d("PUPDATER", "UPDATING FRIENDS POSITIONS !!!!!!!!!!!!!!!! !!!!!!!!!!!!!! !!!!!!!!!!!!!");

            String fbimgID = "";
            String userimgID = "";

            LongLatService.this.friendPositions.clear();

            JSONObject jstmp = new JSONObject();

            int jsLength = jsonArray.length();
            // A JSONException on one element is logged and the loop goes on with the next.
            for(int i = 0; jsLength > i; i++) {
                try {
                    JSONObject js = jsonArray.getJSONObject(i);
                    Log.d("1337" , jsonArray.getJSONObject(i).toString() );
                    if(js.get("UserPicture").toString().length() > 0)
                    {
                        Log.d("SERVICE", "FOUND A FACEBOOKPICTURE!!!!!");
                        fbimgID = js.get("UserPicture").toString();

                    }
                    else {

                        if(js.get("fbUserID").toString().length() > 0)
                        {
                            Log.d("SERVICE", "FOUND A USERPICTURE!!!!!");
                            userimgID = js.get("fbUserID").toString();
                        }


                    }
                }
                catch (JSONException e) {
                    Log.d("SERVICE", "FAILED TO ADD A NEW FRIEND TO TEMPARRAY");
                    e.printStackTrace();
                }

            }


        }


    };

    /**
     * Sends deactivate=true with the ids through the shared client and entity fields. It returns
     * true once a response body has been read and logged, and false on any exception.
     */
    public boolean deactivateSelf(String uid, String pid) {

        try {
            HttpPost httppost = new HttpPost("https://manager.positioning.example/native/gps.aspx");
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("deactivate","true"));
            nameValuePairs.add(new BasicNameValuePair("uid",uid));
            nameValuePairs.add(new BasicNameValuePair("pid", pid));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request

            HttpResponse response = httpclient.execute(httppost);
            entity = response.getEntity();
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            response = httpclient.execute(httppost);
            entity = response.getEntity();

            Log.d("PUPDATER","DEACTIVATE: RESPONSE = "+EntityUtils.toString(entity));

        }
        catch(Exception ex) {
            return false;
        }
        return true;

    }
};
