/*
 * Shows the members sign-in screen, which offers up to four sign-in routes, each as a button plus
 * a matching row layout. The rows start hidden and are shown according to the authentication
 * method codes stored in shared preferences. onCreate builds the top bar, creates the preference
 * holder and REST manager, and only then calls setupButtons, because the click handlers use
 * restMgr and the visibility loop reads spHolder. Every sign-in handler checks network
 * availability first and shows a short toast when it is missing. Back navigation and the yes/no
 * dialog answer both lead to the landing activity when the landingpage string resource is "true".
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Question_YN;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Members;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_MembersLogin extends BaseMenuActivity implements Interface_QuestionCallBack {

    private ImageButton facebook, linkedin, mint, create;
    private EzSPHolder spHolder;
    /**
     * setupButtons sets each of these rows to GONE, and only the stored authentication codes make
     * them visible again.
     */
    private LinearLayout backgroundLayout, facebookLayout, linkedinLayout, mintLayout, createLayout;
    /**
     * In this class restMgr is used only to check network availability before a sign-in flow
     * starts.
     */
    private RESTManager restMgr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membersnotsignedin);

        // The resource string is compared as text, so any value other than exactly "true" takes
        // the else branch. Both listener keys lead to Activity_Landing, but "cancellogin" falls
        // back to a confirmation dialog if starting the activity fails.
        if (getString(R.string.landingpage).equals("true")) {
            setupTopBar("", ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);

        }else{
            setupTopBar("", ButtonType.BACK, getMenuButtonListener("cancellogin"), ButtonType.NONE, null, 2, 2);
        }

        spHolder = new EzSPHolder(this);
        restMgr = new RESTManager(this);
        setupButtons();

        // Keeps the soft keyboard hidden when the screen opens, since the screen's first content
        // is buttons rather than text fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @Override
    protected OnClickListener getMenuButtonListener(final String button) {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    Intent intent = new Intent(Activity_MembersLogin.this, Activity_Landing.class);
                    startActivity(intent);
                    finish();
                }
                else if (button.equals("cancel")){
                    // Module "1" is looked up so that its name and color can go to the landing
                    // screen as the "header" and "moduleColor" extras.
                    Module home = new AdapterContentLoader(Activity_MembersLogin.this).getModule("1");

                    Intent intent = new Intent(Activity_MembersLogin.this, Activity_Landing.class);
                    intent.putExtra("header", home.getName());
                    intent.putExtra("moduleColor", home.getColor());
                    startActivity(intent);
                }
                else if (button.equals("cancellogin")){
                    try{
                        Intent intent = new Intent(Activity_MembersLogin.this, Activity_Landing.class);
                        startActivity(intent);
                        finish();
                    }
                    catch (Exception e){
                        // This activity is passed as the callback, so the yes/no answer comes back
                        // through questionAnswer below.
                        Dialog_Question_YN question = new Dialog_Question_YN(Activity_MembersLogin.this, "landing", "","Back to start page?", Activity_MembersLogin.this);
                        question.show();
                    }
                }
                else {
                    Intent intent = new Intent(Activity_MembersLogin.this, Activity_Introduction.class);
                    startActivity(intent);
                }
            }
        };
        return listener;
    }

    @Override
    public void onBackPressed() {
        // With the landing page enabled, back always opens Activity_Landing and finishes, rather
        // than returning to whatever screen started this one.
        if (getString(R.string.landingpage).equals("true")){
            Intent intent = new Intent(this, Activity_Landing.class);
            startActivity(intent);
            finish();
        }
        else{
            super.onBackPressed();
        }
    }

    private void setupButtons() {
        backgroundLayout = (LinearLayout) findViewById(R.id.notsigned_layout);
        // SRC_ATOP tints only the opaque pixels of the background drawable with the theme color.
        // setAlpha(50) out of 255 then leaves it at about 20 percent opacity (50 / 255 ≈ 0.196).
        backgroundLayout.getBackground().setColorFilter(new Utils(this).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP);
        backgroundLayout.getBackground().setAlpha(50);

        // Each route wires the same handler to both its ImageButton and its row layout, so tapping
        // either starts the same flow. Any change has to be made in both places.
        facebook = (ImageButton) findViewById(R.id.btn_facebook);
        facebook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    // The "updateadapters" flag is written before the Facebook activity starts.
                    // The LinkedIn handlers below do not write it.
                    new EzSPHolder(Activity_MembersLogin.this).putBoolean("updateadapters", true);
                    Intent facebookLogin = new Intent(Activity_MembersLogin.this, Activity_Facebook.class);
                    startActivity(facebookLogin);
                    // This screen finishes after handing off to the social login activity, so back
                    // from there does not return here.
                    Activity_MembersLogin.this.finish();
                }
                else {
                    Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        facebookLayout = (LinearLayout) findViewById(R.id.facebook_btn_layout);
        facebookLayout.setVisibility(View.GONE);
        facebookLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    new EzSPHolder(Activity_MembersLogin.this).putBoolean("updateadapters", true);
                    Intent facebookLogin = new Intent(Activity_MembersLogin.this, Activity_Facebook.class);
                    startActivity(facebookLogin);
                    Activity_MembersLogin.this.finish();
                }
                else {
                    Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        linkedin = (ImageButton) findViewById(R.id.btn_linkedin);
        linkedin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    Intent linkedIn = new Intent(Activity_MembersLogin.this, Activity_LinkedIn.class);
                    startActivity(linkedIn);
                    Activity_MembersLogin.this.finish();
                }
                else {
                    Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        linkedinLayout = (LinearLayout) findViewById(R.id.linkedin_btn_layout);
        linkedinLayout.setVisibility(View.GONE);
        linkedinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    Intent linkedIn = new Intent(Activity_MembersLogin.this, Activity_LinkedIn.class);
                    startActivity(linkedIn);
                    Activity_MembersLogin.this.finish();
                }
                else {
                    Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        new Utils(this).getThemeColor("ThemeColor");

        mint = (ImageButton) findViewById(R.id.btn_mint);
        mint.setBackgroundColor(new Utils(this).getThemeColor("ThemeColor"));
        mint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    // The mint handlers open Dialog_SignIn_Members with 1 and the create handlers
                    // with 2. Otherwise the dialog is built the same way, with this activity as
                    // context and null as the second argument.
                    Dialog_SignIn_Members dialog = new Dialog_SignIn_Members(Activity_MembersLogin.this, null, 1);
                    if (!dialog.isShowing())
                        dialog.show();
                }
                else {
                    Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mintLayout = (LinearLayout) findViewById(R.id.mint_btn_layout);
        mintLayout.setVisibility(View.GONE);
        mintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    Dialog_SignIn_Members dialog = new Dialog_SignIn_Members(Activity_MembersLogin.this, null, 1);
                    if (!dialog.isShowing())
                        dialog.show();
                }
                else {
                    Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        create = (ImageButton) findViewById(R.id.btn_create);
        create.setBackgroundColor(new Utils(this).getThemeColor("ThemeColor"));
        create.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (restMgr.networkAvailable()) {
                    Dialog_SignIn_Members dialog = new Dialog_SignIn_Members(Activity_MembersLogin.this, null, 2);
                    if (!dialog.isShowing())
                        dialog.show();
                }
                else {
                    Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        createLayout = (LinearLayout) findViewById(R.id.create_btn_layout);
        createLayout.setVisibility(View.GONE);
        createLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (restMgr.networkAvailable()) {
                    Dialog_SignIn_Members dialog = new Dialog_SignIn_Members(Activity_MembersLogin.this, null, 2);
                    if (!dialog.isShowing())
                        dialog.show();
                }
                else {
                    Toast.makeText(Activity_MembersLogin.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each stored code reveals one row: "2" the mint row, "3" the create row, "4" Facebook,
        // "5" LinkedIn. Any other code reveals both the mint and create rows. For example, stored
        // codes {"4", "9"} show the Facebook, mint and create rows. An empty array leaves every
        // row hidden. Duplicate codes are harmless because setting VISIBLE twice has no further
        // effect.
        String[] authenticationMethods;
        authenticationMethods = spHolder.getDIYArrayString("AuthenticationMethods");

        for (String authenticationMethod : authenticationMethods) {
            if (authenticationMethod.equals("2")) {
                mintLayout.setVisibility(View.VISIBLE);
            }
            else if (authenticationMethod.equals("3")) {
                createLayout.setVisibility(View.VISIBLE);
            }
            else if (authenticationMethod.equals("4")) {
                facebookLayout.setVisibility(View.VISIBLE);
            }
            else if (authenticationMethod.equals("5")) {
                linkedinLayout.setVisibility(View.VISIBLE);
            }
            else{
                mintLayout.setVisibility(View.VISIBLE);
                createLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes) {

    }

    @Override
    public void questionAnswer(boolean pressedYes) {
        if (pressedYes) {
            // The current project ID is cleared in the lobby preference file, whose name is built
            // from RESTManager.PROJID_FINAL. The activity's own preferences are then pointed at
            // RESTManager.PROJID. Both writes happen before the landingpage check.
            spHolder.putStringInOtherSP("lobby"+RESTManager.PROJID_FINAL+".db", "currentProjectID", "");
            spHolder.putString("currentProjectID", RESTManager.PROJID);

            // When landingpage is not "true", the project IDs have still been rewritten but the
            // user stays on this screen.
            if (getString(R.string.landingpage).equals("true")) {
                Intent lobby = new Intent(this, Activity_Landing.class);
                startActivity(lobby);
                finish();
            }
        }
    }
}
