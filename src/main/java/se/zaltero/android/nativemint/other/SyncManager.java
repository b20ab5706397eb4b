/*
 * Pushes locally stored data to the REST backend in the background and reports the outcome with
 * toasts. syncExternalQRScan stores the caller's Callback_businesscards in a field and starts
 * AddScan. The onPostExecute of each task reads that field to refresh business cards. Pending scan
 * IDs and sync flags live in the EzSPHolder store, so work left undone stays there until a later
 * call succeeds.
 */
package se.zaltero.android.nativemint.other;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.interfaces.Callback_businesscards;

public class SyncManager {
    private final String TAG = this.getClass().getSimpleName();

    EzSPHolder spHolder;
    Context context;
    ProfileManager profileMgr;

    public int BUSINESSCARDS = 1;
    public int ProfileImage = 2;

    Callback_businesscards callback;

    public SyncManager(Context context) {
        this.context = context;
        spHolder = new EzSPHolder(this.context);
        profileMgr = new ProfileManager(context);
    }

    /**
     * Stores a per-key sync flag. SyncProfile sets "syncBusinesscards" through this once the
     * database confirms the friend list.
     */
    public void setSynced(String spHolderKey, boolean synced) {
        spHolder.putBoolean(spHolderKey, synced);
    }

    public boolean isSynced(String spHolderKey) {
        boolean isSynced = spHolder.getBooleanTrueIfNotExist(spHolderKey);
        return isSynced;
    }


    /**
     * Returns true when the upload was started, not when it succeeded. When the profile is not
     * signed in nothing runs and false is returned, but the callback is still stored for
     * SyncProfile to use.
     */
    public boolean syncExternalQRScan(Callback_businesscards callback) {
        boolean success = false;

        this.callback = callback;

        if (profileMgr.isSignedIn()) {

            AddScan task = new AddScan();
            task.execute();
            success = true;
        }

        return success;
    }

    /**
     * A new instance is created for every call, since an AsyncTask can execute only once.
     */
    private class AddScan extends AsyncTask<Void, Void, Void> {
        Dialog_Loader mProgressDialog;
        boolean sucess;

        RESTManager restMgr = new RESTManager(context);

        @Override
        protected void onPreExecute() {
            mProgressDialog = new Dialog_Loader(context, "Adding Scan");
        }

        @Override
        protected Void doInBackground(Void... params) {


            if (restMgr.networkAvailable()) {
                try {
                    String[] externalIDS = spHolder.getDIYArrayString("ScanExternalArrays");
                    // An empty array or an empty first entry means no scan is pending.
                    // cancel(true) makes AsyncTask deliver onCancelled instead of onPostExecute.
                    if (externalIDS.length > 0 && !externalIDS[0].equals("")) {

                        RESTManager restMgr = new RESTManager(context);
                        sucess = restMgr.addUserByExternalScan(externalIDS);

                    } else {
                        cancel(true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // sucess stays false when there is no network, so the stored IDs are kept for a later
            // attempt.
            if (sucess) {
                // Both keys are removed only after the server accepts the IDs, so a failed upload
                // leaves them for the next call.
                spHolder.delete("ScanExternalArrays");
                spHolder.delete("syncExternalScan");
                Toast.makeText(context, "Scan sucessful", Toast.LENGTH_SHORT).show();
                if (callback != null)
                    try {

                        callback.updateBusinesscards();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
            } else {
                // Network availability is checked again here to choose the message. The stored IDs
                // stay in place on both failure paths.
                if (!restMgr.networkAvailable())
                    Toast.makeText(context, "No internet. Scan will be added later.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, "Failed to add scan.", Toast.LENGTH_SHORT).show();
            }
            mProgressDialog.dismiss();

        }
    }

    /**
     * Fetches the signed-in user's record, takes its "UserRelations" text and has DBWriter confirm
     * the local friend list against it. A confirmed match marks "syncBusinesscards" as synced.
     */
    private class SyncProfile extends AsyncTask<String, Void, String> {

        boolean updateSucessful = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            // Sync confirmed fields
            EzLog.d(TAG,"FRIENDSYNC - Attempting to update user in rest.");
            DBWriter db = new DBWriter(context);
            RESTManager restManager = new RESTManager(context);
            JSONObject profile = restManager.getUser(profileMgr.getID());

            String friendsArrayString = "";

            try {
                // On a JSONException the string stays "", which the length check below skips.
                friendsArrayString = profile.getString("UserRelations");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            EzLog.d(TAG,"FRIENDSYNC - Got profile from rest. Attempting to set checked friends sync. jsonObject of profile = "+profile.toString());

            // Strips the first and last characters, the brackets of a JSON array text, so
            // "[12,34]" becomes "12,34". Text of length 2 or less, such as "[]", is treated as
            // nothing to confirm.
            if(friendsArrayString.length() > 2) {
                friendsArrayString = friendsArrayString.substring(1,
                        friendsArrayString.length() - 1);
                boolean confirmed = db.confirmSyncFriends(friendsArrayString);
                if (confirmed) {
                    setSynced("syncBusinesscards", true);
                    updateSucessful = confirmed;
                }
                EzLog.d(TAG,"FRIENDSYNC - db confirm sync friend = "+confirmed);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (updateSucessful) {
                Toast.makeText(context, "Synced businesscards", Toast.LENGTH_SHORT).show();
				// callback is whatever syncExternalQRScan last stored and may be null.
				if(callback != null)
					callback.updateBusinesscards();
            } else {
                Toast.makeText(context, "Could not sync businesscards at this time.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }
    }
}
