/*
 * Reads a push broadcast carrying a JSON payload under "com.parse.Data" and a channel name under
 * "com.parse.Channel", and stores the payload's title, alert and action through EzSPHolder. Each
 * key is read on its own, so a missing key falls back alone: the header to the app name and the
 * others to an empty string. The channel, with every "x" removed, is saved as currentProjectID
 * both in the default store and in a second store named from RESTManager.PROJID_FINAL.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;

public class PushReceiver extends BroadcastReceiver {
    private final String TAG = this.getClass().getSimpleName();

    Context context;
    DBWriter db;
    RESTManager restManager;
    Activity_Push pushDialog;

    @Override
    public void onReceive(Context context, Intent intent) {


        com.zalribex.ez.database.EzSPHolder spHolder = new com.zalribex.ez.database.EzSPHolder(context);
        Bundle bundle = intent.getExtras();
        String data = "";
        if (bundle != null) {
            data = bundle.getString("com.parse.Data");
        }


        String channels = "";
        if (bundle != null) {
            channels = bundle.getString("com.parse.Channel");
        }


        JSONObject jObject = null;

        this.context = context;


        EzLog.d(TAG, "push channels JSON = " + channels.toString());
        try {
            // When parsing fails, the exception is only printed and jObject stays null, which
            // selects the fallback branch below.
            jObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jObject != null) {
            try {
                spHolder.putString("pushHeader", jObject.getString("title"));
            } catch (JSONException e) {
                spHolder.putString("pushHeader", context.getString(com.lorentzos.flingswipe.R.string.app_name));
                e.printStackTrace();
            }
            try {
                spHolder.putString("pushMessage", jObject.getString("alert"));
            } catch (JSONException e) {
                spHolder.putString("pushMessage", "");
                e.printStackTrace();
            }
            try {
                spHolder.putString("pushAction", jObject.getString("action"));
            } catch (JSONException e) {
                spHolder.putString("pushAction", "");
                e.printStackTrace();
            }
        } else {
            // Without a payload, pushAction is not written, so any earlier stored action remains.
            spHolder.putString("pushHeader", context.getString(com.lorentzos.flingswipe.R.string.app_name));
            spHolder.putString("pushMessage", "");
        }

        // Example: channel "x123" gives project ID "123"; every lowercase x is removed, not only a
        // leading one.
        String currentProjID=channels.replace("x","");

        spHolder.putString("currentProjectID", currentProjID);
        // The same ID also goes into the store named "lobby" + PROJID_FINAL + ".db", so code
        // reading that per-project store sees it.
        spHolder.putStringInOtherSP("lobby"+ RESTManager.PROJID_FINAL+".db","currentProjectID",currentProjID);

    }

    private class GetMsgTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {

        }

        protected Void doInBackground(Void... params) {

            return null;
        }

        protected void onPostExecute(Void param) {
        }
    }
}
