/*
 * Builds a sign-in screen whose options come from a stored list of enabled authentication methods.
 * onCreate tints the background with the theme color, sets up the top bar and creates the
 * database, preferences and REST helpers before calling setupButtons. setupButtons wires each
 * option's button and its surrounding layout to the same action, hides every option, and re-shows
 * only those listed under "AuthenticationMethods", recording each shown one in loginOptions. When
 * exactly one option is recorded, its action runs at once instead of waiting for a tap. Back leads
 * either to the landing page after a confirmation dialog or to the home module, depending on the
 * landingpage string resource.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.HashMap;
import java.util.Map;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Module;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Mint;
import com.zalribex.ez.dialogs.Ez_Dialog_WebView;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.Interface_QuestionCallBack;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Implements the question callback so that a confirmed answer can reset the stored project id and,
 * when the landing page is enabled, move there.
 */
@SuppressWarnings("resource")
public class Activity_Login extends BaseMenuActivity implements Interface_QuestionCallBack {

	/**
	 * Used in this class only to check network availability before each option that opens a
	 * sign-in, registration or social screen.
	 */
	private RESTManager restMgr;

	/**
	 * Supplies the recent lobby rows that are scanned for the current project's registration URL.
	 */
	private DBWriter dbWriter = null;
	private Button mint, create;
	private TextView facebookheader, mintheader, createheader, noaccountheader, linkedinheader;
	private ImageButton facebook, linkedin;

	private LinearLayout facebookLayout, mintLayout, createLayout, linkedinLayout, background;

	/**
	 * Read from the launching intent and may be null; a value of "member" makes the "left" top-bar
	 * action open the landing screen instead of going back.
	 */
	private String logintype;
	private EzSPHolder spHolder;
	private String leftButtonType = "";
	private CustomLabels customLabels;

	/**
	 * Keys of the options shown by setupButtons, each mapped to "true"; its size decides whether a
	 * single option is opened without a tap.
	 */
	private Map<String, String> loginOptions = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notsignedin);
		background = (LinearLayout) findViewById(R.id.notsigned_layout);
		// SRC_ATOP keeps the drawable's own shape and paints only its pixels in the theme color,
		// and alpha 30 out of 255 keeps the tinted background faint.
		Drawable image = background.getBackground();
		Utils getThemeColor = new Utils(this);
		int color = getThemeColor.getThemeColor("ThemeColor");
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		ColorFilter c  = new PorterDuffColorFilter(color, mode);
		image.setColorFilter(c);
		image.setAlpha(30);
		customLabels = new CustomLabels(this);
        // With landingpage set to "true" the top-bar back button uses the "left" action, otherwise
        // "cancellogin", which may ask before closing the app.
        if(getString(R.string.landingpage).equals("true")){
            setupTopBar("", ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);
        }else{
            setupTopBar("", ButtonType.BACK, getMenuButtonListener("cancellogin"), ButtonType.NONE, null, 2, 2);
        }
		
		// Init database
		this.dbWriter = new DBWriter(this);


		// setupButtons, called after this, reads methods from spHolder and may use restMgr and
		// dbWriter at once for a single option, so those fields must be set before that call.
		logintype = getIntent().getStringExtra("logintype");

		// Get sp holder
		this.spHolder = new EzSPHolder(this);

		// Init rest manager
		this.restMgr = new RESTManager(this);
		//Init buttons
		setupButtons();

		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(

		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Returns a listener bound to a key: "left" opens the landing screen for members and otherwise
	 * goes back; "cancel" opens the home module "1" with its name and color and finishes;
	 * "cancellogin" may ask before closing; any other key opens the introduction screen. After the
	 * chosen action the keyboard is hidden if a view has focus.
	 */
	@Override
	protected OnClickListener getMenuButtonListener(final String button){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftButtonType = button;


				if (button.equals("left")) {

					// logintype is checked for null first because the launching intent may not
					// carry that extra.
					if (logintype != null && logintype.equals("member")) {
						new AdapterContentLoader(Activity_Login.this).getModule("1");
						Intent intent = new Intent(Activity_Login.this, Activity_Landing.class);
						startActivity(intent);						
					} else {
						// Any exception from onBackPressed is swallowed, so a failed return leaves
						// the user on this screen.
						try {
							onBackPressed();
						} catch (Exception e){
							//Ignore if back can't return
						}						
					}
				} else if (button.equals("cancel")) {
					final Module home = new AdapterContentLoader(Activity_Login.this).getModule("1");
				Intent intent = new Intent(Activity_Login.this, Activity_Home.class);
				intent.putExtra("header", home.getName());
				intent.putExtra("moduleColor", home.getColor());
				startActivity(intent);
				finish();
				} else if (button.equals("cancellogin")) {
					try{
					boolean changedPassword = getIntent().getBooleanExtra("isChangedPassword", false);
					boolean isRequiredLogin = getIntent().getBooleanExtra("isRequiredLogin", false);
					// When either extra is true, back does not navigate; a Yes/No dialog is shown
					// and Yes calls finishAffinity, which finishes this activity and those below
					// it in the same task.
					if (changedPassword || isRequiredLogin) {
						new AlertDialog.Builder(Activity_Login.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
								.setTitle("Close " + getResources().getString(R.string.app_name))
								.setMessage("Are you sure you want to close?")
								.setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										Activity_Login.this.finishAffinity();
									}
								})
								.setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_no), null)
								.setIcon(android.R.drawable.ic_dialog_info)
								.show();
					}else {
						onBackPressed();
					}
					} catch(Exception e){
						//Do nothing
					}
				} else {
					Intent intent = new Intent(Activity_Login.this, Activity_Introduction.class);
					startActivity(intent);
				}

				// Hide keyboard when pressing the buttons
				View view = Activity_Login.this.getCurrentFocus();
				// getCurrentFocus returns null when no view has focus, and then there is no window
				// token to hand to the keyboard manager.
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		};
	}

	/**
	 * With landingpage "true", back only shows a confirmation dialog and stays here until OK is
	 * chosen; otherwise it starts the home screen for module "1", passing its name and color, and
	 * finishes this activity so it is not left on the stack.
	 */
	@Override
	public void onBackPressed() {
		if(getString(R.string.landingpage).equals("true")){
			gotoLandingPage();//When landing page is active
		}else {
			final Module home = new AdapterContentLoader(this).getModule("1");
			Intent intent = new Intent(this, Activity_Home.class);
			intent.putExtra("header", home.getName());
			intent.putExtra("moduleColor", home.getColor());
			startActivity(intent);
			finish();
		}
	}

	/**
	 * The dialog cannot be dismissed by tapping outside it or pressing back; cancel leaves the
	 * user on the login screen, while OK starts the landing screen and finishes this one. The
	 * message is a custom label followed by a question mark.
	 */
	private void gotoLandingPage() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		alertDialogBuilder.setMessage(customLabels.getCustomLabel(CustomLabels.FragmentLabel.LOGIN_RETURN_TO_STARTPAGE) + "?").
				setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int arg1) {
						Intent intent = new Intent(Activity_Login.this, Activity_Landing.class);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_cancel), null);
		alertDialogBuilder.show();
	}

	/**
	 * Each option has a button and a surrounding layout carrying identical listeners, so tapping
	 * either behaves the same. Every layout is hidden first and only methods listed in preferences
	 * are made visible again.
	 */
	private void setupButtons() {

		// Call facebook activity
		facebookheader = (TextView) findViewById(R.id.btn_facebook_header);
		facebookheader.setText("Facebook");
		facebookLayout = (LinearLayout) findViewById(R.id.facebook_btn_layout);
		facebook = (ImageButton) findViewById(R.id.btn_facebook);

		facebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without a network a short toast is shown and the screen stays; with one, this
				// activity finishes after starting the next screen, so back does not return here.
				if (restMgr.networkAvailable()) {

					EzSPHolder spHolder = new EzSPHolder(Activity_Login.this);
					spHolder.putBoolean("updateadapters", true);

					Intent facebookLogin = new Intent(Activity_Login.this, Activity_Facebook.class);
					startActivity(facebookLogin);
					finish();
				} else {

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		facebookLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (restMgr.networkAvailable()) {

					EzSPHolder spHolder = new EzSPHolder(Activity_Login.this);
					spHolder.putBoolean("updateadapters", true);

					Intent facebookLogin = new Intent(Activity_Login.this, Activity_Facebook.class);
					startActivity(facebookLogin);
					finish();
				} else {

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		// Hidden by default; the loop over AuthenticationMethods re-shows it when code "4" is
		// listed.
		facebookLayout.setVisibility(LinearLayout.GONE);

		// Call LinkedIn activity
		linkedinheader = (TextView) findViewById(R.id.btn_linkedin_header);
		linkedinheader.setText("LinkedIn");
		linkedinLayout = (LinearLayout) findViewById(R.id.linkedin_btn_layout);
		linkedin = (ImageButton) findViewById(R.id.btn_linkedin);

		linkedin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (restMgr.networkAvailable()) {

					Intent linkedIn = new Intent(Activity_Login.this, Activity_LinkedInNew.class);
					startActivity(linkedIn);
					finish();
				} else {

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		linkedinLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (restMgr.networkAvailable()) {

					Intent linkedIn = new Intent(Activity_Login.this, Activity_LinkedInNew.class);
					startActivity(linkedIn);
					finish();
				} else {

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		// Hidden by default; code "5" in AuthenticationMethods makes it visible again.
		linkedinLayout.setVisibility(LinearLayout.GONE);

		// Call login/passw activity  
		mintheader = (TextView) findViewById(R.id.btn_mint_header);
		mintheader.setText(getResources().getString(
				R.string.com_itmmobile_mint_login_pre_registered_account));
		LinearLayout mintButtonBackground = (LinearLayout) findViewById(R.id.mint_btn_layout_background);
		mint = (Button) findViewById(R.id.btn_mint);
		mint.setText("");
		mintLayout = (LinearLayout) findViewById(R.id.mint_btn_layout);
        Utils utils = new Utils(this);
        // The sign-in button's background layout takes the same theme color used to tint the
        // screen background.
        mintButtonBackground.setBackgroundColor(utils.getThemeColor("ThemeColor"));
		mint.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if(restMgr.networkAvailable()){

					Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 1);
					// The fromSplash extra defaults to false when the launching intent lacks it.
					dialog.setIsFromSplash(getIntent().getBooleanExtra("fromSplash", false));
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}else{
					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		mintLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if(restMgr.networkAvailable()){

					Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 1);
					dialog.setIsFromSplash(getIntent().getBooleanExtra("fromSplash", false));
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}else{
					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// Hidden by default; code "2" in AuthenticationMethods makes it visible again.
		mintLayout.setVisibility(LinearLayout.GONE);

		// Call create profile activity
		noaccountheader = (TextView) findViewById(R.id.no_account_header);		
		noaccountheader.setText(getResources().getString(R.string.com_itmmobile_mint_login_account_missing));
		createheader = (TextView) findViewById(R.id.btn_create_header);
		createheader.setText(getResources().getString(R.string.com_itmmobile_mint_login_account_create));
		create = (Button) findViewById(R.id.btn_create);
		create.setText("");
		createLayout = (LinearLayout) findViewById(R.id.create_btn_layout);


		// Opens the registration page if the project has one, otherwise the create dialog
		create.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Walks the recent lobby rows until one's ProjectID equals RESTManager.PROJID
				// ignoring case, then takes its RegistrationUrl, where null or empty counts as
				// none. Example: with PROJID "AB" and rows "ab" then "AB", the scan stops at the
				// first row. With no rows or no match, hasRegUrl stays false and regURL stays
				// null.
				Cursor c = dbWriter.getLobbyRecent();
				c.getCount();
				String regURL = null;
				boolean hasRegUrl = false;
				if (c.moveToFirst()) {
					do {
						if (RESTManager.PROJID.equalsIgnoreCase(c.getString(c.getColumnIndex("ProjectID")))) {
							regURL = c.getString(c.getColumnIndex("RegistrationUrl"));
							if(regURL == null || regURL.equalsIgnoreCase("")){
								hasRegUrl = false;
							} else {
								hasRegUrl = true;
							}
							break;
						}
					} while (c.moveToNext());
				}
				// The cursor is closed right after the scan, before any dialog or toast is shown.
				c.close();


				if(restMgr.networkAvailable()){

					// Without a registration URL the create dialog opens with mode 2; otherwise
					// the URL is loaded in a web view dialog.
					if(!hasRegUrl){
						Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 2);
						if (!dialog.isShowing()) {
							dialog.show();
						}
					} else {
						Ez_Dialog_WebView webViewDialog = new Ez_Dialog_WebView(Activity_Login.this, regURL);
						webViewDialog.show();
					}
				} else{

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		
		// Same lookup and choice as the create button's listener, so tapping the row or the button
		// behaves alike.
		createLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Cursor c = dbWriter.getLobbyRecent();
				c.getCount();
				String regURL = null;
				boolean hasRegUrl = false;
				if (c.moveToFirst()) {
					do {
						if (RESTManager.PROJID.equalsIgnoreCase(c.getString(c.getColumnIndex("ProjectID")))) {
							regURL = c.getString(c.getColumnIndex("RegistrationUrl"));
							if(regURL == null || regURL.equalsIgnoreCase("")){
								hasRegUrl = false;
							} else {
								hasRegUrl = true;
							}
							break;
						}
					} while (c.moveToNext());
				}
				c.close();


				if(restMgr.networkAvailable()){

					if(!hasRegUrl){
						Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 2);
						if (!dialog.isShowing()) {
							dialog.show();
						}
					} else {
						Ez_Dialog_WebView webViewDialog = new Ez_Dialog_WebView(Activity_Login.this, regURL);
						webViewDialog.show();
					}
				} else{

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}

			}
		});


		// Hidden by default; code "3" in AuthenticationMethods makes it visible again.
		createLayout.setVisibility(LinearLayout.GONE);  




		// Each listed code shows its layout and records the option in loginOptions; a repeated
		// code just rewrites the same key with "true", so the map size counts distinct options.
		// Example: codes "2" and "3" give size 2 and nothing opens by itself, while "2" alone
		// gives size 1 and the sign-in dialog opens at once.
		for (String method : spHolder.getDIYArrayString("AuthenticationMethods")) {  // Show the enabled authentication methods

			if (method.equals("2")) { // Sign in with account
				mintLayout.setVisibility(LinearLayout.VISIBLE);
				if(!loginOptions.containsKey("mint")){
					loginOptions.put("mint", "true");
				}
			} else if (method.equals("3")) { // Create account
				createLayout.setVisibility(LinearLayout.VISIBLE);
				if(!loginOptions.containsValue("create")){
					loginOptions.put("create", "true");
				}
			} else if (method.equals("4")) { // if Facebook
				facebookLayout.setVisibility(LinearLayout.VISIBLE);
				if(!loginOptions.containsValue("facebook")){
					loginOptions.put("facebook", "true");
				}
			} else if (method.equals("5")) { // if LinkedIn
				linkedinLayout.setVisibility(LinearLayout.VISIBLE);
				if(!loginOptions.containsValue("linkedin")){
					loginOptions.put("linkedin", "true");
				}
			} else if(method.equals("6")){
				
			}else{
				// Any code other than "2" to "6" starts the landing screen and finishes this one;
				// the loop still goes on over the remaining codes.
				Intent intent = new Intent(Activity_Login.this, Activity_Landing.class);
				startActivity(intent);
				finish();
				
			}

		} 

		// Only when exactly one option is recorded is its action run without a tap; the branches
		// test mint, create, linkedin and facebook in that order, and with size 1 just one of
		// those keys can be present.
		if(loginOptions.size() == 1){

			//if there is only one option that will be shown directly
			//no need to show button.
			if ("true".equalsIgnoreCase(loginOptions.get("mint"))) {
				if(restMgr.networkAvailable()){

					Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 1);
					dialog.setIsFromSplash(getIntent().getBooleanExtra("fromSplash", false));
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}else{
					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			} else if("true".equalsIgnoreCase(loginOptions.get("create"))){ // if "create profile" is the only option

				// Same registration URL lookup and dialog choice as the create listeners above.
				Cursor c = dbWriter.getLobbyRecent();
				c.getCount();
				String regURL = null;
				boolean hasRegUrl = false;
				if (c.moveToFirst()) {
					do {
						if (RESTManager.PROJID.equalsIgnoreCase(c.getString(c.getColumnIndex("ProjectID")))) {
							regURL = c.getString(c.getColumnIndex("RegistrationUrl"));
							if(regURL == null || regURL.equalsIgnoreCase("")){
								hasRegUrl = false;
							} else {
								hasRegUrl = true;
							}
							break;
						}
					} while (c.moveToNext());
				}
				c.close();


				if(restMgr.networkAvailable()){

					if(!hasRegUrl){
						Dialog_SignIn_Mint dialog = new Dialog_SignIn_Mint(Activity_Login.this, null, 2);
						if (!dialog.isShowing()) {
							dialog.show();
						}
					} else {
						Ez_Dialog_WebView webViewDialog = new Ez_Dialog_WebView(Activity_Login.this, regURL);
						webViewDialog.show();
					}
				} else{

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}else if("true".equalsIgnoreCase(loginOptions.get("linkedin"))){
				if (restMgr.networkAvailable()) {

					Intent intent;
					intent = new Intent(Activity_Login.this, Activity_LinkedIn.class);
					startActivity(intent);
					finish();
				} else {

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}else if("true".equalsIgnoreCase(loginOptions.get("facebook"))){
				if (restMgr.networkAvailable()) {

					EzSPHolder spHolder = new EzSPHolder(Activity_Login.this);
					spHolder.putBoolean("updateadapters", true);

					Intent facebookLogin = new Intent(Activity_Login.this, Activity_Facebook.class);
					startActivity(facebookLogin);
					finish();
				} else {

					Toast.makeText(
							Activity_Login.this,
							getResources().getString(
									R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * On a positive answer, clears currentProjectID in the other store named "lobby" +
	 * PROJID_FINAL + ".db", then stores PROJID as currentProjectID in this holder's own
	 * preferences; the landing screen opens only when landingpage is "true". A negative answer
	 * changes nothing.
	 */
	@Override
	public void questionAnswer(boolean b) { //Callback to confirm question asked
		if(b){
			spHolder.putStringInOtherSP("lobby" + RESTManager.PROJID_FINAL + ".db",
					"currentProjectID", "");

			spHolder.putString("currentProjectID", RESTManager.PROJID);

			if(getString(R.string.landingpage).equals("true")){
				Intent intent = new Intent(Activity_Login.this, Activity_Landing.class);
				startActivity(intent);
				finish();
			}

		}
	}

	/**
	 * Required by the callback interface; this screen takes no action when it is called.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean b) {
		
	}

}
