/*
 * Pushes the signed-in user's profile to the REST API and then confirms which friends the server
 * has stored. The work starts once, in onCreate, on a separate thread. onStartCommand only
 * rebuilds profileMgr, so further start commands while the service is alive start no second
 * upload. The thread calls stopSelf when it ends, and a signed-out user stops the service at once.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.other.SyncManager;

public class Service_ProfileUpdater extends Service {

	private static final String TAG = "Service_trigger";
	
	private ProfileManager profileMgr;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		profileMgr = new ProfileManager(this);
		return 0;
	}

	@Override
	public void onCreate() {
		profileMgr = new ProfileManager(this);
		/**
		 * Sends the profile to rest on a seperate thread.
		 * This way the service can live-on while the thread works.
		 */
	Runnable uploadRunnable = new Runnable() {
	public void run() {
	try{
		
		EzLog.d(TAG, "updateservice running thread");
		EzLog.d(TAG, "updateing profile in rest from SERVICE");
		
		// updateUserInREST is called with 1; a false result skips the friend sync entirely.
		boolean updatedinAPI = profileMgr.updateUserInREST(1);

		if(updatedinAPI) {
			DBWriter db = new DBWriter(Service_ProfileUpdater.this);
			//Sync friends
			RESTManager restMgr = new RESTManager(Service_ProfileUpdater.this);
			JSONObject profile = restMgr.getUser(profileMgr.getID());
			// Stays empty when "UserRelations" is missing, which fails the length check below.
			String friendsArrayString = "";

			try {
				friendsArrayString = profile.getString("UserRelations");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			EzLog.d(TAG, "FRIENDSYNC - Got profile from rest. Attempting to set checked friends sync. jsonObject of profile = " + profile.toString());

			//If there is one or more friend loaded in this object successfully:
			if (friendsArrayString.length() > 2) { //Will ignore the query with no friendloads.
				// Strips the first and last characters, so a value such as "[12,34]" becomes
				// "12,34"; an empty "[]" has length 2 and was already skipped by the check above.
				friendsArrayString = friendsArrayString.substring(1, friendsArrayString.length() - 1);

				boolean confirmed = db.confirmSyncFriends(friendsArrayString);
				if (confirmed) {
					SyncManager sync = new SyncManager(Service_ProfileUpdater.this);
					// syncBusinesscards is marked synced only when the database confirms the
					// friend list.
					sync.setSynced("syncBusinesscards", true);
				}
				EzLog.d(TAG, "FRIENDSYNC - db confirm sync friend = " + confirmed);

			}
		}

	}catch(NullPointerException e){
		e.printStackTrace();
	}
	
	// Runs after success, a false update or a caught NullPointerException (such as a null profile
	// from getUser), so each upload thread ends the service.
	Service_ProfileUpdater.this.stopSelf();
	
	}
	};
	
	if(profileMgr.isSignedIn()) {
		Thread uploadProfile = new Thread(uploadRunnable);
		uploadProfile.start();
	} else {
		stopSelf();
	} 
		
	}

	@Override
	public void onStart(Intent intent, int startid) {}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy(){
		Log.d(TAG, "SERVICE PROFILE UPDATER DESTOROYED. And there was much rejoycanse.");
	}

}
