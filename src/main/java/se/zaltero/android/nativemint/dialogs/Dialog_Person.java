/*
 * Shows one person's profile in a full-screen dialog, built from a database row found by id, and
 * hides each section whose source fields are empty. The constructor reads the row into fields and
 * views in one pass. It then loads interest labels and, for role "8", the speaker's agenda list.
 * Later, onClick reads the same fields (phone, email, social links, map locations, user id) to
 * start intents or open other dialogs. The contact button writes the friend change to the database
 * and flips isFriend through toggleIsFriend, which redraws the buttons and notifies the caller's
 * InterestingEvent. It then sets a shared-preference flag and starts the profile updater service.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_MapOptimized;
import se.zaltero.android.nativemint.leadingage.Service_ProfileUpdater;
import se.zaltero.android.nativemint.other.ListViewInScrollViewUtility;
import se.zaltero.android.nativemint.other.SyncManager;

/**
 * Acts as its own click, event and animation listener, so a single onClick switch handles every
 * tappable view. Callbacks from agenda dialogs opened here come back through interestingEvent and
 * are passed on to the caller's listener.
 */
public class Dialog_Person extends Dialog implements View.OnClickListener, InterestingEvent, Animation.AnimationListener {
	
	/**
	 * Log tag used by every EzLog call in this class.
	 */
	private static String TAG = "TAGGG";
	
	/**
	 * getinterestsNamesAndDisplay appends labels to this with +=, so it starts empty and the
	 * constructor fills it once.
	 */
	String interestsToDisplay = "";
	/**
	 * Read from the "theme" preference; only the value 1 changes the scroll background and loads
	 * the plus and minus drawables.
	 */
	int theme;
	InterestingEvent ie;
	ProfileManager profileMgr;
	LoadImageAsync loadImage;
	String id, moduleColor;
	Animation iconGrow, imageFadeIn, iconGrowLeft, iconShrinkLeft;
	Activity context;
	ImageView image, twitter, facebook, linkedIn, mintbtnimage, mintbtnimageLeft;
	Button mintMessage, showOnMap;
	
	LinearLayout friend, mintbtnimagebackground, mintButtonLeftLayout, mintbtnimagebackgroundLeft,
				 aboutLayout, interestsLayout;
	TextView interests;
	
	Bitmap imageBitmap;
	
	private String nameStr, userID, userType, titleStr, companyStr, aboutStr, facebookPage, twitterPage, linkedInPage, fbImageId, country,
	city, stateStr, zipStr, adressStr, documentWebLink, interestsString, standNo;
	
	TextView exhibitorName, exhibitorTitle;
	
	/**
	 * Parsed from the row's MapLocations column; it stays null when there is no row or the JSON
	 * fails to parse, and the map button code checks for that.
	 */
	JSONArray mapLocations;
	/**
	 * Set to true only when the row's isFriend column is "1", and flipped by toggleIsFriend after
	 * each tap on the contact button.
	 */
	private boolean isFriend;
	private String phoneStr, emailStr;
	
	TextView emailTV, phoneTV, nameLastTV, countryTV, stateTV, zipTV, cityTV, adressTV;
	
	private String nameLastStr, pictureURL;
	boolean dismiss;
	
	TextView headerSpeaker;
	LinearLayout agendaLayout;
	
	/**
	 * Created and filled only for role "8"; setupAgendaListView turns these event ids into list
	 * items.
	 */
	ArrayList<String> agendaIdsForSpeaker;
	
	EzSPHolder spHolder;
	
	Drawable plus, minus;
	
	private boolean isSpeaker;
	
	/**
	 * Everything after setContentView depends on the layout's view ids, and every profile field is
	 * read from the first row that getPersonByID returns for id. The ie listener is called on
	 * every friend toggle and forwarded event, so it has to be non-null.
	 */
	public Dialog_Person(Activity context, String id, String moduleColor, InterestingEvent ie, boolean isFromMap) {
		super(context);
		
		// Android requires window features to be requested before setContentView, so this call has
		// to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fragment_profile_dialog);
		// The window is stretched to the full screen after the content view is set, so the dialog
		// covers the activity.
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		spHolder = new EzSPHolder(context);
		
		theme = spHolder.getInt("theme");
		
		this.ie = ie;
		
		profileMgr = new ProfileManager(context);
		
		this.id = id;
		this.moduleColor = moduleColor;
		
		iconGrow = AnimationUtils.loadAnimation(context, R.anim.icon_grow_image);
		imageFadeIn = AnimationUtils.loadAnimation(context, R.anim.activity_fade_in);
		iconGrowLeft = AnimationUtils.loadAnimation(context, R.anim.icon_grow_left);
		iconShrinkLeft = AnimationUtils.loadAnimation(context, R.anim.icon_shrink_left);
		
		iconShrinkLeft.setAnimationListener(this);
		
		this.context = context;
		image = (ImageView) findViewById(R.id.image);
		
		TextView name = (TextView) findViewById(R.id.header);
		TextView title = (TextView) findViewById(R.id.title);
		TextView company = (TextView) findViewById(R.id.company);
		TextView other = (TextView) findViewById(R.id.otherInfo);
		TextView about = (TextView) findViewById(R.id.dialog_person_description);
		twitter = (ImageView) findViewById(R.id.dialog_person_twitter_icon);
		facebook = (ImageView) findViewById(R.id.dialog_person_facebook_icon);
		linkedIn = (ImageView) findViewById(R.id.dialog_person_linkedin_icon);
		
		mintMessage = (Button) findViewById(R.id.dialog_person_mintmsg);
		showOnMap = (Button) findViewById(R.id.dialog_person_map);
		
		mintMessage.setOnClickListener(this);
		showOnMap.setOnClickListener(this);
		
		int xx = 0;
		int modColor = 0;
		// Accepts the colour with or without a leading hash: "3366CC" becomes "#3366CC" before
		// parsing. A null or unparsable value is caught here and leaves modColor at 0, which is
		// fully transparent.
		try {
			if(moduleColor.startsWith("#"))
			modColor = Color.parseColor(moduleColor);
			else 
				modColor = Color.parseColor("#"+moduleColor);
		} catch(Exception e) {
			xx++;
		}

		// The same modColor is applied to the buttons, the social icons and the section headers
		// further down.
		mintMessage.setBackgroundColor(modColor);
		showOnMap.setBackgroundColor(modColor);
		
		mintbtnimage = (ImageView) findViewById(R.id.mintbuttonimage);
			
		friend = (LinearLayout) findViewById(R.id.mintbutton);
		mintbtnimagebackground = (LinearLayout) findViewById(R.id.mintbuttonimagebackground);
		mintbtnimagebackground.setBackgroundColor(modColor);

		// LEFT MINT BUTTON
		mintButtonLeftLayout = (LinearLayout) findViewById(R.id.mintbutton_left);
		mintbtnimagebackgroundLeft = (LinearLayout) findViewById(R.id.mintbuttonimagebackground_left);
		mintbtnimagebackgroundLeft.setBackgroundColor(modColor);
		mintbtnimagebackgroundLeft.setOnClickListener(this);
		mintbtnimageLeft = (ImageView) findViewById(R.id.mintbuttonimage_left);

		LinearLayout mintButton = (LinearLayout) findViewById(R.id.mintbutton);
		mintButton.setVisibility(View.VISIBLE);

		twitter.setBackgroundColor(modColor);
		facebook.setBackgroundColor(modColor);
		linkedIn.setBackgroundColor(modColor);

		friend.setOnClickListener(this);
		twitter.setOnClickListener(this);
		facebook.setOnClickListener(this);
		linkedIn.setOnClickListener(this);

		aboutLayout = (LinearLayout) findViewById(R.id.dialog_person_about_layout);
		interestsLayout = (LinearLayout) findViewById(R.id.dialog_person_interests_layout);
		interests = (TextView) findViewById(R.id.profile_areasofinterest);

		// Every view filled inside the following if block depends on a first row existing; with no
		// row the fields stay null.
		DBWriter db = new DBWriter(context);
		Cursor c = db.getPersonByID(id);

		if(c.moveToFirst()) {

			// The last name is appended after a space only when it is non-empty: "Ann" and "Lee"
			// give "Ann Lee", while "Ann" and "" stay "Ann".
			nameStr = c.getString(c.getColumnIndex("FirstName"));
			String nameLastString = c.getString(c.getColumnIndex("LastName"));

			if(!nameLastString.equals(""))
				nameStr = nameStr + " " + nameLastString;

			userID = c.getString(c.getColumnIndex("UserID"));
			userType = c.getString(c.getColumnIndex("Roles"));
			titleStr = c.getString(c.getColumnIndex("Title"));
			companyStr = c.getString(c.getColumnIndex("CompanyName"));
			aboutStr = c.getString(c.getColumnIndex("Description"));

			aboutStr = aboutStr.trim();

			facebookPage = c.getString(c.getColumnIndex("UserFacebook"));
			twitterPage = c.getString(c.getColumnIndex("UserTwitter"));
			linkedInPage = c.getString(c.getColumnIndex("LinkedInID"));
			fbImageId = c.getString(c.getColumnIndex("FbUserID"));
			country = c.getString(c.getColumnIndex("Country"));
			city = c.getString(c.getColumnIndex("City"));
			stateStr = c.getString(c.getColumnIndex("USstate"));
			zipStr = c.getString(c.getColumnIndex("ZipCode"));
			adressStr = c.getString(c.getColumnIndex("Address"));
			documentWebLink = c.getString(c.getColumnIndex("DocumentLink"));

			interestsString = c.getString(c.getColumnIndex("UserProfileSettings"));

			interestsString.trim();

			standNo = c.getString(c.getColumnIndex("StandNo"));

			if(!userType.equals("1") || standNo.equals("") || standNo.equals("null")) {	
				other.setVisibility(View.GONE);
			} else {
				other.setVisibility(View.GONE);
			}

			name.setText(nameStr);

			exhibitorName = (TextView) findViewById(R.id.dialog_person_exhibitorname);
			exhibitorTitle = (TextView) findViewById(R.id.dialog_person_exhibitortitle);

			// For role "2" the header shows the company, and the person's name moves to the
			// exhibitor line. The trimmed title is shown, or its holder is hidden when empty. The
			// name holder is hidden when the trimmed company is empty.
			if(userType.equals("2")) {

				name.setText(companyStr);
				exhibitorName.setText(nameStr);

				titleStr = titleStr.trim();

				if(!titleStr.equals(""))
					exhibitorTitle.setText(titleStr);
				else {
					exhibitorTitle.setVisibility(View.GONE);
					LinearLayout holderTitle = (LinearLayout) findViewById(R.id.dialog_person_exhibitortitle_holder);
					holderTitle.setVisibility(View.GONE);
				}

				companyStr = companyStr.trim();

				if(companyStr.equals("")) {
					LinearLayout holder = (LinearLayout) findViewById(R.id.dialog_person_exhibitorname_holder);
					holder.setVisibility(View.GONE);
					exhibitorName.setVisibility(View.GONE);
				}


			} else {
				exhibitorName.setVisibility(View.GONE);
				exhibitorTitle.setVisibility(View.GONE);
			}

			//check if the person is included in any maplocations
			try {
				// MapLocations is stored as JSON array text; a parse error is only logged, leaving
				// mapLocations as it was.
				mapLocations = new JSONArray(c.getString(c.getColumnIndex("MapLocations")));

			} catch (JSONException e3) {
				e3.printStackTrace();
			}

			// Hides the map button when there are no locations or when the dialog was opened from
			// the map. The NullPointerException catch covers a mapLocations that failed to parse.
			try {
				if(mapLocations.length() == 0)
					showOnMap.setVisibility(View.GONE);
				else if(isFromMap)
						showOnMap.setVisibility(View.GONE);

			} catch (NullPointerException e2) {
				e2.printStackTrace();
				showOnMap.setVisibility(View.GONE);
			}

			// Hide mapicon if perons is opened from map
			try {
				// getParent returns null for an activity that is not embedded, and the resulting
				// exception is caught, leaving the button as it was.
				if(context.getParent().getClass().getSimpleName().equals("Activity_Map"))
					showOnMap.setVisibility(View.GONE);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			// A null or any value other than "1" leaves isFriend at its default of false.
			String isFriendStr = c.getString(c.getColumnIndex("isFriend"));

			if(isFriendStr != null)
				if(isFriendStr.equals("1")) {
					isFriend = true;
					mintButtonLeftLayout.setVisibility(View.VISIBLE);
				}

			phoneStr = c.getString(c.getColumnIndex("Phone"));
			emailStr = c.getString(c.getColumnIndex("Email"));

			emailTV = (TextView) findViewById(R.id.dialog_person_emailET);
			phoneTV = (TextView) findViewById(R.id.dialog_person_phoneET);

			nameLastTV = (TextView) findViewById(R.id.profile_name_last);
			countryTV = (TextView) findViewById(R.id.profile_country);
			stateTV = (TextView) findViewById(R.id.profile_state);
			zipTV = (TextView) findViewById(R.id.profile_zipcode);
			cityTV = (TextView) findViewById(R.id.profile_city);
			adressTV = (TextView) findViewById(R.id.profile_adress);



			phoneTV.setOnClickListener(this);
			emailTV.setOnClickListener(this);

			// SET COUNTRY TEXT

			countryTV.setText(country);
			stateTV.setText(stateStr);
			zipTV.setText(zipStr);
			cityTV.setText(city);
			adressTV.setText(adressStr);
			emailTV.setText(emailStr);
			phoneTV.setText(phoneStr);


			// SET IMAGE

			pictureURL = c.getString(c.getColumnIndex("UserPicture"));
			EzLog.d(TAG, "picture URL = " + pictureURL);
			if(pictureURL.equals("")) {
				String fbUid = c.getString(c.getColumnIndex("FbUserID"));
				if(!fbUid.equals(""))
					pictureURL = "http://graph.facebook.com/"+fbUid+"/picture?type=square";
			}

			headerSpeaker = (TextView) findViewById(R.id.dialog_person_header_speaker);
			// The header text is the preference word "wordSpeakerAction" followed by " AT".
			headerSpeaker.setText(spHolder.getString("wordSpeakerAction") + " AT");
			headerSpeaker.setBackgroundColor(modColor);

			// An exhibitor with a stand number gets "Booth: A12" (for standNo "A12") in place of
			// title and company. Other roles show title and company and hide both exhibitor
			// holders.
			if(userType.equals("2")) {
				if(standNo.equals("") || standNo.contains("null")) {
					nameLastTV.setVisibility(View.GONE);
				} else {
					nameLastTV.setText("Booth: " + standNo);
					title.setVisibility(View.GONE);
					company.setVisibility(View.GONE);
				}
			} else {
				nameLastTV.setVisibility(View.GONE);
				title.setText(titleStr);
				company.setText(companyStr);
				LinearLayout holder = (LinearLayout) findViewById(R.id.dialog_person_exhibitorname_holder);
				holder.setVisibility(View.GONE);
				LinearLayout holderTitle = (LinearLayout) findViewById(R.id.dialog_person_exhibitortitle_holder);
				holderTitle.setVisibility(View.GONE);
			}

			about.setText(aboutStr);



			//Hide icons
			if(twitterPage.equals(""))
				twitter.setVisibility(View.GONE);
			if(facebookPage.equals(""))
				facebook.setVisibility(View.GONE);
			if(linkedInPage.equals(""))
				linkedIn.setVisibility(View.GONE);
			if(aboutStr.equals("") || aboutStr.equals(" "))
				aboutLayout.setVisibility(View.GONE);
			if(phoneStr.equals(""))
				phoneTV.setVisibility(View.GONE);


			if(emailStr.equals(""))
				emailTV.setVisibility(View.GONE);

			LinearLayout holderEmail = (LinearLayout) findViewById(R.id.dialog_person_emailET_holder);
			LinearLayout holderPhone = (LinearLayout) findViewById(R.id.dialog_person_phoneET_holder);
			LinearLayout holderCountry = (LinearLayout) findViewById(R.id.profile_country_holder);
			LinearLayout holderCity = (LinearLayout) findViewById(R.id.profile_city_holder);
			LinearLayout holderState = (LinearLayout) findViewById(R.id.profile_state_holder);
			LinearLayout holderZip = (LinearLayout) findViewById(R.id.profile_zipcode_holder);
			LinearLayout holderAdress = (LinearLayout) findViewById(R.id.profile_adress_holder);

			// Each contact and location holder is hidden when its field is empty; the section
			// checks below read these visibilities back.
			if(phoneStr.equals(""))
				holderPhone.setVisibility(View.GONE);

			if(emailStr.equals(""))
				holderEmail.setVisibility(View.GONE);

			if(country.equals(""))
				holderCountry.setVisibility(View.GONE);

			if(city.equals(""))
				holderCity.setVisibility(View.GONE);

			if(stateStr.equals(""))
				holderState.setVisibility(View.GONE);

			if(zipStr.equals(""))
				holderZip.setVisibility(View.GONE);

			if(adressStr.equals(""))
				holderAdress.setVisibility(View.GONE);

			// Set to true only when all three social links are empty, together with hiding the
			// whole icon row.
			boolean socialMediaDoesNotExist = false;

			if(linkedInPage.equals("") && facebookPage.equals("") && twitterPage.equals("")) {
				LinearLayout smLayout = (LinearLayout) findViewById(R.id.dialog_person_sm_iconlayout);
				smLayout.setVisibility(View.GONE);
				socialMediaDoesNotExist = true;
			}

			if(interestsString.equals(""))
				interestsLayout.setVisibility(View.GONE);

			// The contact section is hidden only when phone, email and every social link are all
			// absent and the role is not "1"; role "1" always keeps it.
			if(holderEmail.getVisibility() == View.GONE && holderPhone.getVisibility() == View.GONE 
					&& socialMediaDoesNotExist && !userType.equals("1")) {
				LinearLayout contactLayout = (LinearLayout) findViewById(R.id.profile_number_email_layout);
				contactLayout.setVisibility(View.GONE);
			}

			// The location section goes only when all five of its holders are hidden.
			if(holderCountry.getVisibility() == View.GONE && holderState.getVisibility() == View.GONE
					&& holderZip.getVisibility() == View.GONE && holderCity.getVisibility() == View.GONE
					&& holderAdress.getVisibility() == View.GONE) {
				LinearLayout locationLayout = (LinearLayout) findViewById(R.id.profile_location_layout);
				locationLayout.setVisibility(View.GONE);
			}

		}
		// The person cursor and the database connection are closed here, once all the row's fields
		// have been read.
		c.close();
		db.close();

		if(pictureURL!=null && !pictureURL.equals(""))
		{
		}


		//Show interests
		if(interestsString.length() > 2) {
			//Hide []
			interestsString = interestsString.substring(1, interestsString.length() -1);
			//replace database id's with names and display

			getinterestsNamesAndDisplay();
		} else {
			interestsLayout.setVisibility(View.GONE);
		}


		agendaLayout = (LinearLayout) findViewById(R.id.dialog_person_speakeragenda_layout);


		// Role "8" marks a speaker; for that role each EventID the speaker is linked to is
		// collected in cursor order, and the list is built from them.
		if(userType.equals("8")) {

			//If speaker, get speakers agendas and display them in a connected listview

			agendaIdsForSpeaker = new ArrayList<String>();

			Cursor agendasC = db.getAgendasForSpeaker(id);

			if(agendasC.moveToFirst()) {
				do {
					EzLog.d(TAG, "This speaker speaks on agenda: " + agendasC.getString(agendasC.getColumnIndex("EventID")));
					agendaIdsForSpeaker.add(agendasC.getString(agendasC.getColumnIndex("EventID")));
				} while (agendasC.moveToNext());
			}

			agendasC.close();
			db.close();

			setupAgendaListView();

		} else {
			agendaLayout.setVisibility(View.GONE);
		}

		ScrollView sc = (ScrollView) findViewById(R.id.dialog_person_scrollview);

		// Posting runs the scroll after the pending layout pass, so the dialog opens at the top
		// even once the agenda list has been resized.
		sc.post(new Runnable() {
			public void run() {
				sc.scrollTo(0, 0);
			}
		});

		image.setOnClickListener(this);

		// Only theme 1 loads the plus and minus drawables; for other themes they stay null, and
		// setFriendBtnBackground sets a null background.
		switch (theme) {
		case 1: {
			sc.setBackgroundColor(Color.parseColor("#FFFFFF"));
			plus = context.getResources().getDrawable(R.drawable.btn_circle_icon_plus);

			minus = context.getResources().getDrawable(R.drawable.btn_circle_icon_minus);

			mintbtnimageLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_settings));
			break;
		}

		default:
			break;
		}
		// Draws the initial friend state and plays the grow animations. It runs before the left
		// button is made visible below, so it still sees the visibility set for friends above.
		setFriendBtnBackground();


		TextView headerContact = (TextView) findViewById(R.id.profile_header_contact_text);
		TextView headerLocation = (TextView) findViewById(R.id.profile_header_location_text);
		TextView headerAbout = (TextView) findViewById(R.id.dialog_person_header_about);
		TextView headerInterests = (TextView) findViewById(R.id.dialog_person_header_interest);

		headerContact.setBackgroundColor(modColor);
		headerLocation.setBackgroundColor(modColor);
		headerAbout.setBackgroundColor(modColor);
		headerInterests.setBackgroundColor(modColor);
		// The left button layout ends up visible whatever the friend state.
		mintButtonLeftLayout.setVisibility(View.VISIBLE);
	} 

	/**
	 * Turns the collected event ids into Agenda items through AdapterContentLoader. A null or
	 * empty result hides the whole agenda section. The list sits inside the scroll view, so its
	 * height is set from its children. Tapping an item whose id is not "header" opens
	 * Dialog_Agenda with this dialog as its listener, so its events are forwarded through
	 * interestingEvent.
	 */
	private void setupAgendaListView() {

		ListView listView = (ListView) findViewById(R.id.dialog_person_agenda_list);
		int theme = this.theme;

		ArrayList<Agenda> agendaArray = new AdapterContentLoader(context).getAgendaByArrayFromSpeaker(agendaIdsForSpeaker);

		if(agendaArray != null) {
			if(!agendaArray.isEmpty()) {
				Adapter_Agenda adapter = new Adapter_Agenda(context, agendaArray, true, moduleColor);

				listView.setAdapter(adapter);
				ListViewInScrollViewUtility.setListViewHeightBasedOnChildren2(listView);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressWarnings("unchecked")
					@Override 
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

						Agenda agenda = (Agenda) adapterView.getAdapter().getItem(position);

						if(!agenda.getId().equals("header")) {
							Dialog_Agenda dialogAgenda = new Dialog_Agenda(context, agenda.getId(), moduleColor, Dialog_Person.this);
							dialogAgenda.show();
						}
					}
				});
			} else {
				agendaLayout.setVisibility(View.GONE);
			}
		} else {
			agendaLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the label of each interest id and joins them with " , ", then cuts the trailing
	 * three characters. For example, "Food" and "Art" build "Food , Art , ", which becomes "Food ,
	 * Art". An empty cursor leaves the text empty.
	 */
	private void getinterestsNamesAndDisplay() {
		DBWriter db = new DBWriter(context);
		Cursor c = db.getInterestNamesByArray(interestsString);

		if(c.moveToFirst()) {
			do {
				interestsToDisplay += c.getString(c.getColumnIndexOrThrow("ValueLabel")) + " , ";
			} while (c.moveToNext());
			interestsToDisplay = interestsToDisplay.substring(0, interestsToDisplay.length() -3 );
		}
		c.close();
		db.close();
		EzLog.d(TAG, "Interests = " + interestsToDisplay);
		interests.setText(interestsToDisplay);
	}

	/**
	 * The back key dismisses the dialog, and the event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishActivity() {
		dismiss();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//IF MINT BUTTON IS PRESSED
		case R.id.mintbutton: {  //the plus icon

			if(!isFriend) {
				DBWriter db = new DBWriter(context);
				db.insertFriend(id);
				db.close();
				Toast.makeText(context, context.getResources().getString(R.string.com_itmmobile_mint_submenu_add_contact), 
						Toast.LENGTH_SHORT).show();
				new SyncManager(context).setSynced("syncBusinesscards", false);
			} else {
				DBWriter db = new DBWriter(context);
				db.removeFriend(id);
				db.close();
				Toast.makeText(context, context.getResources().getString(R.string.com_itmmobile_mint_submenu_remove_contact), 
						Toast.LENGTH_SHORT).show();
			}

			toggleIsFriend();
			// Mode 0 is MODE_PRIVATE. commit writes the "updateadapters" flag synchronously,
			// before the updater service is started.
			SharedPreferences.Editor editor = context.getSharedPreferences(SPConstants.SpHolderName, 0 ).edit();
			editor.putBoolean("updateadapters", true);
			editor.commit();

			//Start updater service
			startUpdateService();

			break;
		}
		// Signed-out users get the sign-in dialog instead; messages are addressed by userID, not
		// by the row id this dialog was opened with.
		case R.id.dialog_person_mintmsg: {
			if(!profileMgr.isSignedIn()){
				Dialog_SignIn_Alternatives signInView = new Dialog_SignIn_Alternatives(context, "You need to sign in to send messages.", moduleColor);
				signInView.show();
				// Show dialog not signed in
			} else {
				EzLog.d(TAG, "DEBUG MESS UID = " + userID);
				Dialog_Messages singleProfileMessage = new Dialog_Messages(context, userID, false, null);
				singleProfileMessage.show();
			}

			break;
		}
		// One location or several, the intent carries the PinID of the first entry as a string
		// extra "pinID". A missing PinID is only logged.
		case R.id.dialog_person_map: 

			if(mapLocations != null) {
				EzLog.d(TAG, "MAPLOCATION For agenda count = " + mapLocations.length());
				if(mapLocations.length() > 1 ) {

					try {

						JSONObject location = mapLocations.getJSONObject(0);
						Intent intent = new Intent(context, Activity_MapOptimized.class);
						intent.putExtra("pinID", String.valueOf(location.getInt("PinID")));
						context.startActivity(intent);
						EzLog.d(TAG, "MAPLOCATION for agenda pinID = " +location.getInt("PinID"));
					} catch (JSONException e) {
						e.printStackTrace();
					}


				} else if(mapLocations.length() == 1) {

					try {
						JSONObject location = mapLocations.getJSONObject(0);
						Intent intent = new Intent(context, Activity_MapOptimized.class);
						intent.putExtra("pinID", String.valueOf(location.getInt("PinID")));
						context.startActivity(intent);
						EzLog.d(TAG, "MAPLOCATION for agenda pinID = " +location.getInt("PinID"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;

		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// involved.
		case R.id.dialog_person_phoneET: {

			Intent phoneIntent = new Intent( Intent.ACTION_DIAL);
			phoneIntent.setData (Uri.parse("tel:" + phoneStr));
			context.startActivity(phoneIntent);

			break;
		}

		// The address goes in a one-element EXTRA_EMAIL array, and the chooser lets the user pick
		// the mail app.
		case R.id.dialog_person_emailET:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailStr});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			break;

		// The stored link is parsed as-is into the view intent's URI.
		case R.id.dialog_person_twitter_icon:
			Intent twittIntent = new Intent(Intent.ACTION_VIEW);
			twittIntent.setData(Uri.parse(twitterPage));
			context.startActivity(twittIntent);
			break;

		case R.id.dialog_person_facebook_icon:
			Intent wwwIntent = new Intent(Intent.ACTION_VIEW);
			wwwIntent.setData(Uri.parse(facebookPage));
			context.startActivity(wwwIntent);
			break;

		// A missing app that can handle the LinkedIn URI is caught and reported with a long toast.
		case R.id.dialog_person_linkedin_icon:

			Intent linkedIntent = new Intent( Intent.ACTION_VIEW);
			Uri linkedinURI = Uri.parse(buildlinkedInAdress(linkedInPage));
			linkedIntent.setData(linkedinURI);

			try{
				context.startActivity(linkedIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(context, "Could not load linked in profile", Toast.LENGTH_LONG).show();
			}

			break;

		// Tapping the left button's background only replays the grow animation.
		case R.id.mintbuttonimagebackground_left:
			mintbtnimagebackgroundLeft.startAnimation(iconGrow);
			break;

		default:
			break;
		}
	}

	private String buildlinkedInAdress(String linkedIn) {

		if(!linkedIn.startsWith("http://"))
			linkedIn = "http://www.linkedin.com/x/profile/" + RESTManager.LINKEDIN_CONSUMER_KEY + "/" + linkedIn;

		return linkedIn;
	}

	/**
	 * Asks Service_ProfileUpdater to run after the friend list has changed.
	 */
	private void startUpdateService() {
		EzLog.d(TAG, "Attempting to start updateservice");
		Intent service = new Intent(context, Service_ProfileUpdater.class);
		context.startService(service);
	}

	/**
	 * Opens the URL's content as a stream and decodes it through FlushedInputStream. The bitmap is
	 * kept in imageBitmap and also returned. Any exception is printed and gives null. It does
	 * network I/O, so it belongs on a background thread.
	 */
	private Bitmap LoadImageFromWeb(String url) {


		try {
			InputStream is = (InputStream) new URL(url).getContent();
			imageBitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));

			return imageBitmap;
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		}
	}

	private class LoadImageAsync extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(String result) {

			if(!isCancelled()) {
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	/**
	 * Flips isFriend, redraws the buttons to match, then notifies the caller's listener.
	 */
	private void toggleIsFriend() {

		if(isFriend) {
			isFriend = false;
			setFriendBtnBackground();
		} else {
			isFriend = true;
			setFriendBtnBackground();
		}
		ie.interestingEvent();

	}

	/**
	 * Passes events from child dialogs, such as Dialog_Agenda, on to this dialog's own listener.
	 */
	@Override
	public void interestingEvent() {
		ie.interestingEvent();	
	}

	/**
	 * For a friend, a hidden left button is shown with the grow-left animation, and a visible one
	 * has its background pulsed; the contact icon becomes minus. Otherwise a visible left button
	 * plays the shrink animation and the icon becomes plus. The main button background is pulsed
	 * in both cases.
	 */
	private void setFriendBtnBackground() {
		EzLog.d(TAG, "isMyagenda = " + isFriend);
		if(isFriend) {
			if(mintButtonLeftLayout.getVisibility() == View.GONE) {
				mintButtonLeftLayout.setVisibility(View.VISIBLE);
				mintButtonLeftLayout.startAnimation(iconGrowLeft);
			} else if(mintButtonLeftLayout.getVisibility() == View.VISIBLE) {
				mintbtnimagebackgroundLeft.startAnimation(iconGrow);
			}
			mintbtnimage.setBackgroundDrawable(minus);
		}  else {
			if(mintButtonLeftLayout.getVisibility() == View.VISIBLE) {
				// The shrink animation does not change visibility itself, because onAnimationEnd
				// is empty, so the layout stays VISIBLE once it ends.
				mintButtonLeftLayout.startAnimation(iconShrinkLeft);
			}
			mintbtnimage.setBackgroundDrawable(plus);
		}
		mintbtnimagebackground.startAnimation(iconGrow);

	}

	/**
	 * Only iconShrinkLeft registers this listener, and none of its three callbacks do anything.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * With both parts present it returns "Spain, Madrid". Otherwise the two are concatenated, so
	 * "" and "Madrid" give "Madrid".
	 */
	public String formatLocation() {


		String locationString;
		if(!country.equals("") && !city.equals("")) {
			locationString = country + ", " + city;
		} else {
			locationString = country;
			locationString += city;
			locationString.trim();
		}

		return locationString;
	}


	// Keeps skipping when the wrapped stream's skip() returns 0 before EOF
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * Asks the wrapped stream for the remaining count. When it skips 0, one byte is read to
		 * move forward, counting as 1, and reaching end of stream stops the loop. For example,
		 * skip(100) on a stream with 40 bytes left returns 40.
		 */
		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int bytee = read();
					if (bytee < 0) {
						break; // we reached EOF
					} else {
						bytesSkipped = 1; // we read one byte
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

}
