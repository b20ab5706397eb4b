/*
 * Builds a landing screen from locally stored landing-page data: onCreate reads the landing record
 * for the background image and button titles, then setupButtons passes each stored button row to
 * initButton, which places it on one of four configurable buttons by its Sorting value. onClick
 * sends member-app shortcuts to their screens by view id and passes every other tap to
 * buttonAction, which switches on the button's function code. The projects function plays a
 * loading reveal, then GetData downloads the project lobby in the background and shows
 * Dialog_Lobby before the overlay is hidden again. In member apps a refresh button, after
 * confirmation, runs UpdateMembersAsync to download member data and merge it into the database.
 * The loading overlay's visibility also acts as a lock, because onClick ignores taps while
 * loadingBackground is visible.
 */
package se.zaltero.android.nativemint.leadingage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.EzGraphicsFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.Button_Landing;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Info_List;
import se.zaltero.android.nativemint.dialogs.Dialog_Landing_Info;
import se.zaltero.android.nativemint.dialogs.Dialog_Lobby;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

public class Activity_Landing extends AppCompatActivity implements View.OnClickListener, InterestingEvent {
	
	public static String TAG = "MINT LOBBY";
	
	/** Lobby dialog listing the projects */
	public Dialog_Lobby lobby;
	
	boolean fromLobby;
	
	boolean updatedProjects;
	
	/** Keep track if app is in background or not */
	private boolean isInBackground = false;

	/** Shared preferences, holds data locally */
	EzSPHolder spHolder;
	
	/** Landing buttons */
	Button_Landing btnProj;
	Button_Landing btn1;
	Button_Landing btn2;
	Button_Landing btn3;

	/** Member refresh button */
	private ImageView refresButton;

	Button_Landing btnCalender;
	Button_Landing btnCourses;
	Button_Landing btnNews;
	Button_Landing btnMembers;

	private ProgressBar progressBar;
	private View loadingCircle;
	private ImageView logo;
	private FrameLayout coverFrame;
	private View loadingBackground;

	// leadingage landingpage
	private String[] buttonName = new String[3];

	private String loginBackgroundColor = "";

	/**
	 * Constants for specifying action on button press
	 */

	private final int FUNCTION_OPEN_CONTENT = 1;
	/**
	 * Function codes compared against Button_Landing.getFunction(), whose value initButton parses
	 * from the ContentType column; buttonAction has no case for FUNCTION_SIGNIN, so a button with
	 * code 3, or any code not listed, does nothing when tapped.
	 */
	private final int FUNCTION_OPEN_PROJECTS = 2;
	private final int FUNCTION_SIGNIN = 3;
	private final int FUNCTION_SHOWINFO = 4;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, so the no-title and fullscreen
		// setup sits ahead of inflating the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_landingpage_aasbo);

		// Runs before the DBWriter reads below, so those reads use whatever database selection
		// this makes for the final project id.
		ProjectDatabaseSwapper dbSwapper = new ProjectDatabaseSwapper(this);
		dbSwapper.setDatabasesTo(RESTManager.PROJID_FINAL);

		// Assigns a static RESTManager field, so the value stays in effect for any code that reads
		// it after this activity is created.
		RESTManager.PROJID_FOR_NOTES = RESTManager.PROJID_FOR_USERS;

		// Stays empty when the landing table has no row, which skips the background-image block
		// below.
		String backgroundImage = "";

		boolean signedInUser = new ProfileManager(this).isSignedIn();

		DBWriter db = new DBWriter(this);

		Cursor c = db.getLandinpage();
		EzLog.d(TAG, "LANDING CURSOR COUNT = " + c.getCount());

		// Only the first landing row is read; any further rows are ignored.
		if (c.moveToFirst()) {


			try {
				// introLinks holds a JSON array of objects, each with a Topic; a JSONException
				// from malformed text or a missing Topic is caught below, so the remaining slots
				// stay null but BackgroundImage is still read.
				JSONArray jsonArray = new JSONArray(c.getString(c.getColumnIndex("introLinks")));

				if (jsonArray != null) { 
					int len = jsonArray.length();
					if ( len > 0) {
						// buttonName has three slots, so only the first three introLinks
						// entries are read.
						for (int xx=0;xx<Math.min(len, buttonName.length);xx++){
							// Example: with five introLinks entries, xx runs 0 to 2 and the last
							// two are ignored; with two entries only slots 0 and 1 are filled and
							// slot 2 stays null, so btn2 later gets null text.
							JSONObject object = (JSONObject)jsonArray.get(xx);
							buttonName[xx] =object.getString("Topic");

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			backgroundImage = c.getString(c.getColumnIndex("BackgroundImage"));

		}

		// Cursor and database are closed before the views are built; setupButtons opens its own
		// DBWriter.
		c.close();
		db.close();

		if (!backgroundImage.equals("")) {
			// The background is stored as an encoded image string and decoded into a bitmap here;
			// the fixed background color set below draws behind any transparent parts of the
			// image.
			Bitmap backgroundBitmap = new EzGraphicsFactory().decodeImageByteStringtoBitmap(backgroundImage);
			BitmapDrawable bmDrawable = new BitmapDrawable(backgroundBitmap);
			ImageView background = (ImageView) findViewById(R.id.landingpage_background);
			background.setImageDrawable(bmDrawable);
			background.setBackgroundColor(Color.parseColor("#23b6bd"));
		}

		btnProj = (Button_Landing) findViewById(R.id.activity_landing_btn_projects);
		btn1 = (Button_Landing) findViewById(R.id.activity_landing_btn_1);
		btn2 = (Button_Landing) findViewById(R.id.activity_landing_btn_2);
		btn3 = (Button_Landing) findViewById(R.id.activity_landing_btn_3);
		
		btnProj.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		
		// All four configurable buttons start hidden; initButton shows only those with a landing
		// row at Sorting 1 to 3.
		btnProj.setVisibility(View.GONE);
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);

		//if it is a memberapp then add membersbuttons.
		if(getString(R.string.Memberapp).equals("true")){
			refresButton = (ImageView) findViewById(R.id.member_refresh_button);
			refresButton.setVisibility(View.VISIBLE);
			refresButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					AlertDialog.Builder bld = new AlertDialog.Builder(Activity_Landing.this,
							com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
					bld.setTitle("Update Members");
					bld.setMessage("Do you really want to update members?");
					bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 // Only the Yes answer starts the download; No just cancels the
							 // confirmation dialog.
							 new UpdateMembersAsync().execute();
						}
					});
					bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					bld.show();
				}
			});

			// These four buttons are handled by view id in onClick, before buttonAction is
			// reached, so their Button_Landing function codes are never read.
			btnCalender = (Button_Landing) findViewById(R.id.activity_landing_btn_calender);
			btnCourses = (Button_Landing) findViewById(R.id.activity_landing_btn_courses);
			btnNews = (Button_Landing) findViewById(R.id.activity_landing_btn_news);
			btnMembers = (Button_Landing) findViewById(R.id.activity_landing_btn_members);

			btnCalender.setOnClickListener(this);
			btnCourses.setOnClickListener(this);
			btnNews.setOnClickListener(this);
			btnMembers.setOnClickListener(this);

			btnCalender.setVisibility(View.VISIBLE);
			btnCourses.setVisibility(View.VISIBLE);
			btnNews.setVisibility(View.VISIBLE);
			btnMembers.setVisibility(View.VISIBLE);
		}else{
			// In non-member builds the member buttons and their labels are looked up only to be
			// hidden; GONE views take no clicks, and no listener is set on them here.
			btnCalender = (Button_Landing) findViewById(R.id.activity_landing_btn_calender);
			btnCourses = (Button_Landing) findViewById(R.id.activity_landing_btn_courses);
			btnNews = (Button_Landing) findViewById(R.id.activity_landing_btn_news);
			btnMembers = (Button_Landing) findViewById(R.id.activity_landing_btn_members);

			TextView txtCalender = (TextView)findViewById(R.id.landing_text_calendar);
			TextView tztCourses = (TextView)findViewById(R.id.landing_text_course);
			TextView txtMembers = (TextView)findViewById(R.id.landing_text_members);
			TextView txtnNews = (TextView)findViewById(R.id.landing_text_news);

			txtCalender.setVisibility(View.GONE);
			tztCourses.setVisibility(View.GONE);
			txtnNews.setVisibility(View.GONE);
			txtMembers.setVisibility(View.GONE);

			btnCalender.setVisibility(View.GONE);
			btnCourses.setVisibility(View.GONE);
			btnNews.setVisibility(View.GONE);
			btnMembers.setVisibility(View.GONE);

		}

		// Must run after refresButton is assigned above, because initButton tints the refresh
		// button only when it is non-null, that is, in member apps.
		setupButtons();

		// Must run before any tap is handled, since onClick reads loadingBackground's visibility
		// and would fail if it were still unassigned.
		setupLoadingProgress();

		SPConstants.HASGAMIFICATIONMODULE = false;
		
	}

	private void setupLoadingProgress() {
		progressBar = (ProgressBar) findViewById(R.id.loading_progress_bar_circle);
		loadingCircle = (View) findViewById(R.id.loading_circle);
		loadingBackground = (View) findViewById(R.id.loading_background);
		logo = (ImageView) findViewById(R.id.loading_logo);
		coverFrame = (FrameLayout) findViewById(R.id.loading_cover_frame);
		
		// Hiding loadingBackground here is what lets onClick accept taps from the start.
		loadingBackground.setVisibility(View.INVISIBLE);
		
		int color = Color.LTGRAY;
		coverFrame.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		// Cover frame and spinner share the light gray tint; an alpha of 100 out of 255 makes the
		// cover frame partly see-through.
		progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		coverFrame.getBackground().setAlpha(100);
	}

	@SuppressWarnings("ResourceType")
	private void enableLoadingProgress() {
		// Showing loadingBackground first blocks further taps in onClick while the load is
		// running.
		loadingBackground.setVisibility(View.VISIBLE);
		coverFrame.setVisibility(View.VISIBLE);

		// post defers the reveal until after layout, so the frame's position and size read below
		// are measured values and not zero.
		coverFrame.post(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// The reveal is centred on the frame and shrinks from a radius equal to its
					// longer side down to half the loading circle's width; for example, a
					// 1080x1920 frame and a 200-pixel circle give a start radius of 1920 and an
					// end radius of 100.
					int cx = (coverFrame.getLeft() + coverFrame.getRight()) / 2;
					int cy = (coverFrame.getTop() + coverFrame.getBottom()) / 2;
					float startRadius = (float) Math.max(coverFrame.getWidth(), coverFrame.getHeight());

					Animator openingAnim = ViewAnimationUtils.createCircularReveal(
							coverFrame,
							cx, cy, startRadius, loadingCircle.getWidth() / 2);
					openingAnim.setInterpolator(new AccelerateDecelerateInterpolator());
					openingAnim.setDuration(1000);
					openingAnim.start();

					// GetData starts only when the reveal ends, so the download begins once the
					// logo, circle and spinner are in place.
					openingAnim.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							logo.setVisibility(View.VISIBLE);
							loadingCircle.setVisibility(View.VISIBLE);
							coverFrame.setVisibility(View.INVISIBLE);
							progressBar.setVisibility(View.VISIBLE);
							GetData getData = new GetData();
							getData.execute();
						}
					});


				} else {
					// ANIMATION FOR BELOW API 21
					coverFrame.setVisibility(View.INVISIBLE);
					// Below API 21 there is no circular reveal, so the views jump straight to
					// their final state and GetData starts at once.
					logo.setVisibility(View.VISIBLE);
					loadingCircle.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					GetData getData = new GetData();
					getData.execute();
				}
			}
		});
	}

	/**
	 * Hiding loadingBackground again re-enables tap handling in onClick.
	 */
	private void disableLoadingProgress() {
		coverFrame.setVisibility(View.INVISIBLE);
		logo.setVisibility(View.INVISIBLE);
		loadingCircle.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		loadingBackground.setVisibility(View.INVISIBLE);

	}

	@SuppressLint("NewApi")  
	@Override  
	public void onStart() {
		super.onStart();  

		// isInBackground is cleared here and in onRestart and set in onPause and onStop; GetData
		// reads it to decide whether to show an existing lobby again.
		isInBackground = false;
	}  

	@SuppressLint("NewApi")  
	@Override  
	public void onPause() {
		super.onPause();  

		isInBackground = true;
	}  

	@SuppressLint("NewApi")
	@Override  
	public void onRestart() {
		super.onRestart();  

		isInBackground = false;
	}  

	@SuppressLint("NewApi")	
	@Override  
	public void onStop() {
		super.onStop();  

		isInBackground = true;
	}

	@Override
	public void onClick(View v) {

		// Taps are ignored while the loading overlay is up, so a second GetData cannot start
		// during a running load.
		if (loadingBackground.getVisibility() != View.VISIBLE){
			switch(v.getId()) {
				case R.id.activity_landing_btn_members: {
					EzLog.d(TAG, "AASBO - PRESSED members.");
					boolean requireLoginPage= true;

					ProfileManager profileMgr = new ProfileManager(this);



					Intent intent;

					if ( requireLoginPage ) {
						// A signed-in member goes straight to the member list with the extras
						// below; otherwise the member login screen opens.
						if ( profileMgr.isMemberSignedIn() ) {
							intent  = new Intent(this, Activity_MembersPeopleMenu.class);
							intent.putExtra("userType", "1");
							intent.putExtra("userTypeName", "members");
							intent.putExtra("header", "Members");
							intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						} else {

							intent  = new Intent(this, Activity_MembersLogin.class);
						}
					} else {
						intent  = new Intent(this, Activity_MembersPeopleMenu.class);
						intent.putExtra("userType", "1");
						intent.putExtra("userTypeName", "members");
						intent.putExtra("header", "Members");
						intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					}

					startActivity(intent);
					// Unlike the other shortcuts, this one finishes the landing activity, so it is
					// removed from the back stack.
					finish();
					return;
				}
				case R.id.activity_landing_btn_calender: {
					EzLog.d(TAG, "AASBO - PRESSED calender.");
					// The calendar, courses and news shortcuts only start their screens; the
					// landing activity stays underneath.
					Intent intent  = new Intent(this, Activity_MembersCalendar.class);
					intent.putExtra("userType", "1");
					intent.putExtra("userTypeName", "attendees");
					intent.putExtra("header", "CALENDAR");
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					startActivity(intent);
					break;
				}

				case R.id.activity_landing_btn_courses: {
					EzLog.d(TAG, "AASBO - PRESSED courses.");
					Intent intent  = new Intent(this, Activity_MembersInfoList.class);
					intent.putExtra("contentType", "2");
					intent.putExtra("infoHeader", "Prof Dev");
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					startActivity(intent);
					break;
				}
				case R.id.activity_landing_btn_news: {
					EzLog.d(TAG, "AASBO - PRESSED news.");
					Intent intent  = new Intent(this, Activity_MembersInfo.class);
					intent.putExtra("contentType", "1");
					intent.putExtra("infoHeader", "News");
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					startActivity(intent);
					break;
				}
				default: {
					// Every other view with this listener is one of the four configurable
					// Button_Landing instances, so the cast holds for them.
					buttonAction((Button_Landing) v);
					break;
				}
			}

		}

	}
	
	private void buttonAction(Button_Landing pressedButton) {
		
		int function = pressedButton.getFunction();
		
		switch(function) {
		
			case FUNCTION_OPEN_CONTENT: {
				// Function 1 shows the button's stored content in a landing info dialog.
				showInfoDialog(pressedButton.getContent());
				
				break;
			}
			case FUNCTION_OPEN_PROJECTS: {
				EzLog.d(TAG, "TUTANKAMON - PRESSED PROJECTS."); 
				// Function 2 starts the loading reveal, which ends by running GetData.
				enableLoadingProgress();
				break;
			}

			case FUNCTION_SHOWINFO: {

				// The color comes from the launching intent's moduleColor extra, or from the
				// ThemeColor stored in shared preferences when that extra is missing.
				String color = this.getIntent().getStringExtra("moduleColor");
				if (color == null) color = new EzSPHolder(this).getString("ThemeColor");
				Dialog_Info_List dialog = new Dialog_Info_List(this, pressedButton.getContent(),color);
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
				break;
			}
		}
	}
	
	private void showInfoDialog(String content) {
		
		// The content string is passed unchanged to Dialog_Landing_Info, using the AppCompat
		// dialog theme.
		Dialog_Landing_Info dialog = new Dialog_Landing_Info(this, content, com.onesignal.R.style.Theme_AppCompat_Dialog);
	    dialog.show();
	    
	}
	
	private void setupButtons() {

		DBWriter db = new DBWriter(this);

		Cursor buttonCursor = db.getLandingButtons();

		int cnt = buttonCursor.getCount();

		String position, text, color, image;
		String function, content;

		// Each button row is passed to initButton in cursor order; when rows share a Sorting
		// value, the later row overwrites the earlier one's function and content.
		if (buttonCursor.moveToFirst()) {
			do {
				position = buttonCursor.getString(buttonCursor.getColumnIndex("Sorting"));
				text = buttonCursor.getString(buttonCursor.getColumnIndex("Topic"));
				color = buttonCursor.getString(buttonCursor.getColumnIndex("StyleCode"));
				image = buttonCursor.getString(buttonCursor.getColumnIndex("btnImage"));
				function = buttonCursor.getString(buttonCursor.getColumnIndex("ContentType"));
				content = buttonCursor.getString(buttonCursor.getColumnIndex("Content"));

				// the "Destinations" button opens the info list instead
				if (text.equals("Destinations")) {
					// Example: a row titled "Destinations" with ContentType "1" becomes function 4
					// with content "3", so tapping it opens Dialog_Info_List instead of the
					// landing info dialog.
					function = "4";
					content = "3";
				}


				initButton(position, text, color, image, function, content);

			} while (buttonCursor.moveToNext());
		}

		buttonCursor.close();
		db.close();
		
	}

	private void initButton(String position, String text, String color, String image,
							String function, String content) {

		// StyleCode may be stored without the leading hash; for example, "1a2b3c" becomes
		// "#1a2b3c" so Color.parseColor accepts it.
		if (!color.startsWith("#")) {
			color = "#" + color;
		}
		// the refresh button only exists in member apps
		if (refresButton != null) {
			// This runs for every row, so the refresh button ends up with the color of the last
			// row read.
			refresButton.getBackground().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
		}

		// is the button supposed to be at top, middle or bottom
		int id = Integer.valueOf(position);
		Log.i("ProjectID: ",""+id);

		// btn1 and btn2 are recolored and retitled on every row, whatever its position, and their
		// text comes from introLinks slots 1 and 2, not from the row's Topic; btnProj's text is
		// never set here.
		btn1.setBackgroundColor(Color.parseColor(color));
		btn2.setBackgroundColor(Color.parseColor(color));

		// landingpageButton names
		btn1.setText(buttonName[1]);
		btn2.setText(buttonName[2]);

		// Sorting maps to buttons as 1 to btnProj, 2 to btn1, 3 to btn2 and 4 to btn3; any other
		// value matches no case and changes only the colors and titles set above.
		switch (id) {
		case 1:
			btnProj.setVisibility(View.VISIBLE);

			// leadingAge
			try {
				// A null or non-numeric ContentType makes Integer.valueOf throw
				// NumberFormatException, which is swallowed, so the button keeps the function it
				// had.
				btnProj.setFunction(Integer.valueOf(function));
			} catch (NullPointerException | NumberFormatException ex){
			}
			try {
				btnProj.setContent(content);
			} catch (NullPointerException | NumberFormatException ex){
			}

			break;
		case 2:
			btn1.setVisibility(View.VISIBLE);

			// leadingAge
			try {
				btn1.setFunction(Integer.valueOf(function));
			} catch (NullPointerException | NumberFormatException ex){
			}
			try {
				btn1.setContent(content);
			} catch (NullPointerException | NumberFormatException ex){
			}

			break;
		case 3:
			btn2.setVisibility(View.VISIBLE);

			// leadingAge
			try {
				btn2.setFunction(Integer.valueOf(function));
			} catch (NullPointerException | NumberFormatException ex){
			}
			try {
				btn2.setContent(content);
			} catch (NullPointerException | NumberFormatException ex){
			}

			break;
		case 4:
			// Position 4 still stores a function and content on btn3 but keeps it hidden.
			btn3.setVisibility(View.GONE);

			try {
				btn3.setFunction(Integer.valueOf(function));
			} catch (NullPointerException | NumberFormatException ex){
			}
			try {
				btn3.setContent(content);
			} catch (NullPointerException | NumberFormatException ex){
			}

			break;
		}
	}
	
	
	@Override
	public void interestingEvent() {
		// Called through the InterestingEvent interface; this activity is passed to Dialog_Lobby
		// when GetData creates it, and dismissing first means the dialog does not outlive the
		// finishing activity.
		if (lobby != null && lobby.isShowing()) {

			lobby.dismiss();
		}
		finish();
	}


	/** Downloads the project lobby and then shows the lobby dialog */
	private class GetData extends AsyncTask<String, Void, String> {

		boolean hasProjectsLoadedOnDatabase = false;
	
		RESTManager restMgr;
		/**
		 * Created when the task is constructed, on the UI thread inside the reveal callback,
		 * before onPreExecute runs.
		 */
		DBWriter db = new DBWriter(Activity_Landing.this);
		Cursor c;
		
		public GetData() {}


		@Override
		protected void onPreExecute() {
			// RESTManager is built on the UI thread in onPreExecute, before doInBackground uses it
			// off that thread.
			restMgr = new RESTManager(Activity_Landing.this);

			c = db.getLobbyAllActive();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on the worker thread; nothing from the call is returned, so onPostExecute
			// always receives null.
			restMgr.getProjectLobby();

			c.close();
			db.close();
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ProfileManager pm = new ProfileManager(Activity_Landing.this);

			EzSPHolder spHolder = new EzSPHolder(Activity_Landing.this);
			// currentProjectID is cleared before the lobby opens, so no project is left selected.
			spHolder.putString("currentProjectID", "");
			// The first lobby is shown even if the activity is in the background; an existing
			// lobby is shown again only when it is hidden and the activity is in the foreground.
			if(lobby == null) {
				lobby = new Dialog_Lobby(Activity_Landing.this, Activity_Landing.this);
				
				lobby.show();
			} else if(!lobby.isShowing() && !isInBackground) {
				lobby.show();
				EzLog.d(TAG, "TUTANKAMON - SHOW PROJECTS!"); 
			} else {
				EzLog.d(TAG, "TUTANKAMON - LOBBY ALREADY SHOWING!"); 
			}
			
			if (lobby == null) {
				EzLog.d(TAG, "TUTANKAMON - LOBBY WAS NULL!"); 
			}

			Handler mHandler = new Handler();
			// The overlay stays up another 500 ms after the lobby is shown, so taps on the landing
			// buttons remain blocked while the dialog appears.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					disableLoadingProgress();
				}
			}, 500);


		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class UpdateMembersAsync extends AsyncTask<String, Void, String>{

		/**
		 * Both fields are built when the task is constructed, which happens on the UI thread in
		 * the confirmation dialog's Yes handler.
		 */
		RESTManager restMgr = new RESTManager(Activity_Landing.this);

		private ProgressDialog pd = new ProgressDialog(Activity_Landing.this,
				com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);

		public UpdateMembersAsync() {}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot dismiss the progress dialog before onPostExecute
			// does.
			pd.setCancelable(false);
			pd.setMessage("Updating members, Please wait.");
			// A failure to show the dialog is only logged, so the download still goes ahead
			// without a visible progress dialog.
			try {
				pd.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Network is checked once; if it is unavailable, none of the downloads run and
			// onPostExecute still performs the merge.
			if (restMgr.networkAvailable()) {
				// The downloads run one after another on the worker thread, in the order listed.
				restMgr.getMembersUser();
				restMgr.getMembersInfo();
				restMgr.getMembersAgenda();
				restMgr.getMembersAutomatch();
				restMgr.getOffers();
				restMgr.setProjectSettings();
				restMgr.getLandingpage();
				restMgr.getLandingPageButtons();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			DBWriter db = new DBWriter(Activity_Landing.this);

			// Runs on the UI thread after the downloads: rows from getAllNewMembersData are handed
			// to updateMembersUserDao before the database is closed.
			Cursor newMembers = db.getAllNewMembersData();

			db.updateMembersUserDao(newMembers);

			db.close();

			pd.dismiss();

			// Network is checked again here, so the toast reflects the connection now, not during
			// the download; if the network drops after the downloads, the no-connection message
			// still appears.
			if (!restMgr.networkAvailable()) {

				Toast.makeText(Activity_Landing.this,
						Activity_Landing.this.getResources().getString(R.string
								.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_LONG).show();
			} else {

				Toast.makeText(Activity_Landing.this, "Members updated.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
}
