/*
 * Activity that signs the user in to Facebook when it is created, asking for a fixed list of
 * profile permissions. connectToFacebook either reuses a saved session or starts a login, and the
 * login result that comes back to onActivityResult is handed to the same FBLoginManager. When the
 * login succeeds, loginSuccess reads the account through GraphApi and keeps the name, id, profile
 * link and picture address in this instance's fields. Failure and logout are only reported as
 * toasts.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalribex.ez.debug.EzLog;
import com.easy.facebook.android.apicall.GraphApi;
import com.easy.facebook.android.data.User;
import com.easy.facebook.android.error.EasyFacebookError;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_Facebook_backup extends Activity implements LoginListener {
	private final String TAG = "Activity_Facebook";
	
	private ProfileManager pm;
	private FBLoginManager fbLoginManager;
	/**
	 * Permissions sent with the login request; the manager is built with this array in
	 * connectToFacebook.
	 */
	String[] permissions = {"user_about_me", "user_hometown", 
			"user_location", "user_photos", "user_website", "user_work_history", "email"};
	public final String MINT_FB_APP_ID = "YOUR_FACEBOOK_APP_ID";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signinbckgrnd_facebook);
		pm = new ProfileManager(this);
	    connectToFacebook();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		EzLog.d(TAG, "FACEBOOK: requestcode = " + requestCode);
		EzLog.d(TAG, "FACEBOOK: resultCode= " + resultCode);
		EzLog.d(TAG, "FACEBOOK: data= " + data);
		
		try {		
			// fbLoginManager is set in onCreate, so it exists by the time a result arrives; a
			// NullPointerException during the hand-off is logged rather than closing the activity.
			fbLoginManager.loginSuccess(data);
		}
		catch (NullPointerException e) {
			EzLog.d(TAG, "Failed to get facbook, nullpointer exeption in onactivityresult!");
			e.printStackTrace();
		}
	}
	
	public void connectToFacebook() {
		 fbLoginManager = new FBLoginManager(this, R.layout.activity_splash, MINT_FB_APP_ID, permissions);
		 fbLoginManager.loadFacebook();
		 // loadFacebook runs before this check; with a saved session it is loaded, otherwise
		 // login() starts a new sign-in.
		 if (fbLoginManager.existsSavedFacebook()) { 
			 fbLoginManager.loadFacebook();		
		 } 
		 else
		 {
			 fbLoginManager.login();
		 }
		 
	}
	
	String name;
	String id;
	String facebookPage;
	String profilepicture;
	String bio;
	String homepage;

	@Override
	public void loginSuccess(Facebook facebook) {
		GraphApi graphApi = new GraphApi(facebook);  
	    User userInfo = new User();
	    try {
	    	// If this query throws, none of the fields below are set (they stay null on a first
	    	// login) and the error is only logged.
	    	userInfo = graphApi.getMyAccountInfo();
    	    name = userInfo.getName();
    	    id = userInfo.getId();
    	    facebookPage = userInfo.getLink();
    	    // The picture address is the Graph API base followed by the user id and "/picture", so
    	    // it depends on id being read first.
    	    profilepicture = "https://graph.facebook.com/"+ id + "/picture";
    	    
    	} catch (EasyFacebookError e) {
    		EzLog.d(TAG,"EasyFacebook Error....");
    		EzLog.d(TAG, e.toString());
    	}	  
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void loginFail() {
		fbLoginManager.displayToast("No connection to the internet.");
	}

	@Override
	public void logoutSuccess() {
		fbLoginManager.displayToast("Logout Success!");   	
	}
	
}
