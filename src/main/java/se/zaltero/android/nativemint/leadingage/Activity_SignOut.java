/*
 * Shows a signing-out message for half a second, then routes the user onward. If the stored
 * "RequireLoginPage" flag is set, it goes to Activity_Login; otherwise it goes to Activity_Home
 * for module "1". It finishes itself after starting either target, so it does not stay in the back
 * stack.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Grid_Menu;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_SignOut extends Activity {
    public static final String TAG = "Activity_Menu";

    //SERVICES
    Intent messageServiceIntent;

    //GUI ELEMENTS
    Adapter_Grid_Menu gridAdapter;
    ListView menuGrid;
    TextView tv;


    //BROADCASTS
    BroadcastReceiver onBroadcast;

    //EzSPHolder
    EzSPHolder spHolder;

    //Database Managers
    ProfileManager profileMgr;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.signingout);
        tv = (TextView)findViewById(R.id.textView1);
        tv.setText(getResources().getString(R.string.com_itmmobile_mint_logout));
        this.spHolder = new EzSPHolder(this);

        // A single 500 ms countdown with an equal tick interval works as a one-shot delay; only
        // onFinish does any work.
        CountDownTimer timer = new CountDownTimer(500, 500) {

            @Override
            public void onFinish() {
                        boolean requireLoginPage = spHolder.getBoolean("RequireLoginPage");
                        if(requireLoginPage) {
                            Intent done = new Intent(Activity_SignOut.this, Activity_Login.class);
                            // Forwards the caller's "isChangedPassword" flag, which defaults to
                            // false, and always marks the login as required.
                            done.putExtra("isChangedPassword", getIntent().getBooleanExtra("isChangedPassword", false));
                            done.putExtra("isRequiredLogin", true);
                            startActivity(done);
                            finish();
                        }else{
                            // The header text and colour come from the module loaded with ID "1".
                            // "firstAppOpen" is passed as the string "true" rather than as a
                            // boolean extra.
                            AdapterContentLoader cl = new AdapterContentLoader(Activity_SignOut.this);
                            Module home = cl.getModule("1");
                            Intent in = new Intent(Activity_SignOut.this, Activity_Home.class);
                            in.putExtra("header", home.getName());
                            in.putExtra("moduleColor", home.getColor());
                            in.putExtra("firstAppOpen", "true");
                            startActivity(in);
                            finish();
                        }
            }

            public void onTick(long millisUntilFinished) {

            }
        };
        timer.start();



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
    }
}
