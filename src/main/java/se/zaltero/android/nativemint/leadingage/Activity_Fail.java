/*
 * Screen shown after a failure, with a retry button and a back button, both tinted with the
 * theme's second color. Retry reads the GlobalPasswordRequired flag from shared preferences. When
 * the flag is set, it opens the code sign-in only if the network is available and otherwise shows
 * a toast and stays. When the flag is not set, it goes straight to the splash screen. Back clears
 * the stored project id and opens the landing page, and it is shown only when the landingpage
 * string resource is "true".
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Fail extends Activity {
	public static String TAG = "MINT LOBBY";
	Button retry;
	Button back;
	int cp;
	boolean fromLobby;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 		
		setContentView(R.layout.activity_fail); 
		
		retry = (Button)findViewById(R.id.buttonReload);
		new Utils(this);
		retry.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
		retry.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				boolean passwordReq = new EzSPHolder(Activity_Fail.this).getBoolean("GlobalPasswordRequired");					
				if(passwordReq){
					if(new RESTManager(Activity_Fail.this).networkAvailable()){
						Intent lobby = new Intent(Activity_Fail.this, Activity_Signin_Code.class);
						startActivity(lobby);
						// Finishing here and after each other navigation takes this screen off the
						// back stack, so Back does not return to it.
						finish();	
					}else {
						Toast.makeText(Activity_Fail.this, "No internet connection", Toast.LENGTH_SHORT).show();
					}
				}else{
					Intent lobby = new Intent(Activity_Fail.this, Activity_Splash.class);
					startActivity(lobby);
					finish();		
				}
			}
			
		});
		
		back = (Button)findViewById(R.id.buttonBack);
		new Utils(this);
		back.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
		back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
								// The stored project id is reset to an empty string before the
								// landing page opens.
								new EzSPHolder(Activity_Fail.this).putString("currentProjectID", "");
								Intent lobby = new Intent(Activity_Fail.this, Activity_Landing.class);
								startActivity(lobby);
								finish();	
				
			}
			
		});
		// The check is an exact string match, so a value such as "True" or "yes" also hides the
		// back button.
		if (!getString(R.string.landingpage).equals("true")) back.setVisibility(View.GONE);
	
	}
		
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
	}
}
