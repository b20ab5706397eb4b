/*
 * Hosts one content module as swipeable tab pages, chosen by the module ID in the launching
 * intent. onCreate reads intent extras and shared preferences, builds a ModuleSetting through
 * getModuleSetting, and wraps it in one SwipeyTabsPagerAdapter that the ViewPager and the
 * SwipeyTabs strip share. It then themes the header, bottom button and colours and picks the
 * starting page. The page on screen decides the round bottom button and the automatch badge
 * through setButtonIconAndAutomatch; shrink animations hide those views in onAnimationEnd.
 * Barcode-scan results add business cards, and the profile and business-card callbacks rebuild the
 * pager through updateAdapters.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzMeasurer;
import com.zalribex.ez.utils.EzUnixTime;

import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.ImageLoader_cacheHolder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import se.zaltero.android.nativemint.custom.SponsorContainer;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.FragmentMother;
import se.zaltero.android.nativemint.fragments.Fragment_List_Messages;
import se.zaltero.android.nativemint.interfaces.Callback_ProfileUpdate;
import se.zaltero.android.nativemint.interfaces.Callback_businesscards;
import se.zaltero.android.nativemint.modulesettings.ModuleSetting;
import se.zaltero.android.nativemint.modulesettings.ModuleSettingCreator;
import se.zaltero.android.nativemint.other.SyncManager;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabs;
import se.zaltero.android.nativemint.swipeytabs.SwipeyTabsPagerAdapter;

/**
 * Serves as the listener for its own shrink animations and receives the profile and business-card
 * update callbacks.
 */
public class Activity_ContentDisplayer extends FragmentActivity implements Animation.AnimationListener, Callback_ProfileUpdate, Callback_businesscards{
	
	// Activity Variables
	// Main
	private static String TAG = Activity_ContentDisplayer.class.getSimpleName();
	/**
	 * Lists the fragments, name and entry view of the module; getModuleSetting fills it in and
	 * reloadFragments rebuilds it.
	 */
	private ModuleSetting moduleSetting;
	/**
	 * Colour string taken from the intent, or from the module setting when no module ID was
	 * passed; parsed with Color.parseColor in onCreate.
	 */
	public String moduleColor;
	/**
	 * Read from the "theme" preference: 2 selects the _dark drawables and dark grey header and
	 * bottom bar, 1 only recolours the header, any other value keeps the layout defaults.
	 */
	int theme;
	ProfileManager profileMgr;
	EzSPHolder spHolder;	
	FragmentManager fragmentManager;
	SwipeyTabsPagerAdapter adapter;
	/**
	 * Gates all automatch badge handling in setButtonIconAndAutomatch; when false the badge is
	 * never shown or hidden.
	 */
	boolean projectHasInterests;
	
	// Main
	private ViewPager mViewPager;
	private SwipeyTabs mTabs;
	
	
	// Title
	public ImageView backArrow;
	public ImageView menuRight;
	private TextView title;

	// Extra Menu
	private Menu menu;

	// Bottom 
	private RelativeLayout bottomMaster;
	private LinearLayout button;
	public ImageView buttonIcon;
	private LinearLayout buttonIconBG;
	private LinearLayout automatchBackground;
	Intent messageServiceIntent;
	private boolean automatch;
	
	// Animation
	Animation iconGrow;
	Animation iconShrink;
	Animation iconImageGrow;
	Animation automatchGrow;
	Animation automatchShrink;

	// Sponsor
	private SponsorContainer sponsorContainer;


	/**
	 * Parsed from the "automatchJSON" extra and passed to the setting creator for module "666";
	 * stays null when the extra is missing or cannot be parsed.
	 */
	JSONObject automatchJSON;
	private ImageView backHomeBtn;
	private LinearLayout backColor;
	private ImageView automatchButton;
	String moduleID;
	/**
	 * Falls back to -57 when the extra is missing; only module "3" passes it to the setting
	 * creator.
	 */
	private int agendaPosition;
	/**
	 * Passed to the setting creator for modules 2, 8, 14 and 22 to 28.
	 */
	private String infoHeader;
	/**
	 * Set as the filter of the first fragment's setting for the same group of module IDs.
	 */
	private String infoID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contentdisplayer);
		
		 profileMgr = new ProfileManager(this);
		// The service is started on every create with the profile ID and stop flag "false".
		messageServiceIntent = new Intent(this, Service_CheckMessage.class).putExtra("uID", profileMgr.getID()).putExtra("stop", "false");
		startService(messageServiceIntent);
		 spHolder = new EzSPHolder(this);
		
		
		fragmentManager = getSupportFragmentManager();

		
		// trying to set theme
		EzSPHolder  spHolder = new EzSPHolder(this);
		theme = spHolder.getInt("theme");
		
		projectHasInterests = spHolder.getBoolean("HasInterests");
		
		
		// Master Intent
		Intent motherIntent = getIntent(); 
		
		try {
			// A null or malformed extra throws here; the exception is printed and automatchJSON
			// keeps its null value.
			automatchJSON = new JSONObject(getIntent().getStringExtra("automatchJSON"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		infoID = motherIntent.getStringExtra("infoID");
		infoHeader = motherIntent.getStringExtra("infoHeader");
		agendaPosition = motherIntent.getIntExtra("agendaPosition", -57);
		
		moduleID = motherIntent.getStringExtra("moduleID");
		// -1 means no page was requested; module "3" may replace it with today's page, and
		// otherwise the setting's entry view is used.
		int entryView = motherIntent.getIntExtra("EntryView", -1);
		moduleColor = motherIntent.getStringExtra("moduleColor");
		String openConversation = null;
		try {
			openConversation = motherIntent.getStringExtra("openConvertsation");
		} catch (Exception e) {
			e.printStackTrace();
		}


		// ########################################
		// #### Getting Settings for this View #### 
		// ########################################
		getModuleSetting(moduleID);

		// #########################
		// #### ALL VIEWS HERE! ####
		// #########################

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTabs = (SwipeyTabs) findViewById(R.id.swipeytabs);


		title = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);

		LinearLayout sideColor = (LinearLayout) findViewById(R.id.activity_contentdisplayer_sidecolor);

		LinearLayout iconBackground = (LinearLayout) findViewById(R.id.activity_contentdisplayer_iconlayout);
		automatchBackground = (LinearLayout) findViewById(R.id.activity_contentdisplayer_automatchbackground);

		// Sponsor
		sponsorContainer = (SponsorContainer) findViewById(R.id.sponsorContainer);
		// Sponsors are loaded first so hasSponsors can decide the bottom padding at the end of
		// onCreate.
		sponsorContainer.loadSponsors(moduleID);

		// Any NullPointerException in the setup below, for example a null moduleSetting, is logged
		// and closes the activity with finish().
		try {
			// #########################
			// #### Header Options #####
			// #########################

			title.setText(moduleSetting.getModuleName());

			// ###################################
			// #### Checking for deep view message
			// Checking if the fragment with ID and filter.
			if (moduleID.equals("2") || moduleID.equals("8") ||
					moduleID.equals("14") || moduleID.equals("22") || moduleID.equals("23") || moduleID.equals("24") || moduleID.equals("25") || moduleID.equals("26") || moduleID.equals("27") || moduleID.equals("28"))
			{
				// This ID list matches the info branch in getModuleSetting, so the first fragment
				// of those settings receives infoID as its filter.
				moduleSetting.getFragmentSetting(0).setFilter(infoID);
			}

			// #########################
			// ### Fragments Options ###
			// #########################

			// Initiates viewpager
			 
			adapter = new SwipeyTabsPagerAdapter(this, fragmentManager, mViewPager, moduleSetting);


			// checking if there is a message for me!
			if(openConversation != null){
				// Only the first Fragment_List_Messages found gets openMessage; the loop stops
				// there.
				for (Fragment s : adapter.getFragments()){

					if (s instanceof Fragment_List_Messages) {
						Fragment_List_Messages listMessages = (Fragment_List_Messages)s;
						listMessages.openMessage(openConversation, Activity_ContentDisplayer.this);

						break;
					}
				}
			}

			// Assigns viewpager
			mViewPager.setAdapter(adapter);

			// Initiates Swipetabs viewpager
			mTabs.setAdapter(adapter);
	        mTabs.setCallBack(this);
			// The tab strip listens to page changes so it follows swipes on the pager.
			mViewPager.setOnPageChangeListener(mTabs);


			// #########################
			// #### Bottom Options #####
			// #########################
			bottomMaster = (RelativeLayout) findViewById(R.id.bottomLayout);


			button = (LinearLayout) bottomMaster.findViewById(R.id.mintbutton);
			// Set invisable at from start
			button.setVisibility(View.GONE);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Every page must be a FragmentMother or this cast throws; the press goes to
					// the page on screen.
					FragmentMother fragment = (FragmentMother) adapter.getItem(mViewPager.getCurrentItem());
					fragment.exeButtonPress();
					buttonIconBG.startAnimation(iconImageGrow);
				}
			});
			buttonIcon = (ImageView) button.findViewById(R.id.mintbuttonimage);
			buttonIconBG = (LinearLayout) button.findViewById(R.id.mintbuttonimagebackground);

			// Set darkmode icons and black background
			switch (theme){
			case 2:
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_circle_bg_dark));
				break;
			default:
				break;
			}


			// #########################
			// #### Animation Options ##
			// #########################
			iconGrow = AnimationUtils.loadAnimation(this, R.anim.icon_grow);
			iconShrink = AnimationUtils.loadAnimation(this, R.anim.icon_shrink);
			iconImageGrow = AnimationUtils.loadAnimation(this, R.anim.icon_grow_image);
			automatchShrink = AnimationUtils.loadAnimation(this, R.anim.icon_automatch_shrink);
			automatchGrow = AnimationUtils.loadAnimation(this, R.anim.icon_automatch_grow);

			// Only the shrink animations get the listener, because onAnimationEnd must set the
			// view to GONE once they finish; grow animations need no end step.
			iconShrink.setAnimationListener(this);
			automatchShrink.setAnimationListener(this);

			// #########################
			// #### Color Options ######
			// #########################
			int color;
			// A null moduleColor throws NullPointerException in parseColor and falls back to the
			// "ThemeColor" colour from Utils.
			try {
				color = Color.parseColor(moduleColor);
			} catch (NullPointerException e) {
				e.printStackTrace();
				new Utils(this);
				color = Utils.getThemeColor("ThemeColor");
			}
			// The same colour goes to five views so the tab strip, side bar, icon and badge
			// backgrounds match.
			buttonIconBG.setBackgroundColor(color);
			mTabs.setBackgroundColor(color);
			sideColor.setBackgroundColor(color);
			iconBackground.setBackgroundColor(color);
			automatchBackground.setBackgroundColor(color);
			

			if(new EzSPHolder(this).getBoolean("automatch")){
				automatch = true;
			}else{
				automatch = false;
			}

			automatchButton = (ImageView) findViewById(R.id.activity_contentdisplayer_btn_automatch);
			automatchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				
				}
			});


			// #########################
			// ######## Homebutton #####
			// #########################
			backHomeBtn = (ImageView) findViewById(R.id.homeicon);
			// The home icon, side colour bar, back arrow, right menu and title each go back only
			// when moduleID is "666"; for any other module the click does nothing.
			backHomeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if(moduleID.equals("666"))
						onBackPressed();

				}
			});

			backColor = (LinearLayout) findViewById(R.id.activity_contentdisplayer_sidecolor);
			backColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(moduleID.equals("666"))
						onBackPressed();
				}
			});

			backArrow = (ImageView)findViewById(R.id.backarrow);
			backArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if(moduleID.equals("666"))
						onBackPressed();
				}
			});
			
			menuRight = (ImageView)findViewById(R.id.menu_right);
			menuRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if(moduleID.equals("666"))
						onBackPressed();
				}
			});

			// #########################
			// ### Header & Tab theme ##
			// #########################

			// HOME AND TITLE
			RelativeLayout header = (RelativeLayout) findViewById(R.id.agenda_header);
			
			TextView headerText = (TextView) findViewById(R.id.activity_contentdisplayer_header_title);

			headerText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if(moduleID.equals("666"))
						onBackPressed();

				}
			});


			// Theme 1 recolours the header only; theme 2 also darkens the bottom bar and turns the
			// title white.
			switch (theme){
			case 1:

				header.setBackgroundColor(Color.parseColor(getString(R.color.Mercury)));
				break;
			case 2:
				bottomMaster.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));

				header.setBackgroundColor(Color.parseColor(getString(R.color.DarkGrayDarkest)));
				headerText.setTextColor(Color.parseColor(getString(R.color.White)));
				break;
			default:
				break;
			}

			// Home icon per module
			if(moduleID.equals("2"))	{

				// Set theme icons
				switch (theme){
				case 1:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
					break;
				case 2:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
					break;
				default:
					break;
				}
			}

			if(moduleID.equals("3"))	{

				// Set theme icons
				switch (theme){
				case 1:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_agenda);
					break;
				case 2:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_agenda_dark);
					break;
				default:
					break;
				}
			}

			if(moduleID.equals("4"))	{

				// Set theme icons
				switch (theme){
				case 1:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_social);
					break;
				case 2:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_social_dark);
					break;
				default:
					break;
				}
			}


			if(moduleID.equals("8"))	{

				// Set theme icons
				switch (theme){
				case 1:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
					break;
				case 2:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
					break;
				default:
					break;
				}
			}


			// Social stream
			if(moduleID.equals("13"))	{

				// Set theme icons
				switch (theme){
				case 1:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_social);
					break;
				case 2:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_social_dark);
					break;
				default:
					break;
				}
			}
			
			
			// info module
			
			  if(moduleID.equals("14")) {

                // Set theme icons
                switch (theme){
                    case 1:
                        backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                        break;
                    case 2:
                        backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                        break;
                    default:
                        break;
                }
              }
              
              if(moduleID.equals("22")) {

                  // Set theme icons
                  switch (theme){
                      case 1:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                          break;
                      case 2:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                          break;
                      default:
                          break;
                  }
                }
              
              if(moduleID.equals("23")) {

                  // Set theme icons
                  switch (theme){
                      case 1:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                          break;
                      case 2:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                          break;
                      default:
                          break;
                  }
                }
              
              if(moduleID.equals("24")) {

                  // Set theme icons
                  switch (theme){
                      case 1:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                          break;
                      case 2:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                          break;
                      default:
                          break;
                  }
                }
              
              if(moduleID.equals("25")) {

                  // Set theme icons
                  switch (theme){
                      case 1:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                          break;
                      case 2:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                          break;
                      default:
                          break;
                  }
                }
              
              if(moduleID.equals("26")) {

                  // Set theme icons
                  switch (theme){
                      case 1:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                          break;
                      case 2:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                          break;
                      default:
                          break;
                  }
                }
              
              if(moduleID.equals("27")) {

                  // Set theme icons
                  switch (theme){
                      case 1:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                          break;
                      case 2:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                          break;
                      default:
                          break;
                  }
                }
              
              if(moduleID.equals("28")) {

                  // Set theme icons
                  switch (theme){
                      case 1:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info);
                          break;
                      case 2:
                          backHomeBtn.setBackgroundResource(R.drawable.icon_home_info_dark);
                          break;
                      default:
                          break;
                  }
                }
			
			
			// social stream
			if(moduleID.equals("9"))	{

				// Set theme icons
				switch (theme){
				case 1:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_social);
					break;
				case 2:
					backHomeBtn.setBackgroundResource(R.drawable.icon_home_social_dark);
					break;
				default:
					break;
				}
			}
			
			
			// #########################
			// #### Clearing search ####
			// #########################
						
			spHolder.delete("userSearchAgendaCategories");   
			spHolder.delete("userSearchAgendaLocations");   
			spHolder.delete("userSearchAgendaWords");
			
			spHolder.delete("userSearchPersonCategories");   
			spHolder.delete("userSearchPersonLocations");   
			spHolder.delete("userSearchPersonWords");
			
			
			EzLog.d(TAG, "NEWSEARCH - DELETED ALL SEARCH!");
			
			// checking if to display todays view!
			if(moduleID.equals("3")){
				
			// For module "3", this builds today's label so the pager can open on the page whose
			// header matches it.
			EzUnixTime converter = new EzUnixTime();
			String today = Long.valueOf(System.currentTimeMillis()/1000).toString();
			 // pad the seconds with zeros up to 13 digits
			 while(today.length() != 13){
		    	  today += "0";
		      }
			 
			 today = "/Date("+today+"+0000)/";
			 String todayFormatted = converter.getDayTextAndDateFromunix(today);
			// if a fragment header matches today, use its position as entry view
			 for(int i = 0 ; i < moduleSetting.getNumberOfFragments() ; i++){
			   // The loop does not break, so if several headers match, the last match sets the
			   // entry view; the position string is parsed as an int.
			   if(todayFormatted.equalsIgnoreCase(moduleSetting.getFragmentSetting(i).getHeader())){
				   entryView = Integer.parseInt(moduleSetting.getFragmentSetting(i).getPosition()); 
			   }
			  
			}
			 // not found to 2
			  if(entryView==-1)
				  entryView = 2;
			} 
			

			// #######################
			// #### Starting View ####
			// #######################
		
			// content
		try{
			// A -1 entry view falls back to the setting's entry view; the inner catch lets startup
			// continue if this throws NullPointerException.
			if (entryView == -1) {
				    // no entry view requested
					 mViewPager.setCurrentItem(moduleSetting.getEntryView());
			} else {
				
				mViewPager.setCurrentItem(entryView);
			}
			
			
		
		}catch(NullPointerException e) {e.printStackTrace();}


			// Sponsors?
			if (!sponsorContainer.hasSponsors()) {
				// With no sponsors the bottom bar is made fully transparent; with sponsors the
				// pager gets 60 dp of bottom padding, converted to pixels for the screen.
				bottomMaster.setBackgroundColor(Color.parseColor("#00000000"));
			} else {
				EzMeasurer measurer = new EzMeasurer(this);
				mViewPager.setPadding(0, 0, 0, measurer.getPixelsForDp(60));
			}
	
			
		} catch (NullPointerException e) {
			
			EzLog.d("Activity_ContentDisplayer", "nullpointer! in oncreate()");
			e.printStackTrace();
			finish();
			}



	}

	// ########################################
	// ##### Start ############################
	// ########################################

	@Override
	public void onStart() {
		super.onStart();


	}

	/**
	 * Chooses the creator overload by ID: "3" passes agendaPosition, 2, 8, 14 and 22 to 28 pass
	 * infoHeader, "666" passes automatchJSON, and every other non-null ID uses the two-argument
	 * form.
	 */
	private void getModuleSetting(String moduleID) {
		 
		if(moduleID != null) {
		if (!moduleID.equals("666") && !moduleID.equals("2") && !moduleID.equals("8") && !moduleID.equals("14") && !moduleID.equals("3") && !moduleID.equals("22") 
				&& !moduleID.equals("23") && !moduleID.equals("24") && !moduleID.equals("25") && !moduleID.equals("26") && !moduleID.equals("27") && !moduleID.equals("28")){
		
			moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleID);
			EzLog.d(TAG, "WHACK nr of fragments = " + moduleSetting.getNumberOfFragments());
		} else {
			if (moduleID.equals("3")){
				moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleID, agendaPosition);
			}else if(moduleID.equals("2") || moduleID.equals("8") || moduleID.equals("14") ||
					moduleID.equals("22") || moduleID.equals("23") || moduleID.equals("24") || moduleID.equals("25") || moduleID.equals("26") || moduleID.equals("27") || moduleID.equals("28")){		
				moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleID, infoHeader);
			}
			// automatch view
			else if(moduleID.equals("666")){
				moduleSetting = new ModuleSettingCreator().getModuleSetting(this, moduleID, automatchJSON);
			}
		}

		} else {
			// If the moduleID was null, the app will start a default fragment. In this case the socialstream
			
			this.moduleID = "13";
			// A null ID opens module "13"; its colour replaces moduleColor and its entry view is
			// forced to page 1. The rewritten moduleID is also what reloadFragments later uses.
			moduleSetting = new ModuleSettingCreator().getModuleSetting(this, this.moduleID);
			moduleColor = moduleSetting.getColor();
			moduleSetting.setEntryView(1);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();


		// Sponsors resume, then the pager is rebuilt only if another screen set the
		// "updateadapters" flag.
		sponsorContainer.setPaused(false);
		updateAdaptersIfNeeded();

		// Calls setButtonIconAndAutomatch once, about 500 ms after resume; onTick does nothing.
		CountDownTimer t = new CountDownTimer(500, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				setButtonIconAndAutomatch();
				EzLog.d(TAG, "CHECK Countdowntimer has finished(), should have set the buttonIconandautomaycj....");

			}
		};
		t.start();


	}


	@Override
	public void onStop() {
		

		fragmentManager = null;
				
		// Each time the activity stops, the image cache holder is cleared and both search-active
		// flags are reset to false.
		ImageLoader_cacheHolder.INSTANCE.clearCacheHolder();

		EzSPHolder sp = new EzSPHolder(Activity_ContentDisplayer.this);
		sp.putBoolean("SearchAgendaActive", false);
		sp.putBoolean("SearchPersonActive", false);
		
		super.onStop();
		
		
	}

	@Override
	public void onPause() {
		super.onPause();

		sponsorContainer.setPaused(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is only logged; super.onKeyDown still performs the normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EzLog.d(TAG, "PRESSED BACKBUTTON!!!!");
		}

		return super.onKeyDown(keyCode, event);  
		
	}
	
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		super.onActivityResult(requestCode, resultCode, intent);

		// IntentIntegrator returns null for results that did not come from its scan request, so
		// other results pass through untouched.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent); 


		if (scanResult != null) {
			String scanResultString = scanResult.getContents(); 

			if(scanResultString != null){
				scanResultString = scanResultString.trim();

				Boolean addSucess = false;

				// Three cases follow: a "MINTID:" prefix adds the friend locally; text containing
				// "^" needs sign-in and goes through the external sync; anything else is rejected.
				// Example: " MINTID: 42 " trims to "MINTID: 42", loses the prefix and trims again
				// to "42".
				if(scanResultString.startsWith("MINTID:")){

					scanResultString = scanResultString.replace("MINTID:", "");
					scanResultString = scanResultString.trim();

					// An ID that is empty after the prefix is removed leaves addSucess false, so
					// the cannot-find message is shown.
					if (!scanResultString.equals("")){
						final DBWriter db = new DBWriter(this); 
						addSucess = db.insertFriend(scanResultString);
					}

					if (addSucess) {
						Toast.makeText(Activity_ContentDisplayer.this, "Added business card.", Toast.LENGTH_SHORT).show();
						final String friendID = scanResultString;
						// sendFriend runs on a new thread only after the local insert succeeded;
						// the success toast is already shown and its outcome is not checked here.
						new Thread(new Runnable() {
							public void run() {
								new RESTManager(Activity_ContentDisplayer.this).sendFriend(friendID);
							}
						}).start();
					}
					else{
						Toast.makeText(Activity_ContentDisplayer.this, "Canxt find the user. Please update the app content and scan again.", Toast.LENGTH_LONG).show();
					}
				}
				else if (scanResultString.contains("^")){


					if(profileMgr.isSignedIn()){

						// keep only the part before the first '^'
						int firstIndexOfSpecialChar = scanResultString.indexOf("^");  
						// Keeps the text before the first "^": "AB12^x^y" becomes "AB12". A code
						// that starts with "^" becomes empty and nothing further happens, not even
						// a toast.
						scanResultString = scanResultString.substring(0, firstIndexOfSpecialChar); 



						if (!scanResultString.equals("")){

							final DBWriter db = new DBWriter(this); 

							Cursor c = db.getFriendByOtherSystemIDConfirmationCode(scanResultString);
							// No local friend with this confirmation code: the code is queued
							// under "ScanExternalArrays" and "syncExternalScan" is marked unsynced
							// before syncExternalQRScan is called.
							if(!c.moveToFirst()){

								// send the confirmation code...
								Toast.makeText(Activity_ContentDisplayer.this, "Syncing Scan", Toast.LENGTH_SHORT).show(); 


								spHolder.putDIYArrayString("ScanExternalArrays", scanResultString);

								SyncManager syncMgr = new SyncManager(this);
								syncMgr.setSynced("syncExternalScan", false);
								syncMgr.syncExternalQRScan(Activity_ContentDisplayer.this);

							}
							else{
								Toast.makeText(Activity_ContentDisplayer.this, "You already have this person's business card.", Toast.LENGTH_LONG).show();
							}

							// The cursor and database are closed on both the new-code and
							// already-known paths.
							c.close(); 
							db.close();

						}

					}

					else{
						Toast.makeText(Activity_ContentDisplayer.this, "Please sign in to scan", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(Activity_ContentDisplayer.this, "This QR code is not supported.", Toast.LENGTH_LONG).show();
				}
			}

		}

	}


	private void updateAdaptersIfNeeded(){

		// The flag is consumed once: after the rebuild it is set back to false, so later resumes
		// skip the rebuild.
		if(spHolder.getBoolean("updateadapters")){

			updateAdapters();

			spHolder.putBoolean("updateadapters", false);
		}

	}

	/**
	 * Attaches the existing adapter again so the pager and tabs rebuild their views. It returns to
	 * the page that was showing without a scroll animation, clears tab animations before and
	 * after, then refreshes the bottom button.
	 */
	public void updateAdapters(){

		mTabs.clearAnimations();
		int currentView = mViewPager.getCurrentItem();

		mViewPager.setAdapter(adapter);
		mTabs.setAdapter(adapter);
		mViewPager.setCurrentItem(currentView, false);
		mTabs.clearAnimations();
		setButtonIconAndAutomatch();

	}

	/**
	 * Unlike updateAdapters, this rebuilds the module setting and makes a new adapter, rewiring
	 * the callback and page listener as in onCreate; it neither restores the current page nor
	 * refreshes the bottom button.
	 */
	public void reloadFragments() {
		
		 getModuleSetting(moduleID);
		 adapter = new SwipeyTabsPagerAdapter(this, fragmentManager, mViewPager, moduleSetting);
		 mViewPager.setAdapter(adapter);
		 mTabs.setAdapter(adapter);
		 mTabs.setCallBack(this);
		 mViewPager.setOnPageChangeListener(mTabs);
	
	}
	
	
	public void setButtonIconAndAutomatch() {
		EzLog.d(TAG," setButtonIcon!!!");
		// Reads the icon and automatch choice from the page on screen; every page must be a
		// FragmentMother.
		FragmentMother fragment = (FragmentMother) adapter.getItem(mViewPager.getCurrentItem());
		int drawableRes = fragment.getIconDrawableRes();

		// A positive resource ID shows the button and sets its icon; zero or a negative value
		// hides it.
		if (drawableRes > 0) {
			setMintButtonVisible(true);
			buttonIcon.setBackgroundResource(drawableRes);
			buttonIconBG.startAnimation(iconImageGrow);
		} else {
			EzLog.w(TAG, "int for the icon resource was null!");
			setMintButtonVisible(false);
		}
		// Automatch icon
		if(projectHasInterests){
			boolean shouldDisplay = fragment.shouldDisplayAutomatch();
			
			// The badge only animates when its visibility must change, so repeated calls do not
			// restart the grow; hiding ends as GONE in onAnimationEnd after automatchShrink.
			if(shouldDisplay && automatchBackground.getVisibility() == View.GONE){
				automatchBackground.setVisibility(View.VISIBLE);
				automatchBackground.startAnimation(automatchGrow);
			}
			if(!shouldDisplay && automatchBackground.getVisibility() == View.VISIBLE){
				automatchBackground.startAnimation(automatchShrink);
			}
		}

	}  

	public void setMintButtonVisible(boolean shouldBeVisible) {

		// The check on current visibility keeps the grow from replaying. During a shrink the
		// button stays VISIBLE until onAnimationEnd, so a second hide call in that window starts
		// the shrink again.
		if (shouldBeVisible && button.getVisibility() == View.GONE) {
			button.setVisibility(View.VISIBLE);
			button.startAnimation(iconGrow);

		}
		if (!shouldBeVisible && button.getVisibility() == View.VISIBLE) {
			button.startAnimation(iconShrink);

		}

	}


	@Override
	public void onAnimationEnd(Animation animation) {

		// Compares against the loaded animation instances by identity, so only iconShrink and
		// automatchShrink end with a view set to GONE.
		if (animation == iconShrink) {
			button.setVisibility(View.GONE);

		}

		if(animation == automatchShrink){
			automatchBackground.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	@Override
	public void updateProfile(int what, String data) { 
		// Only code 1 stores the interests and sets the "automatch" preference; every code still
		// sets the field and rebuilds the pager.
		switch(what){ 
		case 1:
			
			ProfileManager profileMgr = new ProfileManager(Activity_ContentDisplayer.this);
			profileMgr.setInterests(data);
			
			EzSPHolder spHolder = new EzSPHolder(this);
			spHolder.putBoolean("automatch", true);
			
			break;
		default:
			break;
		}
		automatch = true ;
		updateAdapters();
	}

	@Override
	public void updateBusinesscards() {
		updateAdapters();
	}



	}
