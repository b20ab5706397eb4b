/*
 * Runs a LinkedIn OAuth sign-in and then links the LinkedIn member to an account on the app's REST
 * backend. onCreate builds the OAuth service and API client factory and opens Dialog_LinkedIn.
 * When the dialog reports a verifier, the dialog's request token is exchanged for an access token
 * and the member's profile is fetched into the field p. CheckIdTask then asks the backend whether
 * that LinkedIn ID is known: a number above zero is an existing user whose stored credentials are
 * used to sign in, and zero or less creates a new user from the profile. Its onPostExecute opens
 * the home or login screen depending on ProfileManager's signed-in state.
 */
package se.zaltero.android.nativemint.leadingage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientException;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Country;
import com.google.code.linkedinapi.schema.Location;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.Position;
import com.google.code.linkedinapi.schema.Positions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_LinkedIn;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.expofinca2018.R;

/**
 * Signs the user in with LinkedIn, then checks whether an account with the LinkedIn ID exists
 * and either signs in to it or creates a new one.
 */
public class Activity_LinkedIn extends Activity {
	
	LinkedInOAuthService oAuthService;
	/**
	 * Screen code from the "fromView" extra, default 4; CheckIdTask copies it into EzSPHolder when
	 * it creates a new account.
	 */
	private int fromView;
	LinkedInApiClientFactory factory;
	LinkedInRequestToken liToken;
	LinkedInApiClient client;
	
	/**
	 * Profile handed to CheckIdTask; checkIfLinkedInIDExists sets it just before starting the
	 * task, so the task reads the most recent profile.
	 */
	public Person p;
	
	/**
	 * Keys inside the LIKEDIN_OAUTH preferences file; MyAsyncTask writes all three and clearTokens
	 * removes all three.
	 */
	static final String PREF_TOKENSECRET = "tokenSecret";

	static final String PREF_REQTOKENSECRET = "requestTokenSecret";

	static final String PREF_TOKEN = "token";

	static final String OAUTH_PREF = "LIKEDIN_OAUTH";
	
	public static final String OAUTH_CALLBACK_HOST = "litestcalback";

	public static  String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";

	public static  String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
	
	public static String scopeParams="rw_nus+r_basicprofile";
	
	LinkedInAccessToken accessToken = null;
	
	 /**
	  * Keeps the latest intent delivered to the running activity, since getIntent() keeps
	  * returning the one that started it.
	  */
	 Intent authFinishIntent;
	
	TextView tv = null;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(se.zaltero.android.nativemint.expofinca2018.R.layout.signinbckgrnd_linkedin);
		
		oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(RESTManager.LINKEDIN_CONSUMER_KEY, RESTManager.LINKEDIN_CONSUMER_SECRET);
		factory = LinkedInApiClientFactory.newInstance(RESTManager.LINKEDIN_CONSUMER_KEY, RESTManager.LINKEDIN_CONSUMER_SECRET);
		
		
		// Allows network calls on the main thread, because onVerify exchanges the token and
		// fetches the profile directly and postJson blocks on HTTP; without this, such calls made
		// on the UI thread throw NetworkOnMainThreadException.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Default of 4 applies when the caller passed no "fromView" extra.
		fromView = getIntent().getIntExtra("fromView", 4);	
		SharedPreferences pref = getSharedPreferences(OAUTH_PREF, MODE_PRIVATE);
		pref.getString(PREF_TOKEN, null);
		pref.getString(PREF_TOKENSECRET, null);
		
		generateHashkey();
		linkedInLogin();
		
	}
	
	/**
	 * Reads the signing certificates of the named package and runs each through a SHA digest; a
	 * missing package is caught without output.
	 */
	public void generateHashkey(){
	
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"se.zaltero.android.nativemint.expofinca2018",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
		
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	
	/**
	 * Runs MyAsyncTask, whose onPostExecute opens the authorization URL once the request token has
	 * been stored.
	 */
	void startAutheniticate(){
		MyAsyncTask authAsync=new MyAsyncTask();
		authAsync.execute();
	}
	
	/**
	 * commit() writes synchronously, so the tokens are gone before callers such as onVerify's
	 * error path call finish().
	 */
	void clearTokens() {
		getSharedPreferences(OAUTH_PREF, MODE_PRIVATE)
		.edit()
		.remove(PREF_TOKEN)
		.remove(PREF_TOKENSECRET)
		.remove(PREF_REQTOKENSECRET)
		.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	void linkedInLogin() {
                
    	
        // The progress dialog is handed to Dialog_LinkedIn, so the dialog can control it while it
        // loads; it is shown only after the verifier listener is attached.
        ProgressDialog progressDialog = new ProgressDialog(this);

        final Dialog_LinkedIn d = new Dialog_LinkedIn(this, progressDialog);
        d.show();
        d.setVerifierListener(new Dialog_LinkedIn.OnVerifyListener(){
			@Override
		    @SuppressLint("NewApi")
			public void onVerify(String verifier){
            	
				try {
	                Log.i("LinkedinSample", "verifier: " + verifier);
	                
	                // Uses Dialog_LinkedIn's static OAuth service and request token, not this
	                // activity's fields, so the verifier is matched with the token the dialog
	                // requested.
	                accessToken = Dialog_LinkedIn.oAuthService.getOAuthAccessToken(Dialog_LinkedIn.liToken, verifier);
	                Dialog_LinkedIn.factory.createLinkedInApiClient(accessToken);
	                // Client built from this activity's factory with the same consumer key and
	                // secret, and kept in the field for later calls.
	                Activity_LinkedIn.this.client = Activity_LinkedIn.this.factory.createLinkedInApiClient(accessToken);
	                
	            	// The field set includes email, positions and location, which CheckIdTask
	            	// reads when it creates a new account.
	            	Person p = Activity_LinkedIn.this.client.getProfileForCurrentUser(EnumSet.of(ProfileField.ID,
	            			ProfileField.FIRST_NAME,
	            			ProfileField.PHONE_NUMBERS, 
	            			ProfileField.LAST_NAME, 
	            			ProfileField.HEADLINE,
	            			ProfileField.INDUSTRY, 
	            			ProfileField.PICTURE_URL,
							ProfileField.DATE_OF_BIRTH, 
							ProfileField.LOCATION_NAME, 
							ProfileField.MAIN_ADDRESS,
							ProfileField.LOCATION_COUNTRY, 
							ProfileField.LOCATION, 
							ProfileField.POSITIONS,
							ProfileField.EMAIL_ADDRESS));
					// When the profile is null nothing further is started and the activity stays
					// open.
					if (p != null) {
						try{
							checkIfLinkedInIDExists(p);
						}catch(LinkedInApiClientException e){
							 clearTokens();
				             finish();
						}
					}
				} catch (Exception ee) {
					 Log.i("LinkedinSample", "error to get verifier");
					 ee.printStackTrace();
					 finish();
				}
            }  
        });

        //set progress dialog
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        progressDialog.show();
	}

	
	
	/**
	 * Fetches the default profile fields synchronously on the calling thread; an API failure
	 * clears tokens, shows a toast and closes the activity.
	 */
	void showCurrentUser(LinkedInAccessToken accessToken) {
		
		this.accessToken=accessToken;

		LinkedInApiClient client = factory.createLinkedInApiClient(accessToken);
		try {

			Person p = client.getProfileForCurrentUser();

			checkIfLinkedInIDExists(p);
		}catch ( LinkedInApiClientException ex ) 
		{
			clearTokens();
			Toast.makeText(this,"Appliaction down due LinkedInApiClientException: " + ex.getMessage() + " Authokens cleared - try run application again." , Toast.LENGTH_LONG).show();

			finish();
		}
	}

	
	/**
	 * AsyncTask.execute must run on the main thread; the profile is stored first because the task
	 * reads p in doInBackground.
	 */
	private void checkIfLinkedInIDExists(Person p) {
		this.p=p;
		
		new CheckIdTask().execute();
		
	}
	
	/**
	 * Gets a request token for the callback URL, appends its secret to the authorization URL as an
	 * extra query parameter, saves token and secrets, then opens the URL with ACTION_VIEW.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Void>
    {
		
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs these in that order and
		 * makes the value visible across threads.
		 */
		Intent i;
		@Override
        protected void onPostExecute(Void result) 
        {
			startActivity(i);
        }

        @Override
        protected void onPreExecute() 
        {
        }
        
        
        @Override
        protected Void doInBackground(Void... params)
        {	
        	String authorizationUrl;
        	LinkedInRequestToken liToken;
        	liToken = oAuthService.getOAuthRequestToken(OAUTH_CALLBACK_URL);
        	
    		authorizationUrl = liToken.getAuthorizationUrl()+"&oauth_token_secret="+liToken.getTokenSecret();
    		
    		// The request secret goes under its own key and is also written again under
    		// PREF_TOKENSECRET in the next edit.
    		getSharedPreferences(OAUTH_PREF, MODE_PRIVATE)
    		.edit()
    		.putString(PREF_REQTOKENSECRET, liToken.getTokenSecret()).commit();
    		
    		SharedPreferences prefs = getSharedPreferences(OAUTH_PREF, MODE_PRIVATE);
    		prefs.edit()
    		.putString(PREF_TOKEN, liToken.getToken())
    		.putString(PREF_TOKENSECRET, liToken.getTokenSecret())
    		.commit();
    		
        	i = new Intent(Intent.ACTION_VIEW, Uri.parse(authorizationUrl));
        	
    		return null;
        }
        
    }
	
	/**
	 * Maps null to an empty string, so company, title and country passed to ProfileManager are
	 * never null.
	 */
	private String nullSecure(String value){
		
		if(value==null)
			return "";
		return value;
		
	}
	
	
	/**
	 * POSTs the JSON as a UTF-8 body with an application/json header and returns the response
	 * body; on an I/O or protocol error the initial "fail" stays and null is returned. A server
	 * body that is exactly "fail" also yields null.
	 */
	public String postJson(String adress, JSONObject jObject) {
		String response = "fail";

		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(adress);

			StringEntity se1 = new StringEntity(jObject.toString(), "UTF-8");
			httpPost.setEntity(se1);
			httpPost.setHeader("Content-type", "application/json");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			response = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(response.equals("fail")){
			response = null;
		}
		return response;
	}

	
	@Override
    protected void onNewIntent(Intent intent) {
        Log.d("LinkedIn", "onNewIntent() called.");
        authFinishIntent = intent;
    }
	
	 /**
	  * Decides between sign-in and account creation for the LinkedIn ID in p, then routes to the
	  * next screen.
	  */
	 private class CheckIdTask extends AsyncTask<Void, Void, Void>{

	    	/**
	    	 * Built when the task object is created, on the thread that constructs it, and shown
	    	 * in onPreExecute.
	    	 */
	    	Dialog_Loader signinDialog = new Dialog_Loader(Activity_LinkedIn.this, getResources().getString(se.zaltero.android.nativemint.expofinca2018.R.string.com_itmmobile_mint_logging_in));
	    	private ProfileManager profileMgr;
	    	
			@Override
	        protected void onPostExecute(Void result) 
	        {
				signinDialog.dismiss();
				
				Intent intent;
				// profileMgr is always assigned at the start of doInBackground, so it is set here
				// even if parsing failed.
				if (profileMgr.isSignedIn()) {
					intent = new Intent(Activity_LinkedIn.this, Activity_Home.class);
	            	// Module "1" supplies the header text and colour that the home screen
	            	// receives.
	            	se.zaltero.android.nativemint.adapters.Module home = new AdapterContentLoader(Activity_LinkedIn.this).getModule("1");
	            	intent.putExtra("header", home.getName());
	            	intent.putExtra("moduleColor", home.getColor());
				}	else {
					intent = new Intent(Activity_LinkedIn.this, Activity_Login.class);
	            	Toast.makeText(Activity_LinkedIn.this,  "Could not login", Toast.LENGTH_LONG).show();
				}
	            
	            // finish() after startActivity keeps this screen out of the back stack.
	            startActivity(intent);
				finish(); 
	        }
	    	
			
			 
	    	
			
			
	        @Override
	        protected void onPreExecute() 
			 {
	            if(!isCancelled()){
	            	signinDialog.show();
	            }    
			 }


			@Override
	        protected Void doInBackground(Void... params)
	        {	
		
				profileMgr = new ProfileManager(Activity_LinkedIn.this);
	        	RESTManager restMgr = new RESTManager(Activity_LinkedIn.this);
	        	
	        	
	        	// Only the LinkedIn ID is sent as a lookup criterion; the other three arguments
	        	// are null.
	        	String response = restMgr.checkIfUserExists(null,null,p.getId(),null);
	        	
	        	EzLog.d("LinkedIN", "Repsonse from API if user exists = " + response);
	        	EzLog.d("LinkedIN", "LinkedInID = " + p.getId());
	        	
	        	int intCheck;

	        
	        	try{
	        		// For example "0" or "-1" creates a new account, "57" signs in backend user
	        		// 57, and a non-numeric or null response throws NumberFormatException, which
	        		// the outer catch handles by finishing.
	        		intCheck = Integer.valueOf(response);

	        		// No account has this LinkedIn ID yet, so create one from the profile
	        		if(intCheck <= 0){
	        			String firstName = "";
	        			String lastName = "";
	        			String company = "";
	        			String title = "";
	        			// Positions may be missing: a failed getPositionList leaves positionList
	        			// null, and then get(0) fails too, also for an empty list, leaving
	        			// currentPosition and currentCompany null.
	        			Positions position = p.getPositions();
	        			
	        			Location location = p.getLocation();
	        			
	        			
	        			
	        			List<Position> positionList = null;
	        			try {
	        			positionList = position.getPositionList();
	        			} catch (Exception ex) {
		        			ex.printStackTrace();
						}

	        			
	        			Position currentPosition = null;
	        			Company currentCompany = null;
	        			
	        			try {
	        			currentPosition = positionList.get(0);
	        			currentCompany = currentPosition.getCompany();
	        			} catch (Exception ex) {
		        			ex.printStackTrace();
						}

	        			
	        			
	        			Country countryObj = location == null ? null : location.getCountry();

	        			// The country code is empty when location, country or code is missing.
	        			String country = countryObj == null ? "" : nullSecure(countryObj.getCode());
	        			if (location != null)
	        				nullSecure(location.getName());
	        			

	    				// company is set before title, so a null currentCompany leaves both empty,
	    				// while a position with no company also leaves title empty.
	    				try {
	    					company = nullSecure(currentCompany.getName());
	    					title = nullSecure(currentPosition.getTitle());
	    				} catch (NullPointerException ex2) {
	    					ex2.printStackTrace();
	    				}
	        			
	        			// First and last name are not passed through nullSecure and may be null.
	        			firstName = p.getFirstName();
	        			lastName = p.getLastName();
	        				profileMgr.setNameFirst(firstName);
	        				profileMgr.setNameLast(lastName);
	        				profileMgr.setUserName(p.getEmailAddress());
	        				// New accounts get the fixed password "linkedInPwd", the same value
	        				// the existing-user branch stores locally.
	        				profileMgr.setPassword("linkedInPwd");
	        				profileMgr.setEmail(p.getEmailAddress());
	        				profileMgr.setImage(p.getPictureUrl());
	        				profileMgr.setLinkedIn(p.getId());
	        				profileMgr.setCompany(company);
	        				profileMgr.setTitle(title);
	        				profileMgr.setCountry(country);
	        				profileMgr.createNewUserInREST(2);
	            
	        				new EzSPHolder(Activity_LinkedIn.this).putString("linkedInID", p.getId());
	        		
	            	// Calling finish() here does not stop onPostExecute, which still routes by the
	            	// signed-in state.
	            	new EzSPHolder(Activity_LinkedIn.this).putInt("fromView", fromView);
	        		finish();
	        		
	        		}else{
		        		
		        		try{
		            		// Parses the same response again, so intCheck keeps the same positive
		            		// value.
		            		intCheck = Integer.valueOf(response);
		            		
		        		new EzSPHolder(Activity_LinkedIn.this).putString("linkedInID", p.getId());
		        		ProfileManager proMngr = new ProfileManager(Activity_LinkedIn.this);		
		        		JSONObject user;
		        			// Loads the backend user record for this project and ID; a missing
		        			// "UserName" or "Password" key throws JSONException, handled by the
		        			// outer catch.
		        			user = restMgr.getJSONObject("https://api.eventapp.example/user/" + RESTManager.PROJID + "/" + intCheck);
		        			String email = user.getString("UserName");
		        			String pwd = user.getString("Password");
		        			
		        			proMngr.signInToMint(email, pwd);
		                    
		        			// After signing in, the local username becomes the LinkedIn email and
		        			// the password the fixed LinkedIn value.
		        			profileMgr.setUserName(p.getEmailAddress());
		    				profileMgr.setPassword("linkedInPwd");
		    				restMgr.getMessages();
		        			finish();
		        		
		        		}catch(NumberFormatException e){
		        			EzLog.d("LINKEDIN", "Response from check LinkedinID was not a numberr!");
		        			e.printStackTrace();
		        			finish();
		        		}
	        		
	        		}
	        	}catch(NumberFormatException e){
	        		e.printStackTrace();
	        		finish();
	        	} catch (JSONException ex1) {
	        		ex1.printStackTrace();
	        		finish();
				}
	        	
	        	return null;
	        
	        }
	      
	}
	
	  /**
	   * Fetches the current member's ID, then that member's first and last name by ID, and passes
	   * the result to checkIfLinkedInIDExists; an API error clears tokens and opens the login
	   * screen.
	   */
	  private class ShowUserTask extends AsyncTask<Void, Void, Void>
	    {
			
			 @Override
	        protected void onPostExecute(Void result) 
	        {
						  
	        }

	        @Override
	        protected void onPreExecute() 
	        {
	        	
	        }
	        
	        @Override
	        protected Void doInBackground(Void... params)
	        {	
	        	Log.d("LinkedIn", "showCurrentUser() called.");
	    		LinkedInApiClient client = factory.createLinkedInApiClient(accessToken);
	    		try{
	    			Person user_Profile = client.getProfileForCurrentUser(EnumSet.of(ProfileField.ID));
	    			
	    			Person p =client.getProfileById(user_Profile.getId(), EnumSet.of(ProfileField.FIRST_NAME,ProfileField.LAST_NAME));
	    			
	    			System.out.println("IDDDDD"+p.getId());
	    			
	    			checkIfLinkedInIDExists(p);
	    			
	    		}catch ( LinkedInApiClientException ex ) 
	    		{
	    			clearTokens();
	    			Intent intent = new Intent(Activity_LinkedIn.this, Activity_Login.class);
	            	startActivity(intent);
	    			finish();
	    		}
	        	
				return null;
	        	
	        }
	    }
}
