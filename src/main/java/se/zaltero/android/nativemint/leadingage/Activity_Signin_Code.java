/*
 * Code-only sign-in screen. The user enters a single password, which is stored as "GlobalPassword"
 * in shared preferences before Activity_Splash takes over; this screen does not check it. Back, by
 * button or system key, blanks "currentProjectID" and returns to Activity_Landing. The button is
 * shown only when the landingpage string resource is "true". Colours come from the theme colour
 * utility and the stored "theme" value; module rows are read from the database only for debug
 * logging.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Signin_Code extends Activity {

    public static String TAG = "Activity_Signin_Mint";

    //Dependencies
    RESTManager restMgr;
    ProfileManager profileMgr;
    EzSPHolder spHolder;

    //GUI
    LinearLayout masterLayout;
    LinearLayout topLayout;
    TextView headerUser;
    TextView headerPass;
    EditText username;
    EditText password;
    Button signin;
    Button back;

    int theme;


    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.activity_signin_code);

        restMgr = new RESTManager(this);
        profileMgr = new ProfileManager(this);
        spHolder = new EzSPHolder(this);

        masterLayout = (LinearLayout)findViewById(R.id.activity_signin_mint_masterlayout);
        topLayout = (LinearLayout)findViewById(R.id.activity_signin_mint_toplayout);

        headerPass = (TextView)findViewById(R.id.activity_signin_mint_header_pass);
        password = (EditText)findViewById(R.id.activity_signin_mint_et_password);
        signin = (Button)findViewById(R.id.activity_signin_mint_btn_signin);
        back = (Button)findViewById(R.id.activity_signin_mint_btn_back);

        password.setHint(R.string.com_itmmobile_mint_signin_mint_password);
        signin.setText(R.string.com_itmmobile_mint_login);
        back.setText(R.string.com_itmmobile_mint_cancel);

        DBWriter db = new DBWriter(this);
        // If module "2" exists, both buttons take the ThemeSecondColor theme colour. The colours
        // are applied before the log line reads CustomMenuColor, so any exception from reading or
        // parsing that column is caught without undoing them.
        Cursor c = db.getModulesWithID("2");
        if (c.moveToFirst()) {
            EzLog.d(TAG, "CULOR - Cursor contained an item!");
            try {
                signin.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
                back.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
                EzLog.d(TAG, "CULOR - Color = " + Color.parseColor(c.getString(c.getColumnIndex("CustomMenuColor"))));
            } catch (NullPointerException nullPointer) {
                nullPointer.printStackTrace();
            } catch (Exception u) {
                u.printStackTrace();
            }

        } else {
            EzLog.d(TAG, "CULOR - Cursor did NOT contain an item!");
        }
        c.close();
        db.close();

        // Walks every module row only to log its ModuleID and CustomMenuColor; nothing here
        // changes the UI.
        Cursor c2 = db.getModules();
        if (c2.moveToFirst()) {

            do {
                EzLog.d(TAG, "CULOR - id = " + c2.getString(c2.getColumnIndex("ModuleID")));
                EzLog.d(TAG, "CULOR - color = " + c2.getString(c2.getColumnIndex("CustomMenuColor")));
            } while(c2.moveToNext());

        } else {
            EzLog.d(TAG, "CULOR - Cursor did NOT contain an item!");
        }
        c2.close();
        db.close();

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EzSPHolder spHolder = new EzSPHolder(Activity_Signin_Code.this);
                // The password is trimmed and stored as is, so an empty field stores an empty
                // string and still moves on to the splash screen.
                spHolder.putString("GlobalPassword", password.getText().toString().trim());
                Intent splash = new Intent(Activity_Signin_Code.this, Activity_Splash.class);
                startActivity(splash);
                finish();

                // finish() does not destroy the activity at once, so the focused view and its
                // window token are still available for hiding the keyboard.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EzSPHolder spHolder = new EzSPHolder(Activity_Signin_Code.this);
                // Same steps as onBackPressed: the stored project ID is blanked before returning
                // to Activity_Landing.
                spHolder.putString("currentProjectID", "");
                Intent lobby = new Intent(Activity_Signin_Code.this, Activity_Landing.class);
                startActivity(lobby);
                finish();

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // The back button appears only when the landingpage string resource is exactly "true"; the
        // system back key still goes to Activity_Landing either way.
        if( (! getString(R.string.landingpage).equals("true"))){
            back.setVisibility(View.GONE);
        }

        theme = spHolder.getInt("theme");

        // Only theme 2 recolours the background, top bar, header and button bar; any other value
        // keeps the colours from the layout file.
        switch(theme) {
            case 2: // dark gray theme
                masterLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayBackground)));
                topLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDark)));
                headerPass.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
                LinearLayout ll = (LinearLayout) findViewById(R.id.activity_signin_mint_btn_layout);
                ll.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDark)));
                break;
            default:

                break;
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
    public void onBackPressed() {
        EzSPHolder spHolder = new EzSPHolder(Activity_Signin_Code.this);
        spHolder.putString("currentProjectID", "");
        Intent lobby = new Intent(Activity_Signin_Code.this, Activity_Landing.class);
        startActivity(lobby);
        finish();
    }
}
