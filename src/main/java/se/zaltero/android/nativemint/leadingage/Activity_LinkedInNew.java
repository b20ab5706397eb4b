/*
 * Signs a user in with LinkedIn and uses the returned profile to create or sign in to an account
 * on the app's backend. The LinkedIn session manager authenticates in onCreate, and its success
 * callback fetches the profile JSON into profileDataJson. SigningTask then copies fields out of
 * that JSON, registers the user, and falls back to a sign-in if registration did not succeed.
 * After a successful sign-in it refreshes user data. Success closes the screen; otherwise the
 * login screen opens. The activity field holds this instance for use in the listeners and the
 * task.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.HomeNewContentDAO;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.ModuleDAO;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_LinkedInNew extends Activity {

    private Activity activity;
    private JSONObject profileDataJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signinbckgrnd_linkedin);

        activity = this;


        // Starts LinkedIn authentication with the basic-profile and email scopes; the profile
        // request is only made from onAuthSuccess, so no data is fetched until a token exists.
        LISessionManager.getInstance(getApplicationContext()).init(activity, buildScope(), new AuthListener() {
            @Override
            public void onAuthSuccess() {
                getProfileInfo();
            }

            @Override
            public void onAuthError(LIAuthError error) {
                Toast.makeText(activity, "Unable to get valid token, Please try again.", Toast.LENGTH_LONG).show();
            }
        }, true);
        generateHashkey();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands each activity result to the session manager so it can finish the sign-in begun in
        // onCreate and call the AuthListener registered there.
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
    }

    private Scope buildScope() {
        return Scope.build(Scope.R_BASICPROFILE, Scope.R_EMAILADDRESS);
    }

    private void getProfileInfo() {

        // The field selector asks for hyphenated names such as first-name, but SigningTask reads
        // camel-case keys such as firstName and emailAddress from the response.
        String url = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,public-profile,picture-url,email-address)";
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse apiResponse) {
                profileDataJson = apiResponse.getResponseDataAsJson();
                // profileDataJson is assigned before the task starts because onPreExecute reads it
                // straight away on the UI thread.
                new SigningTask().execute();
            }

            @Override
            public void onApiError(LIApiError liApiError) {
                Toast.makeText(activity, "Unable to process request, Please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the account work off the UI thread, using DAOs, managers and a preference holder built
     * from the activity when the task is constructed. A progress dialog that cannot be cancelled
     * stays up until onPostExecute dismisses it.
     */
    private class SigningTask extends AsyncTask<String, Void, String> {

        InfoDAO infoDAO = new InfoDAO(activity);
        ModuleDAO moduleDao = new ModuleDAO(activity);
        HomeNewContentDAO homeNewContentDAO = new HomeNewContentDAO(activity);
        /**
         * Starts false and stays false when registration is skipped, which sends doInBackground
         * into the sign-in branch.
         */
        boolean sucess;
        ProgressDialog progressDialog = new ProgressDialog(activity, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
        RESTManager restMgr = new RESTManager(activity);
        ProfileManager profileMgr = new ProfileManager(activity);
        EzSPHolder spHolder = new EzSPHolder(activity);

        String id = "";
        String first_name = "";
        String last_name = "";
        String email = "";
        String image_url = "";
        String password = "PASSWORD_PLACEHOLDER";

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_logging_in));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // getString throws at the first missing key, so later fields keep their empty
            // defaults; for example, a missing pictureUrl leaves image_url as "" but keeps the id,
            // names and email.
            try {

                id = profileDataJson.getString("id");
                first_name = profileDataJson.getString("firstName"); //name
                last_name = profileDataJson.getString("lastName"); //last name
                email = profileDataJson.getString("emailAddress");
                image_url = profileDataJson.getString("pictureUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            if (!isCancelled()) {
                if (restMgr.networkAvailable()) {
                    // Registration needs both an email and a first name; if either is empty,
                    // sucess stays false and only the sign-in attempt below runs. The email also
                    // becomes the user name, and the LinkedIn id is saved through setFacebookUID.
                    if (!email.equals("") && !first_name.equals("")) {
                        profileMgr.setEmail(email);
                        profileMgr.setNameFirst(first_name);
                        profileMgr.setUserName(email);
                        profileMgr.setPassword(password);
                        profileMgr.setImage(image_url);
                        profileMgr.setFacebookUID(id);

                        sucess = profileMgr.createNewUserInREST(3);
                    }
                } else {
                    // Toasts must be shown on the UI thread, so the no-network message is posted
                    // there from the background thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // Runs whenever registration did not succeed, including when there is no network
                // or registration was skipped, and tries to sign in with the same email and the
                // fixed password.
                if (!sucess) {
                    sucess = profileMgr.signInToMint(email, "PASSWORD_PLACEHOLDER");

                    // Sets the profile image from the stored UserPicture preference, replacing the
                    // LinkedIn picture URL set before registration.
                    String ImageUrl = spHolder.getString("UserPicture");
                    profileMgr.setImage(ImageUrl);

                    if (sucess) {
                        // Refreshes events, messages and three content tables, but only once
                        // sign-in has succeeded.
                        restMgr.getUserEvents();

                        restMgr.getMessages();

                        restMgr.updateFromAPI(infoDAO, true, "ARRAY");
                        restMgr.updateFromAPI(moduleDao, false, "ARRAY");
                        restMgr.updateFromAPI(homeNewContentDAO, false, "ARRAY");
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            // sucess holds the outcome of registration or, if that failed, of sign-in. Either way
            // this activity closes, and on failure Activity_Login is started first.
            if (!isCancelled()) {
                if (sucess) {
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, Activity_Login.class);
                    startActivity(intent);
                    Activity_LinkedInNew.this.finish();

                    Toast.makeText(activity, "Unable to create new account, Please contact support.", Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    // Logs the base64 SHA hash of each signing certificate of the app
    public void generateHashkey() {
        // Computes the digest with the "SHA" algorithm, which is SHA-1. NO_WRAP keeps each encoded
        // hash on one log line. If the package name is not found, nothing is logged.
        try {
            PackageInfo info = getPackageManager().getPackageInfo("se.zaltero.android.nativemint.expofinca2018", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("HASH", info.packageName, null);
                Log.d("HASH", Base64.encodeToString(md.digest(), Base64.NO_WRAP), null);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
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
    public void onResume() {
        super.onResume();
        // The lifecycle methods only call super; onResume and onDestroy also write a log entry
        // under the LinkedIn tag.
        Log.d("LinkedIn", "onResume() called!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("LinkedIn", "onDestroy()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
