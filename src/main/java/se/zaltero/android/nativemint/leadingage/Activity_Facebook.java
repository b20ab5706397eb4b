/*
 * Signs the user in with Facebook and maps that account onto an app account. onCreate starts a
 * read-permission login at once. On success, a Graph "me" request fetches the id, name and email,
 * and its callback starts SigningTask. SigningTask saves these values in ProfileManager and tries
 * to create a user over REST. If creation fails, it signs in with the derived email and, on
 * success, downloads events, messages and module data; onPostExecute then opens the home screen or
 * returns to login. onActivityResult must forward results to the CallbackManager, or the login
 * callback never fires.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.HomeNewContentDAO;
import se.zaltero.android.nativemint.database.dao.InfoDAO;
import se.zaltero.android.nativemint.database.dao.ModuleDAO;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Activity_Facebook extends BaseMenuActivity
{
	private CallbackManager callbackManager;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	private AccessToken accessToken;
	private Activity activity;
	private Profile profileInfo;
	private JSONObject profileInfoObject;
	private ProfileManager profileMgr;
	Intent data;
	Bundle mBundle;
	int requestCode;
	int resultCode;
	String url;
	public static String fan_page_id = "51359055679";
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Requested both for the first login and for the retry in onError.
	 */
	String[] PERMISSIONS =
	{
	    "public_profile",
	    "user_about_me",
	    "user_hometown",
	    "user_location",
	    "user_photos",
	    "user_website",
	    "user_work_history",
	    "email"
	};
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signinbckgrnd_facebook);
		profileMgr = new ProfileManager(this);
		activity = this;
		// The SDK is initialized before the callback manager and trackers are created and before
		// the login starts.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		accessTokenTracker = new AccessTokenTracker() 
		{
		     @Override   
		     protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) 
		     {
		     }
		};
		// The token is read once at creation; onError retries only if a token existed at that
		// moment.
		accessToken = AccessToken.getCurrentAccessToken();
		profileTracker = new ProfileTracker() 
		{		 
		    @Override 
		    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) 
		    {
		    }
		};
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() 
        {
            @Override
            public void onSuccess(LoginResult loginResult)
            {
            	profileInfo = Profile.getCurrentProfile();
        		GraphRequest request; 
        		request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() 
        		{
        		@Override
        		public void onCompleted(JSONObject object, GraphResponse response)
        		{
        			Log.v("LoginActivity", response.toString());
        			// Handed over through a field, which SigningTask reads in onPreExecute, so the
        			// task must start only after this assignment.
        			profileInfoObject = object;
        			new SigningTask().execute();
        		}
    		});
        		
    		Bundle parameters = new Bundle();
            // Limits the Graph response to these fields; SigningTask reads id, name and email from
            // it.
            parameters.putString("fields", "id,name,email,gender,birthday");
            request.setParameters(parameters);
            request.executeAsync();
            }

            @Override 
            public void onCancel() 
            {
         
            }
            
            @Override
            public void onError(FacebookException exception) 
            {
                 // On an authorization error with an earlier token, the user is logged out and the
                 // same login is started again.
                 if (exception instanceof FacebookAuthorizationException) 
                 {
                     if (accessToken != null) 
                     {
                         LoginManager.getInstance().logOut();
                         LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSIONS));
                     } 
                }
            }
        });      
 
        LoginManager.getInstance().logInWithReadPermissions(this,Arrays.asList(PERMISSIONS)); 
       
        generateHashkey();
	}

		  // Logs the package name and the hash of each signing certificate
		  public void generateHashkey()
		  {
		    try
		    {
		      PackageInfo info;
		      // The package name is fixed here. If it is not found, the exception is ignored and
		      // nothing is logged.
		      info = getPackageManager().getPackageInfo("se.zaltero.android.nativemint.expofinca2018", PackageManager.GET_SIGNATURES);
		      for (Signature signature : info.signatures) 
		      {
		        MessageDigest md; 
		        // Each signing certificate is hashed with SHA-1 and logged as Base64 without line
		        // breaks, which is the key-hash form the Facebook SDK checks.
		        md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        android.util.Log.d("HASH",info.packageName, null);
		        String something = new String(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
		        android.util.Log.d("HASH",something, null);
		      }
		    } 
		    catch (PackageManager.NameNotFoundException e) 
		    {
		    } 
		    catch (NoSuchAlgorithmException e) 
		    {
		      e.printStackTrace();
		    }
		  }
		  
		    
		    @Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		    {
		    	// Passes the login result to the Facebook SDK, which then calls the registered
		    	// FacebookCallback.
		    	callbackManager.onActivityResult(requestCode, resultCode, data);
		        super.onActivityResult(requestCode, resultCode, data);
		    }
			
			@Override
			protected android.view.View.OnClickListener getMenuButtonListener(
					String button) {
				// This screen wires no top-bar buttons, so it hands out no listener.
				return null;
			} 

			public void onDestroy() 
			{
			     super.onDestroy();
			     accessTokenTracker.stopTracking();
			     profileTracker.stopTracking();
			     // Logging out on destroy means each visit to this screen starts a fresh Facebook
			     // login.
			     LoginManager.getInstance().logOut();
				       
			}
			
			@Override 
			public void onStart() 
			{
			 super.onStart();
			}
			@Override 
			public void onStop() 
			{
			 super.onStop();
			}

			@Override   
		    public void onPause()  
		    {
		      super.onPause();
		      
		    } 

			@Override
			public void onBackPressed() 
			{
				// Back always returns to the login screen; super.onBackPressed then runs on an
				// activity that is already finishing.
				Intent launchNextActivity = new Intent(this,Activity_Login.class);  
				startActivity(launchNextActivity);
				finish();
				super.onBackPressed();
			}
			
			private class SigningTask extends AsyncTask<String, Void, String> 
			{
				boolean sucess;
				InfoDAO infoDAO = new InfoDAO(activity);
			    ModuleDAO moduleDao = new ModuleDAO(activity);
			    HomeNewContentDAO homeNewContentDAO = new HomeNewContentDAO(activity);
			    ProgressDialog progressDialog = new ProgressDialog(activity, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
			    RESTManager restMgr = new RESTManager(activity);
			    ProfileManager profileMgr = new ProfileManager(activity);
			    EzSPHolder spHolder = new EzSPHolder(activity);
			    /**
			     * These defaults stay empty if parsing fails in onPreExecute, and then the
			     * account-creation step is skipped.
			     */
			    String id = "";
			    String first_name = "";
			    String email = "";
			    String image_url = "";
			    String password = "CHANGE_ME_PASSWORD";
			    @Override
				protected void onPreExecute()
				{
					progressDialog.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_logging_in));
					progressDialog.setCancelable(false);
					progressDialog.show();
			        try 
			        {
					   id = profileInfoObject.getString("id");
					   first_name =profileInfoObject.getString("name");
					   email = profileInfoObject.getString("email")  + "fb";
					   
					   // Builds the large profile-picture URL from the Facebook id.
					   image_url = "http://graph.facebook.com/"+ id +"/picture?type=large";
						  
					} 
			        catch (JSONException e) 
			        {
						e.printStackTrace();
					}	
			}
				@Override
			protected String doInBackground(String... params) 
			{
			        if (!isCancelled())
					{
			        	if (restMgr.networkAvailable())
						{
			        		// Creation runs only when both email and name were read.
			        		if(!email.equals("") && !first_name.equals(""))
			        		{
	            
					            profileMgr.setEmail(email);
					            profileMgr.setNameFirst(first_name);
					            profileMgr.setUserName(email);
					            profileMgr.setPassword(password);
					            profileMgr.setImage(image_url); 
					            profileMgr.setFacebookUID(id);
					            sucess = profileMgr.createNewUserInREST(3);     
			        		}
			            	
						}
			            else
			            {
			            	activity.runOnUiThread(new Runnable()
			            	{
			            		@Override
			            		public void run()
			            		{
			            			Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_LONG).show();
			            		}
			            	});
			            } 
			                // Also reached when offline or when creation was skipped, because
			                // sucess is still false then, so a sign-in is attempted in every
			                // failure case.
			                if(!sucess) //failure
							{
								// Signs in with the same fixed password that the creation step
								// stores.
								sucess = profileMgr.signInToMint(email,"CHANGE_ME_PASSWORD");
								// Replaces the Graph picture URL with the picture saved in shared
								// preferences under "UserPicture".
								String ImageUrl = spHolder.getString("UserPicture");
								profileMgr.setImage(ImageUrl);
								if(sucess)
								{
									// These downloads run only on the sign-in path; after a
									// successful creation, none of them run in this task.
									restMgr.getUserEvents(); 
									restMgr.getMessages();
									restMgr.updateFromAPI(infoDAO, true, "ARRAY");
				                	restMgr.updateFromAPI(moduleDao, false, "ARRAY");
									restMgr.updateFromAPI(homeNewContentDAO, false, "ARRAY");
									
								}
							}
					
					}
								
					return null;
			}
			@Override
			protected void onPostExecute(String result) 
			{
			progressDialog.dismiss();
	        // A cancelled task only dismisses the dialog and sets up the menu.
	        if(!isCancelled())
			{
		        if(sucess)
				{
	                // Module "1" supplies the home screen's header and color.
	                se.zaltero.android.nativemint.adapters.Module home = new AdapterContentLoader(activity).getModule("1");
					Intent firstScreen = new Intent(activity, Activity_Home.class);
					firstScreen.putExtra("header",home.getName());
					firstScreen.putExtra("moduleColor", home.getColor());
					activity.startActivity(firstScreen);
					activity.finish();  
				} 
				else
				{
					Intent launchNextActivity = new Intent(Activity_Facebook.this,Activity_Login.class);
					startActivity(launchNextActivity);
					finish();
					Toast.makeText(activity,"Unable to create new account, Please contact support.",Toast.LENGTH_LONG).show(); 	
				}
				
			}
	        // Runs in every case, including after finish has been called in either branch above.
	        setupRightMenu(); 
			}
		}

			@Override
			public void questionAnswerRestartDownloadSplash(boolean pressedYes) {
				
			}
			
			  
  
}
