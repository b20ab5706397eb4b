/*
 * Runs when a OneSignal notification arrives. It stores the launch URL, type, title and body in
 * static SPConstants fields and sets the received flag, then, if SPConstants holds an activity,
 * shows those fields in an alert dialog on the UI thread. With a non-empty URL the dialog offers a
 * close button that clears type, title and message, and an open button that views the URL;
 * otherwise a single OK button clears them. Finally it starts RefreshNotification, which fetches
 * push messages and messages through RESTManager in the background and then asks the conversation
 * adapter, if any, to update.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.onesignal.R;

import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.SPConstants;

class MessageNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    Activity activity = null;

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;

        int notificationID = notification.androidNotificationId;
        // Kept in the field because RefreshNotification.onPreExecute reads it to decide whether to
        // run.
        activity = SPConstants.getActivity();

        SPConstants.NOTIFICATIONURL = notification.payload.launchURL;
        SPConstants.NOTIFICATIONRECEIVED = true;
        SPConstants.NOTIFICATIONTYPE = notification.displayType.toString();
        SPConstants.NOTIFICATIONTITLE = notification.payload.title;
        SPConstants.NOTIFICATIONMESSAGE = notification.payload.body;

        if(activity != null) {
            final Activity activity = this.activity;
            // Posting to the main looper makes the dialog code run on the UI thread, whatever
            // thread delivered this callback.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert).create();
                    // The dialog reads the SPConstants fields when the posted code runs, not when
                    // the notification arrived, so a newer notification stored in between would
                    // show its text instead.
                    alertDialog.setTitle(SPConstants.NOTIFICATIONTITLE);
                    alertDialog.setMessage(SPConstants.NOTIFICATIONMESSAGE);
                    // A null or empty URL gets a single button; only a real URL gets the close and
                    // open pair.
                    if(SPConstants.NOTIFICATIONURL != null && !SPConstants.NOTIFICATIONURL.equals("")) {
                        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString(se.zaltero.android.nativemint.expofinca2018.R.string.com_itmmobile_mint_close_url),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Clearing leaves NOTIFICATIONURL and NOTIFICATIONRECEIVED
                                        // as they were.
                                        SPConstants.NOTIFICATIONTYPE = "";
                                        SPConstants.NOTIFICATIONTITLE = "";
                                        SPConstants.NOTIFICATIONMESSAGE = "";
                                        dialog.dismiss();
                                    }
                                });

                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString(se.zaltero.android.nativemint.expofinca2018.R.string.com_itmmobile_mint_open_url),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The URL is read again on click, so the latest stored
                                        // value is opened.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SPConstants.NOTIFICATIONURL));
                                        activity.startActivity(browserIntent);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getResources().getString(se.zaltero.android.nativemint.expofinca2018.R.string.com_itmmobile_mint_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        SPConstants.NOTIFICATIONTYPE = "";
                                        SPConstants.NOTIFICATIONTITLE = "";
                                        SPConstants.NOTIFICATIONMESSAGE = "";
                                        dialog.dismiss();
                                    }
                                });
                    }

                    // finally, show the alert dialog
                    alertDialog.show();
                }
            });

        }

        // Started even when there is no activity; onPreExecute then cancels it.
        new RefreshNotification().execute();

    }

    private class RefreshNotification extends AsyncTask<String, Void, String> {
        RESTManager _res;

        @Override
        protected void onPreExecute() {
            // Cancelling before the task runs means doInBackground, and with it the unset _res, is
            // never reached.
            if(activity == null) {
                this.cancel(true);
            } else {
                _res = new RESTManager(activity);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                }
            });

            // isCancelled is checked as well, so a task cancelled after it started skips the
            // network calls.
            if (_res.networkAvailable() && !this.isCancelled()) {

                _res.getPushMessages();
                _res.getMessages();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread; the null check skips the update when no conversation adapter
            // is registered.
            if (SPConstants.ADAPTERCONVERSATION != null) {
                SPConstants.ADAPTERCONVERSATION.updateMessages();
            }
        }

    }
}
