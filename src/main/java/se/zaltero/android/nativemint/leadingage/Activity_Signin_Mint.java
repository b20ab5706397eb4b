/*
 * Email and password sign-in screen. Tapping the button starts a new SignInAsync, which shows a
 * loader and calls ProfileManager.signInToMint off the main thread. Back on the main thread, it
 * opens Activity_Menu on success or shows a failure toast. The header text comes from
 * CustomLabels, the password header is hidden, and a stored theme value of 2 switches to dark
 * colours.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_Signin_Mint extends Activity {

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
	
	int theme;

	//Async
	SignInAsync signInAsync;
	
	@Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        
        setContentView(R.layout.activity_signin_mint);
        
        restMgr = new RESTManager(this);
        profileMgr = new ProfileManager(this);
        spHolder = new EzSPHolder(this);
        
        masterLayout = (LinearLayout)findViewById(R.id.activity_signin_mint_masterlayout);
        topLayout = (LinearLayout)findViewById(R.id.activity_signin_mint_toplayout);
        
        headerUser = (TextView)findViewById(R.id.activity_signin_mint_header_user);
        headerPass = (TextView)findViewById(R.id.activity_signin_mint_header_pass);
        username = (EditText)findViewById(R.id.activity_signin_mint_et_user);
        password = (EditText)findViewById(R.id.activity_signin_mint_et_password);
        signin = (Button)findViewById(R.id.activity_signin_mint_btn_signin);
        signin.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
        
        signin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap creates and runs a fresh task, since an AsyncTask can run only once;
				// signInAsync keeps a reference only to the latest one.
				signInAsync = new SignInAsync();
				signInAsync.execute();
			}
		});


		headerUser.setText(new CustomLabels(this).getCustomLabel(CustomLabels.FragmentLabel.LOGIN_FILL_IN_FORM_BELOW));

        // Only one header is shown; headerUser carries the custom instruction label for the whole
        // form.
        headerPass.setVisibility(View.GONE);
        
        username.setHint(R.string.com_itmmobile_mint_signin_mint_email);
        password.setHint(R.string.com_itmmobile_mint_signin_mint_password);
        
        theme = spHolder.getInt("theme");

        switch(theme) {
            case 2: // dark gray theme
                masterLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayBackground)));
                topLayout.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDark)));
                headerUser.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
                headerPass.setTextColor(Color.parseColor(getString(R.color.DarkItemHeaderText)));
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

	private class SignInAsync extends AsyncTask<String, Void, String> {

		Dialog_Loader signinDialog = new Dialog_Loader(Activity_Signin_Mint.this, "Logging in...");
	/**
	 * Set by doInBackground from the sign-in result and read by onPostExecute on the main thread.
	 */
	boolean sucess;
		
		@Override
	    protected void onPreExecute() {
	        // The loader is shown only if the task has not been cancelled before it starts.
	        if(!isCancelled()) {
	        	signinDialog.show();
	        }
	    }
	    
		@Override
		protected String doInBackground(String... params) {
			
			if(!isCancelled()) {
				
				// Both fields are trimmed before sign-in, so spaces around the e-mail or password
				// are dropped.
				String user = username.getText().toString().trim();
				String pass = password.getText().toString().trim();
				
				sucess = profileMgr.signInToMint(user, pass);
				

			}
			// The String result is always null; the outcome travels through sucess instead.
			return null;
		}
		
		protected void onProgressUpdate(int progress) {
        }
        
		@Override
		protected void onPostExecute(String result) {
			signinDialog.dismiss();
			if(sucess){
            // This screen is not finished on success, so going back from Activity_Menu returns
            // here.
            Intent profile = new Intent(Activity_Signin_Mint.this, Activity_Menu.class);

            startActivity(profile);
			}
			else
			{
				Toast.makeText(Activity_Signin_Mint.this, "Failed to sign in", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
