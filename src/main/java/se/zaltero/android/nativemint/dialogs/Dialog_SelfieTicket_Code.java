/*
 * Asks for a check-in code in a title-less dialog and, when the code matches and the network is
 * up, starts sign-in on whichever selfie ticket activity set itself as delegate. The constructor
 * builds a RESTManager and a ProfileManager from the activity, keeps an EzSPHolder for
 * preferences, and labels and colors the OK and cancel buttons. onClick compares the trimmed input
 * with one fixed code when the hasDiscountTicket preference is true and with another when it is
 * false. It shows a toast when the code does not match or there is no network; otherwise it calls
 * startSignIn and dismisses the dialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_SelfieTicket;
import se.zaltero.android.nativemint.leadingage.Activity_SelfieTicketOptimized;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_SelfieTicket_Code extends Dialog implements android.view.View.OnClickListener {
    private String TAG = "Dialog_SignIn_Mint";
    EzSPHolder spHolder;
    ProfileManager profileManager;
    InterestingEvent ie;
    Activity activity;
    RESTManager restMgr;
    public static final int MODE_SIGNIN = 1;
    int MODE;
    int theme;

    LinearLayout masterLayout;
    LinearLayout topLayout;
    TextView headerPass;
    TextView headerUser;
    EditText password;
    EditText username;
    Button signin;                  //SIGNIN BTN
    Button back;                    //BACK BUTTON

    /**
     * The caller must set one of these two fields before OK is pressed. onClick prefers
     * delegateOptimized and falls back to delegate, so if both are null the OK path throws
     * NullPointerException.
     */
    public Activity_SelfieTicket delegate;
    public Activity_SelfieTicketOptimized delegateOptimized;


    public Dialog_SelfieTicket_Code(Activity c, InterestingEvent ie, int mode){
        super(c);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_selfieticket_code);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        spHolder = new EzSPHolder(c);

        activity = c;
        this.ie = ie;
        MODE = mode;

        restMgr = new RESTManager(c);
        profileManager = new ProfileManager(c);

        masterLayout = (LinearLayout)findViewById(R.id.selfieticket_masterlayout);
        topLayout = (LinearLayout)findViewById(R.id.selfieticket_toplayout);

        headerPass = (TextView)findViewById(R.id.selfieticket_header_pass);
        headerPass.setText(activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_header_manual_checkin));

        password = (EditText)findViewById(R.id.selfieticket_password);

        signin = (Button)findViewById(R.id.selfieticket_btn_signin);
        signin.setText(activity.getResources().getString(R.string.com_itmmobile_mint_ok));
        signin.setOnClickListener(this);
        // Utils is built from its own static context rather than from the activity, so the button
        // color depends on that static field already being set.
        new Utils(Utils.context);
        signin.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));

        back = (Button)findViewById(R.id.selfieticket_btn_back);
        back.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));
        back.setOnClickListener(this);
        new Utils(Utils.context);
        back.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void showKeyboard() {
        // Asks the window to show the soft keyboard whenever the dialog gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.selfieticket_btn_signin:


                // The code is trimmed, so spaces typed before or after it do not cause a mismatch.
                String selfieticketCodeStr = password.getText().toString().trim();

                // This preference chooses which of two fixed codes is accepted; both branches then
                // follow the same toast and sign-in steps.
                if(spHolder.getBoolean("hasDiscountTicket")) {

                    // Any text other than the exact code, including an empty field, shows the
                    // invalid-code toast and keeps the dialog open so the user can try again.
                    if (selfieticketCodeStr.equals("") || !selfieticketCodeStr.equals("7103")) {

                        Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), Toast.LENGTH_LONG).show();

                    }else {

                        // The network is checked only after the code matches; with no connection
                        // the dialog stays open so the user can retry.
                        if (restMgr.networkAvailable()) {

                            if (delegateOptimized != null) delegateOptimized.startSignIn(); else delegate.startSignIn();

                            // The dialog is dismissed only after startSignIn has returned.
                            dismiss();

                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                        }

                    }

                }else{

                    // This branch works like the one above but accepts the other code.
                    if (selfieticketCodeStr.equals("") || !selfieticketCodeStr.equals("7102")) {

                        Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_selfieticket_valid_code_missing), Toast.LENGTH_LONG).show();

                    }else {

                        if (restMgr.networkAvailable()) {

                            if (delegateOptimized != null) delegateOptimized.startSignIn(); else delegate.startSignIn();

                            dismiss();

                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                        }

                    }

                }

                break;

            case R.id.selfieticket_btn_back:

                // Back closes the dialog without starting sign-in.
                dismiss();

                break;
        }

    }

}
