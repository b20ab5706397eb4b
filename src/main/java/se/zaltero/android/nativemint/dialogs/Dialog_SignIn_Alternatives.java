/*
 * Offers the event's sign-in options as buttons and sends each to its own login flow. The
 * constructor makes this dialog the listener of four buttons and makes a button visible when its
 * code appears in the AuthenticationMethods preference array; otherwise the button keeps the
 * visibility set by the layout. Every option in onClick needs a network connection. Facebook and
 * LinkedIn start their own activities, while the other two buttons open Dialog_SignIn_Mint, and
 * each successful choice dismisses this dialog. setPrivateModeOn stops the back key from closing
 * the dialog.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.leadingage.Activity_Facebook;
import se.zaltero.android.nativemint.leadingage.Activity_LinkedIn;

public class Dialog_SignIn_Alternatives extends Dialog implements View.OnClickListener {

    /**
     * Set only by setPrivateModeOn and never cleared; while it is true, the back key does not
     * dismiss the dialog.
     */
    private boolean privateMode;
    RESTManager restMgr;

    Context context;
    String moduleColor;

    /**
     * The context is stored as a Context, but it is typed Activity here, which the cast to
     * Activity in onClick relies on.
     */
    public Dialog_SignIn_Alternatives(Activity context, String msg, String moduleColor) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_signin_alternatives);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        this.context = context;
        this.moduleColor = moduleColor;

        Button facebook = (Button)findViewById(R.id.btn_facebook);
        facebook.setOnClickListener(this);
        Button linkedin = (Button)findViewById(R.id.btn_linkedin);
        linkedin.setOnClickListener(this);
        Button mint = (Button)findViewById(R.id.btn_mint);
        mint.setOnClickListener(this);
        Button create = (Button)findViewById(R.id.btn_create);
        create.setOnClickListener(this);

        TextView message = (TextView)findViewById(com.onesignal.R.id.message);
        message.setText(msg);

        restMgr = new RESTManager(context);

        EzSPHolder spHolder = new EzSPHolder(context);
        int theme = spHolder.getInt("theme");
        switch (theme){
            default:
                // Show only the sign-in options enabled for this event
                for(String s : spHolder.getDIYArrayString("AuthenticationMethods")){
                    // Codes are compared as strings. Unknown codes and duplicates do no harm,
                    // since each match only makes a view visible.
                    if(s.equals("2")){
                        mint.setVisibility(View.VISIBLE);
                    }else if(s.equals("3")){
                        create.setVisibility(View.VISIBLE);
                    }else if(s.equals("4")){
                        facebook.setVisibility(View.VISIBLE);
                    }else if(s.equals("5")){
                        linkedin.setVisibility(View.VISIBLE);
                    }else if(s.equals("6")){
                    }
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_facebook:
                if(restMgr.networkAvailable()) {
                    // Only the Facebook path sets the updateadapters preference before starting
                    // its activity.
                    new EzSPHolder(context).putBoolean("updateadapters", true);

                    Intent facebookLogin = new Intent(context, Activity_Facebook.class);
                    context.startActivity(facebookLogin);
                    dismiss();
                }else{
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_linkedin:
                if(restMgr.networkAvailable()) {

                    Intent linkedIn = new Intent(context, Activity_LinkedIn.class);
                    context.startActivity(linkedIn);
                    dismiss();

                }else{
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_mint:
            case R.id.btn_create:
                if(restMgr.networkAvailable()) {
                    // Signs in (mode 1) or registers (mode 2), as Activity_Login's own buttons do.
                    new Dialog_SignIn_Mint((Activity) context, null, v.getId() == R.id.btn_mint ? 1 : 2).show();
                    // This dialog is dismissed right after the sign-in dialog is shown, so only
                    // the new dialog stays on screen.
                    dismiss();
                }else{
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setPrivateModeOn(){
        privateMode = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is reported as handled either way, so the default back handling never runs;
        // in private mode the dialog stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(!privateMode){
                dismiss();
            }
            return true;
        }

        // Every other key is also reported as handled, so no key event passes on to the default
        // handling.
        return true;
    }
}
