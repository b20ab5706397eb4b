/*
 * Shows one sign-in form in three modes: sign in, register and forgotten password. MODE decides
 * which fields are visible, and it is the state shared by setupLayout, onClick and both phases of
 * SigningTask. Pressing the button starts SigningTask, which calls ProfileManager in the
 * background. When it finishes, it either leaves for the splash or home screen, switches back to
 * sign-in after a password retrieval, or reports failure. When the "usersDownloadOnLogin"
 * preference is "false", a second task shows a loader for two seconds and then opens the home
 * screen.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.HomeNewContentDAO;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.ModuleDAO;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_Home;
import se.zaltero.android.nativemint.leadingage.Activity_Splash;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Dialog_SignIn_Mint
 * User can SignIn, RetreivePassword or Register
 */

public class Dialog_SignIn_Mint extends Dialog implements View.OnClickListener{

    /**
     * Log tag passed to EzLog when a registration attempt runs.
     */
    private String TAG = "Dialog_SignIn_Mint";
    /**
     * Mode values accepted by the constructor; a value outside these three matches no case in
     * setupLayout, onPreExecute or onPostExecute, so nothing changes.
     */
    public static final int MODE_SIGNIN = 1;
    public static final int MODE_REGISTER = 2;
    public static final int MODE_FORGETPASSWORD = 3;
    /**
     * Set through setIsFromSplash; when true, a successful sign-in outside project 1451 goes back
     * to Activity_Splash instead of the home screen.
     */
    boolean isFormSplash = false;
    Activity activity;
    /**
     * Mutable: onClick switches it to MODE_FORGETPASSWORD and a successful password retrieval
     * switches it back to MODE_SIGNIN.
     */
    int MODE;
    /**
     * May be null; it is notified only on success outside project 1451, before navigation.
     */
    InterestingEvent ie;
    int theme;
    CustomLabels customLabels;
    /**
     * This dialog-level ProfileManager is the one SigningTask uses for sign-in, registration and
     * password retrieval.
     */
    ProfileManager profileManager;
    TextView headerName, headerForgetPass;
    EditText name;
    EditText userName;
    EditText userPass;
    Button signIn;

    public Dialog_SignIn_Mint(Activity a, InterestingEvent ie, int mode){
        super(a);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_signin_mint);
        // Applied after the content view so the dialog spans the screen width and wraps its
        // height.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        activity = a;
        this.ie = ie;
        customLabels = new CustomLabels(a);
        MODE = mode;
        profileManager = new ProfileManager(a);

        // Headers
        headerName = (TextView)findViewById(R.id.mint_header_sign_in);
        headerName.setText(new CustomLabels(a).getCustomLabel(CustomLabels.FragmentLabel.LOGIN_FILL_IN_FORM_BELOW));
        headerForgetPass = (TextView)findViewById(R.id.mint_forgetpassword_header);
        headerForgetPass.setText(a.getResources().getString(R.string.com_itmmobile_mint_general_password_change));
        headerForgetPass.setOnClickListener(this);
        headerForgetPass.setTextColor(new Utils(a).getThemeColor("ThemeSecondColor"));

        // Input fields
        name = (EditText)findViewById(R.id.mint_name);
        name.setHint(R.string.com_itmmobile_mint_signin_mint_name);
        userName = (EditText)findViewById(R.id.mint_username);
        userName.setHint(R.string.com_itmmobile_mint_signin_mint_email);
        userPass = (EditText)findViewById(R.id.mint_password);
        userPass.setHint(R.string.com_itmmobile_mint_signin_mint_password);

        // Button for Signin
        signIn = (Button)findViewById(R.id.mint_signin);
        signIn.setText(a.getResources().getString(R.string.com_itmmobile_mint_login));
        signIn.setOnClickListener(this);
        signIn.setBackgroundColor(new Utils(a).getThemeColor("ThemeSecondColor"));

        // Asks for the soft keyboard as soon as the dialog window is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Re-applies the keyboard mode each time the e-mail field gains focus.
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Dialog_SignIn_Mint.this.showKeyboard();
                }
            }
        });
        // Must run last because it touches every view field assigned above.
        setupLayout();
    }



    /**
     * Shows the fields for the current MODE and puts focus on the first visible input; headerName
     * is left as it is, unlike the forgot-password click in onClick.
     */
    private void setupLayout(){
        switch (MODE){
            case MODE_SIGNIN:
                name.setVisibility(View.GONE);
                userPass.setVisibility(View.VISIBLE);
                headerForgetPass.setVisibility(View.VISIBLE);
                signIn.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_SIGN_IN));
                userName.requestFocus();
                break;
            case MODE_REGISTER:
                name.setVisibility(View.VISIBLE);
                userPass.setVisibility(View.VISIBLE);
                headerForgetPass.setVisibility(View.GONE);
                signIn.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_CREATE));
                name.requestFocus();
                break;
            case MODE_FORGETPASSWORD:
                name.setVisibility(View.GONE);
                userPass.setVisibility(View.GONE);
                headerForgetPass.setVisibility(View.GONE);
                signIn.setText(activity.getResources().getString(R.string.com_itmmobile_mint_submit));
                userName.requestFocus();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    /**
     * Takes effect only if called before a SigningTask completes, because onPostExecute reads the
     * flag then.
     */
    public void setIsFromSplash(boolean value) {
        isFormSplash = value;
    }

    /**
     * Makes the soft keyboard always visible while the dialog is shown.
     */
    private void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    /**
     * Tapping the forgot-password header rebuilds the layout in place rather than opening another
     * dialog. It also hides the form header, which nothing later shows again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mint_forgetpassword_header:
                MODE = MODE_FORGETPASSWORD;
                headerName.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                userPass.setVisibility(View.GONE);
                headerForgetPass.setVisibility(View.GONE);
                signIn.setText(activity.getResources().getString(R.string.com_itmmobile_mint_submit));
                userName.requestFocus();
                break;

            case R.id.mint_signin:
                // A new task per click, since one AsyncTask instance can only be executed once.
                SigningTask signin = new SigningTask();
                signin.execute();
                break;
        }
    }

    /**
     * Based on MODE, login to mint, create a new user or retrieve password from api
     */
    private class SigningTask extends AsyncTask<String, Void, String> {
        /**
         * Written in doInBackground and read in onPostExecute; both stay false when inputs are
         * empty, which sends the result down the failure path.
         */
        boolean sucess, retreivepasswordsucess;
        /**
         * Field initializers run when the task is constructed in onClick on the UI thread, so the
         * two input strings below are captured before any background work.
         */
        ProgressDialog progressDialog = new ProgressDialog(activity, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
        InfoDAO infoDAO = new InfoDAO(activity);
        ModuleDAO moduleDao = new ModuleDAO(activity);
        HomeNewContentDAO homeNewContentDAO = new HomeNewContentDAO(activity);
        RESTManager restMgr = new RESTManager(activity);
        ProfileManager profileMgr = new ProfileManager(activity);
        EzSPHolder spHolder = new EzSPHolder(activity);
        /**
         * Snapshot of the sign-in inputs; onPostExecute writes them back into the fields after a
         * failed sign-in.
         */
        String userNameSignInStr = userName.getText().toString();
        String passwordSignInStr = userPass.getText().toString();

        @Override
        protected void onPreExecute() {
            // Forgot-password mode shows no progress dialog, which is why its failure branch later
            // has nothing to dismiss.
            switch (MODE){
                case MODE_SIGNIN:
                    progressDialog.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_logging_in));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    break;

                case MODE_REGISTER:
                    progressDialog.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_create_user));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    break;
            }
        }

        @Override
        protected String doInBackground(String... responseString) {
            if(!this.isCancelled()) {
                switch (MODE) {
                    case MODE_SIGNIN:
                        // An empty e-mail or password skips the request entirely; sucess stays
                        // false and the login-failure toast appears.
                        if (!userNameSignInStr.equals("") && !passwordSignInStr.equals("")) {
                            sucess = profileManager.signInToMint(userNameSignInStr, passwordSignInStr);
                            // The stored picture URL is applied after every sign-in attempt with
                            // non-empty inputs, whether or not it succeeded.
                            String ImageUrl = spHolder.getString("UserPicture");
                            profileManager.setImage(ImageUrl);
                            if (sucess) {
                                // After a successful sign-in, user events and messages are
                                // fetched, then the info, module and home-content tables are
                                // refreshed; only the info refresh passes true.
                                restMgr.getUserEvents();
                                restMgr.getMessages();
                                restMgr.updateFromAPI(infoDAO, true, "ARRAY");
                                restMgr.updateFromAPI(moduleDao, false, "ARRAY");
                                restMgr.updateFromAPI(homeNewContentDAO, false, "ARRAY");
                                if (spHolder.getString("usersDownloadOnLogin").equalsIgnoreCase("true")) {
                                }

                            }
                        }
                        break;
                    case MODE_REGISTER:
                        // Registration reads the fields at this point rather than from the
                        // snapshot; the e-mail and user name both come from the same field, so
                        // they are always equal.
                        String email = userName.getText().toString();
                        String userNameFirst = name.getText().toString();
                        String userNameStr = userName.getText().toString();
                        String passWordSignInStr = userPass.getText().toString();
                        // All four values must be non-empty; otherwise sucess stays false and only
                        // the progress dialog is closed.
                        if (!email.equals("") && !userNameFirst.equals("") && !userNameStr.equals("") && !passWordSignInStr.equals("")) {
                            profileManager.setEmail(email);
                            profileManager.setNameFirst(userNameFirst);
                            profileManager.setUserName(userNameStr);
                            profileManager.setPassword(passWordSignInStr);
                            sucess = profileManager.createNewUserInREST(3);
                        }
                        // Logged whether or not the registration request was made or succeeded.
                        EzLog.d(TAG, "REGISTER NEW USER!");
                        break;

                    case MODE_FORGETPASSWORD:
                        String userNameForget = userName.getText().toString();
                        // An empty e-mail skips the request, leaving retreivepasswordsucess false
                        // and producing the failure toast.
                        if (!userNameForget.equals("")) {
                            retreivepasswordsucess = profileManager.retreiveForgottenPassword(userNameForget);
                        }
                        break;
                }
            }
            // The outcome travels through the boolean fields, not the return value.
            return null;
        }

        @Override
        protected void onPostExecute(final String responseString) {
            if(!this.isCancelled()) {
                // Sign-in and registration share this success path, so a new user is taken through
                // the same navigation as a signed-in one.
                if (sucess) {
                    progressDialog.dismiss();
                    new EzSPHolder(activity).putBoolean("LoadedMap", false);
                    // For project 1451 the splash screen is restarted with "freezeforlogin" and
                    // "firstTimeRun" set, and the InterestingEvent is not notified.
                    if (RESTManager.PROJID.equalsIgnoreCase("1451")) {
                        spHolder.putBoolean("firstTimeRun", true);
                        Intent i = new Intent(activity, Activity_Splash.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        i.putExtra("freezeforlogin", true);
                        activity.startActivity(i);
                        activity.finish();
                        dismiss();
                    } else {
                        // With "false" here, the loader task opens Activity_Home after its
                        // delay, instead of this method starting its own home screen below.
                        boolean downloadingUsers = false;
                        // Only the text "false", in any letter case, starts the loader; with any
                        // other value the home screen is opened directly below.
                        if (spHolder.getString("usersDownloadOnLogin").equalsIgnoreCase("false")) {
                            downloadingUsers = true;
                            // Marked "true" here and reset to "false" by DownloadingUserASync once
                            // its wait is over.
                            spHolder.putString("isLoadingUsers", "true");
                            DownloadingUserASync downloadUser = new DownloadingUserASync();
                            downloadUser.execute();
                        }
                        if (ie != null) {
                            ie.interestingEvent();
                        }
                        // The splash return takes precedence over the direct home-screen launch.
                        if (isFormSplash) {
                            Intent i = new Intent(activity, Activity_Splash.class);
                            activity.startActivity(i);
                            activity.finish();
                            dismiss();
                        } else if (!downloadingUsers) {
                            // Module "1" supplies the title and colour passed to Activity_Home as
                            // extras.
                            se.zaltero.android.nativemint.adapters.Module home = new AdapterContentLoader(activity).getModule("1");
                            Intent i = new Intent(activity, Activity_Home.class);
                            i.putExtra("header", home.getName());
                            i.putExtra("moduleColor", home.getColor());
                            activity.startActivity(i);
                            activity.finish();
                            dismiss();
                        }
                    }
                } else if (retreivepasswordsucess) {
                    MODE = MODE_SIGNIN;
                    name.setVisibility(View.GONE);
                    userPass.setVisibility(View.VISIBLE);
                    headerForgetPass.setVisibility(View.VISIBLE);
                    signIn.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_SIGN_IN));
                    userName.requestFocus();
                    // The alert has only an OK button with no listener, so pressing it just closes
                    // the alert.
                    new AlertDialog.Builder(activity, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_forget_password))
                            .setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_success))
                            .setNegativeButton(activity.getResources().getString(R.string.com_itmmobile_mint_ok), null)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                } else {
                    // Failure handling depends on the MODE at completion time.
                    switch (MODE) {
                        case MODE_SIGNIN:
                            userName.setText(userNameSignInStr);
                            userPass.setText(passwordSignInStr);
                            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_login_fail), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            break;
                        case MODE_REGISTER:
                            // A failed registration closes the progress dialog without showing any
                            // message.
                            progressDialog.dismiss();
                            break;
                        case MODE_FORGETPASSWORD:
                            // No progress dialog was shown in this mode, so only the toast is
                            // needed.
                            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_fail), Toast.LENGTH_LONG).show();
                            break;
                    }

                }
            }
        }
    }


    /**
     * Shows a loader for a short while, then opens the home screen
     */
    private class DownloadingUserASync extends AsyncTask<String, Void, String> {
        InfoDAO infoDAO = new InfoDAO(activity);
        RESTManager restMgr = new RESTManager(activity);
        ProfileManager profileMgr = new ProfileManager(activity);
        EzSPHolder spHolder = new EzSPHolder(activity);
        boolean sucess, retreivepasswordsucess;
        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute.
         */
        Dialog_Loader signinDialog;

        @Override
        protected void onPreExecute() {
            signinDialog = new Dialog_Loader(activity, activity.getResources().getString(R.string.com_itmmobile_mint_logging_in));
            signinDialog.show();
        }

        @Override
        protected String doInBackground(String... responseString) {
            try {
                // A fixed two-second wait; if it is interrupted, the trace is printed and the task
                // continues straight to onPostExecute.
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String responseString) {
            // The loader is closed and the flag cleared before the home screen starts; the sign-in
            // dialog and its activity close last.
            signinDialog.dismiss();
            spHolder.putString("isLoadingUsers", "false");
            Intent i = new Intent(Dialog_SignIn_Mint.this.getContext(), Activity_Home.class);
            // Opened without a transition and marked with "datadownloaded" so the home screen can
            // tell it came through this path.
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            i.putExtra("datadownloaded", true);
            Dialog_SignIn_Mint.this.getContext().startActivity(i);
            Dialog_SignIn_Mint.this.dismiss();
            activity.finish();
        }
    }

}
