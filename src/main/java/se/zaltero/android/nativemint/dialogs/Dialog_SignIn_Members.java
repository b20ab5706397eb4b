/*
 * A single sign-in dialog serves three modes: member login, a membership-interest request, and
 * password recovery. The constructor builds the layout, gives the four contact fields grey
 * placeholder text, and calls setupLayout to show or hide views for the starting MODE. The button
 * starts a SigningTask, which reads the fields in the background and records the outcome in two
 * flags. onPostExecute then opens the members menu, opens a mail chooser, shows a recovery notice,
 * or shows a failure toast. MODE is shared mutable state: the forgot-password link changes it
 * after construction, and a successful recovery resets it to sign-in.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_MembersPeopleMenu;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * The dialog is also its own click listener, so onClick tells the sign-in button and the
 * forgot-password header apart by view id.
 */
public class Dialog_SignIn_Members extends Dialog implements View.OnClickListener {

    /**
     * Used only as the log tag for EzLog in register mode.
     */
    private String TAG = "Dialog_SignIn_Mint";
    CustomLabels customLabels;
    InterestingEvent ie;
    ProfileManager profileManager;
    Activity activity;
    TextView headerForgetPass;
    TextView headerJoinInfo;
    TextView headerName;
    TextView headerCompany;
    TextView headerPhone;
    TextView headerEmail;
    TextView headerUser;
    TextView headerPass;
    EditText name;
    EditText company;
    EditText phone;
    EditText email;
    EditText userName;
    EditText userPass;
    Button signIn;
    int theme;
    /**
     * Holds MODE_SIGNIN, MODE_REGISTER or MODE_FORGETPASSWORD. SigningTask reads it when it runs,
     * so a mode switch made through onClick changes what the next click does.
     */
    int MODE;
    /**
     * These four hold field text copied in doInBackground in register mode, which onPostExecute
     * later puts into the mail body. They are only meaningful after a register-mode task has run.
     */
    String nameStr;
    String companyStr;
    String phoneStr;
    String emailStr;

    /**
     * The three mode values accepted by the constructor. Any other value matches no case in
     * setupLayout or SigningTask, so the inflated layout is left as is.
     */
    public static final int MODE_SIGNIN = 1;
    public static final int MODE_REGISTER = 2;
    public static final int MODE_FORGETPASSWORD = 3;


    public Dialog_SignIn_Members(Activity activity, InterestingEvent ie, int mode) {
        super(activity);
        // Android requires window features to be requested before content is added, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_signin_members);
        // The dialog fills the screen width and takes only the height its content needs.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.ie = ie;
        MODE = mode;
        customLabels = new CustomLabels(activity);
        profileManager = new ProfileManager(activity);

        headerForgetPass = (TextView) findViewById(R.id.mint_forgetpassword_header);
        headerForgetPass.setText(activity.getResources().getString(R.string.com_itmmobile_mint_general_password_change));
        headerForgetPass.setOnClickListener(this);
        // The link colour comes from the theme entry keyed "ThemeSecondColor", and the button
        // background from "ThemeColor".
        headerForgetPass.setTextColor(new Utils(activity).getThemeColor("ThemeSecondColor"));
        headerJoinInfo = (TextView) findViewById(R.id.mint_joininfo_header);
        headerName = (TextView) findViewById(R.id.mint_name_header);
        headerCompany = (TextView) findViewById(R.id.mint_company_header);
        headerPhone = (TextView) findViewById(R.id.mint_phone_header);
        headerEmail = (TextView) findViewById(R.id.mint_email_header);
        headerUser = (TextView) findViewById(R.id.mint_username_header);
        headerPass = (TextView) findViewById(R.id.mint_password_header);

        name = (EditText) findViewById(R.id.mint_name);
        company = (EditText) findViewById(R.id.mint_company);
        phone = (EditText) findViewById(R.id.mint_phone);
        email = (EditText) findViewById(R.id.mint_email);

        // The placeholders are real text, not hints, so each field's content equals its label
        // until the user edits it. This is why doInBackground compares the email text against the
        // literal "Email".
        name.setText("Name");
        company.setText("Company");
        phone.setText("Phone");
        email.setText("Email");

        // Making the join-info header focusable lets setupLayout give it focus in register mode.
        // If a text field received focus instead, its focus listener would clear that field's
        // placeholder straight away.
        headerJoinInfo.setFocusable(true);
        headerJoinInfo.setOnClickListener(this);

        // Grey placeholder text that is cleared on focus and restored when left empty
        name.setTextColor(Color.parseColor("#d9d9d9"));
        // On focus gain, the field is cleared only when its text exactly equals "Name", so typed
        // text is kept, and the colour is always switched to black. On focus loss, the grey
        // placeholder comes back only if the field is empty. For example, typing "Ann", leaving
        // and returning keeps "Ann". Typing the literal "Name" would be cleared on the next focus.
        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (name.getText().toString().equals("Name")) {
                        name.setText("");
                    }
                    name.setTextColor(Color.parseColor("#000000"));
                } else if (name.getText().toString().equals("")) {
                    name.setTextColor(Color.parseColor("#d9d9d9"));
                    name.setText("Name");
                }
            }
        });

        // Each touch re-enables focus, including in touch mode. Returning false lets the touch
        // continue to the field's normal handling, such as cursor placement.
        name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Same placeholder pattern as the name field, using the text "Company".
        company.setTextColor(Color.parseColor("#d9d9d9"));
        company.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (company.getText().toString().equals("Company")) {
                        company.setText("");
                    }
                    company.setTextColor(Color.parseColor("#000000"));
                } else if (company.getText().toString().equals("")) {
                    company.setTextColor(Color.parseColor("#d9d9d9"));
                    company.setText("Company");
                }
            }
        });

        company.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Same placeholder pattern, using the text "Phone".
        phone.setTextColor(Color.parseColor("#d9d9d9"));
        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phone.getText().toString().equals("Phone")) {
                        phone.setText("");
                    }
                    phone.setTextColor(Color.parseColor("#000000"));
                } else if (phone.getText().toString().equals("")) {
                    phone.setTextColor(Color.parseColor("#d9d9d9"));
                    phone.setText("Phone");
                }
            }
        });

        phone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Same placeholder pattern, using the text "Email". Its placeholder is the only one that
        // doInBackground checks for.
        email.setTextColor(Color.parseColor("#d9d9d9"));
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (email.getText().toString().equals("Email")) {
                        email.setText("");
                    }
                    email.setTextColor(Color.parseColor("#000000"));
                } else if (email.getText().toString().equals("")) {
                    email.setTextColor(Color.parseColor("#d9d9d9"));
                    email.setText("Email");
                }
            }
        });

        email.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        userName = (EditText) findViewById(R.id.mint_username);
        userPass = (EditText) findViewById(R.id.mint_password);
        signIn = (Button) findViewById(R.id.mint_signin);
        signIn.setBackgroundColor(new Utils(activity).getThemeColor("ThemeColor"));

        signIn.setOnClickListener(this);
        // Only the username field forces the soft keyboard. It does so through the window's
        // soft-input mode, so the setting then applies to the whole dialog window.
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard();
                }
            }
        });
        // This must run last, because setupLayout uses every view looked up above.
        setupLayout();
    }

    /**
     * Called only from the constructor. It only changes visibility, text and focus, so views it
     * does not touch keep the visibility set in the layout resource. Register mode hides the
     * credential fields and all four contact headers, so the placeholder text acts as each field's
     * label.
     */
    private void setupLayout() {
        switch (MODE) {
            case MODE_SIGNIN:
                headerForgetPass.setVisibility(View.VISIBLE);
                headerName.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                signIn.setText("Log in");
                userName.requestFocus();
                break;
            case MODE_REGISTER:
                headerForgetPass.setVisibility(View.GONE);
                headerUser.setVisibility(View.GONE);
                headerPass.setVisibility(View.GONE);
                userName.setVisibility(View.GONE);
                userPass.setVisibility(View.GONE);
                headerJoinInfo.setVisibility(View.VISIBLE);
                headerName.setVisibility(View.GONE);
                headerCompany.setVisibility(View.GONE);
                headerPhone.setVisibility(View.GONE);
                headerEmail.setVisibility(View.GONE);
                name.setVisibility(View.VISIBLE);
                company.setVisibility(View.VISIBLE);
                phone.setVisibility(View.VISIBLE);
                email.setVisibility(View.VISIBLE);
                signIn.setText("Submit");
                signIn.requestFocus();
                // Both calls ask for focus, and the join-info header asks last, so focus ends on a
                // non-editable view and the placeholders stay visible.
                headerJoinInfo.requestFocus();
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

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    private void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * A new SigningTask is created for every click because an AsyncTask instance can only be
     * executed once. A second click while a task runs is blocked in practice, because onPreExecute
     * shows a progress dialog that cannot be cancelled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mint_signin:
                SigningTask signin = new SigningTask();
                signin.execute();
                break;
            case R.id.mint_forgetpassword_header:
                // The forgot-password link switches the open dialog into recovery mode without
                // rebuilding it. Only onPostExecute, after a successful recovery, switches it
                // back.
                MODE = MODE_FORGETPASSWORD;

                headerName.setVisibility(View.GONE);
                name.setVisibility(View.GONE);
                userPass.setVisibility(View.GONE);
                headerForgetPass.setVisibility(View.GONE);
                signIn.setText(activity.getResources().getString(R.string.com_itmmobile_mint_submit));
                userName.requestFocus();

                break;
            default:
                break;
        }
    }

    /**
     * Each instance starts with both flags false. doInBackground sets at most one of them for the
     * current MODE, and onPostExecute picks its branch from them. The returned String is always
     * null and is not used.
     */
    private class SigningTask extends AsyncTask<String, Void, String> {
        /**
         * The progress dialog is built from Utils.context and the theme style in the onesignal R
         * class, not from the activity this dialog was given.
         */
        ProgressDialog progressDialog = new ProgressDialog(Utils.context, com.onesignal.R.style.Theme_AppCompat_Dialog);
        boolean sucess, retreivepasswordsucess;

        @Override
        protected void onPreExecute() {
            // Forgot-password mode sets no message here, so its spinner shows no text.
            switch (MODE) {
                case MODE_SIGNIN:
                    progressDialog.setMessage("Logging in...");
                    break;
                case MODE_REGISTER:
                    progressDialog.setMessage("Logging in...");
                    break;
            }

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            // Because it cannot be cancelled, this dialog stays up until the last line of
            // onPostExecute dismisses it.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // With no network, or if the task is cancelled, both flags stay false. onPostExecute
            // then shows the failure toast for the current mode.
            if (new RESTManager(Utils.context).networkAvailable() && !isCancelled()) {
                switch (MODE) {
                    case MODE_SIGNIN:
                        String userNameSignInStr = userName.getText().toString();
                        String passwordSignInStr = userPass.getText().toString();
                        // An empty username or password skips the network call, leaving sucess
                        // false, which leads to the "Could not log you in" toast.
                        if(!userNameSignInStr.equals("") && !passwordSignInStr.equals("")) {
                            sucess = profileManager.signInMember(userNameSignInStr, passwordSignInStr);
                            if (sucess) {
                                // Messages are fetched only after a successful login, and still on
                                // the background thread, before onPostExecute moves to the next
                                // screen.
                                new RESTManager(activity).getMessages();
                            }
                        }
                        break;
                    case MODE_REGISTER:
                        emailStr = email.getText().toString();
                        nameStr = name.getText().toString();
                        companyStr = company.getText().toString();
                        phoneStr = phone.getText().toString();
                        // Register mode makes no network call. Success only means the email text
                        // is neither empty nor its placeholder, and the actual inquiry is sent by
                        // the user's mail app in onPostExecute.
                        if(!emailStr.equals("") && !emailStr.equals("Email")) {
                            sucess = true;
                        }
                        EzLog.d(TAG, "REGISTER NEW USER!");
                        break;
                    // Only retreivepasswordsucess is set here, never sucess, so a successful
                    // recovery reaches the else-if branch in onPostExecute.
                    case MODE_FORGETPASSWORD:
                        String userNameForgetPasswordStr = userName.getText().toString();
                        if (!userNameForgetPasswordStr.equals("")) {
                            retreivepasswordsucess = profileManager.retreiveForgottenPassword(userNameForgetPasswordStr);
                        }
                        break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the task was cancelled, no result is shown, but the progress dialog is still
            // dismissed below.
            if (!this.isCancelled()) {
                if (sucess) {
                    switch (MODE) {
                        case MODE_SIGNIN:
                            if (ie != null) {
                                ie.interestingEvent();
                            }
                            // The module id "1" matches the userType extra passed to the members
                            // menu below.
                            AdapterContentLoader contentLoader = new AdapterContentLoader(activity);
                            contentLoader.getModule("1");

                            Intent intent = new Intent(activity, Activity_MembersPeopleMenu.class);
                            intent.putExtra("userType", "1");
                            intent.putExtra("userTypeName", "members");
                            intent.putExtra("header", "Members");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            activity.startActivity(intent);
                            // Finishing the host activity removes it from the back stack, so
                            // pressing Back in the members menu does not return to it.
                            activity.finish();
                            break;
                        case MODE_REGISTER:
                            // The recipient, subject and greeting are fixed. Only the four values
                            // copied in doInBackground differ from one request to the next.
                            final String to = "membership@association.example";
                            String subject = "Interest Inquery Through Member App";
                            String message = "Hello\n\n";
                            message += "I am interested in becoming a member in Example Association. Please send me more information on prices, terms and benifits.\n\n";
                            message += "Kind Regards\n\n";
                            message += "Name: " + nameStr + "\n";
                            message += "Company: " + companyStr + "\n";
                            message += "Phone: " + phoneStr + "\n";
                            message += "Email: " + emailStr + "\n";

                            Intent email = new Intent(Intent.ACTION_SEND);
                            email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                            email.putExtra(Intent.EXTRA_SUBJECT, subject);
                            email.putExtra(Intent.EXTRA_TEXT, message);


                            // The message/rfc822 type limits the chooser to apps that handle mail,
                            // and the chooser lets the user pick one. The dialog is dismissed
                            // below whether or not the mail is actually sent.
                            email.setType("message/rfc822");

                            activity.startActivity(Intent.createChooser(email,
                                    "Choose an Email client :"));
                            break;
                    }
                    // Runs after both success cases and closes the dialog.
                    Dialog_SignIn_Members.this.dismiss();
                } else if (retreivepasswordsucess) {
                    // The dialog is dismissed first, and its views are then reset to the sign-in
                    // layout. The password field and the forgot link are restored, and the button
                    // label comes from CustomLabels rather than a string resource.
                    Dialog_SignIn_Members.this.dismiss();
                    MODE = MODE_SIGNIN;
                    name.setVisibility(View.GONE);
                    userPass.setVisibility(View.VISIBLE);
                    headerForgetPass.setVisibility(View.VISIBLE);
                    signIn.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_SIGN_IN));
                    userName.requestFocus();

                    // A null listener on the negative button means tapping OK only closes the
                    // alert.
                    new AlertDialog.Builder(activity, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_forget_password))
                            .setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_success))
                            .setNegativeButton(activity.getResources().getString(R.string.com_itmmobile_mint_ok), null)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                } else {
                    // Register failure always asks for an email. The same toast also appears when
                    // there was no network, because the flags stay false in that case too.
                    switch (MODE) {
                        case MODE_SIGNIN:
                            Toast.makeText(activity, "Could not log you in", Toast.LENGTH_SHORT).show();
                            break;
                        case MODE_REGISTER:
                            Toast.makeText(activity, "Please enter your email", Toast.LENGTH_SHORT).show();
                            break;
                        case MODE_FORGETPASSWORD:
                            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_fail), Toast.LENGTH_LONG).show();
                            break;

                    }
                }
            }
            // Outside the cancellation check, so the spinner closes whether or not the task was
            // cancelled.
            progressDialog.dismiss();
        }
    }
}
