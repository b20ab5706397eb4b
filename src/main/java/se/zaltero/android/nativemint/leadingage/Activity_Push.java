/*
 * Turns a push notification's launch intent into UI. It parses the JSON payload in the
 * "com.parse.Data" extra, then shows a Dialog_Push, shows a plain alert titled with the stored
 * project name, or finishes at once. Dialog_Push gets this activity as its PushCallback, so
 * dismissing it lands in onDismiss, which restarts the app at Activity_Init. CheckMsgTask is a
 * separate path: it refreshes messages on a worker thread and then opens a conversation in
 * Activity_ContentDisplayer.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalribex.ez.database.EzSPHolder;
import com.onesignal.R;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Push;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.interfaces.PushCallback;

public class Activity_Push extends Activity implements PushCallback {
    private final String TAG = this.getClass().getSimpleName();
    InterestingEvent ie;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        Intent i = getIntent();
        i.getExtras();

        String action = null;
        String alert = null;

        JSONObject c = new JSONObject();

        try {
            String response ="";
            response = i.getStringExtra("com.parse.Data");
            //Receive custom data and offer it        
            c = new JSONObject(response);
            action = c.getString("action");
            action.substring(1, action.length());
        } catch(JSONException s) {
            s.printStackTrace();
            try {
                alert = c.getString("alert");
            }
            catch(JSONException js) {
                js.printStackTrace();
            }
        }

        EzSPHolder spHolder = new EzSPHolder(this);

        // Content related notifications ("p") are not handled here
        if (action == null || !action.contains("p")) {
            // The "p" test comes first, so an action such as "px" just finishes, while "x1" opens
            // Dialog_Push. optString fills a missing title or alert with an empty string.
            if(action != null && action.contains("x")) {
                Dialog_Push dia = new Dialog_Push(this,
                        c.optString("title"),
                        c.optString("alert"), this);
                dia.show();
                // Returning here keeps the activity alive behind the dialog; it ends later in
                // onDismiss.
                return;
            }else if (alert != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle(spHolder.getString("ProjectName"));
                builder.setMessage(alert);
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
                // Skipping the final finish() keeps this activity open under the alert until Close
                // is tapped.
                return;
            }
        }
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDismiss() {
        // Starts the app the way the launcher does (MAIN action, LAUNCHER category, new task)
        // before closing this transient screen.
        Intent switchIntent = new Intent(this, Activity_Init.class);
        switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switchIntent.setAction(Intent.ACTION_MAIN);
        switchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(switchIntent);
        finish();
    }

    /**
     * Takes the message user ID as its single parameter. getMessages runs only when
     * checkForMessages returns non-null. onPostExecute then opens module "13" and passes the ID
     * under "openConvertsation".
     */
    private class CheckMsgTask extends AsyncTask<String, Void, Void> {
        private String messageUserID;
        @Override
        protected Void doInBackground(String... params) {
            messageUserID = params[0];
            RESTManager rest= new RESTManager(Activity_Push.this);

            String lastChecked = rest.checkForMessages();

            if (lastChecked != null) {

                rest.getMessages();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            AdapterContentLoader cl = new AdapterContentLoader(Activity_Push.this);
            Module m = cl.getModule("13");
            Intent intent = new Intent(Activity_Push.this, Activity_ContentDisplayer.class);
            intent.putExtra("moduleID", "13");
            intent.putExtra("EntryView", 1);
            intent.putExtra("moduleColor", m.getColor());
            intent.putExtra("openConvertsation", messageUserID);

            startActivity(intent);
            finish();
        }

    }
}
