/*
 * Shows and edits the signed-in user's profile. onCreate binds the views, builds the info form and
 * the interest toggles from ProfileManager and DBWriter, and loads a QR code and the current
 * picture. Text fields and toggles are kept in infoItems and interestButtons, and onSave reads
 * them back by tag into ProfileManager before UpdateUser sends the profile in the background. A
 * new picture goes from the photo chooser through onActivityResult and saveCameraBitmapData into
 * tempCameraPhoto, and tempPhotoActive marks an unsaved preview. The isFromMember flag comes from
 * the launching intent and changes what back, the dialogs and logout do.
 */
package se.zaltero.android.nativemint.leadingage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalribex.ez.database.EzSPHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_Edit_Profile extends BaseMenuActivity{
 
	/**
	 * Action codes that showDialog passes on to onDialogConfirm: ACTION_CANCEL leaves without
	 * saving, ACTION_LOGOUT signs out, and ACTION_PROFILE toggles the sliding menu.
	 */
	private static final int ACTION_CANCEL = 0;
	private static final int ACTION_LOGOUT = 1;
	private static final int ACTION_PROFILE = 2;
	
	/**
	 * Every EditText built by getInfoItem, each tagged with the profile field it edits; onSave
	 * matches these tags to pick the ProfileManager setter.
	 */
	private ArrayList<EditText> infoItems;
	/**
	 * One toggle per interest row, tagged with its ProfileSettingValueID; onSave joins the checked
	 * tags into the interests string.
	 */
	private ArrayList<ToggleButton> interestButtons;
	
	private Activity_Edit_Profile.ViewHolder viewHolder;
	private ProfileManager profileMgr;
	/**
	 * Target file for a camera shot or a copied gallery image; pickNewPhoto sets it, and clear,
	 * logout and cancel delete it.
	 */
	private File tempCameraPhoto;
	/**
	 * True while the preview shows an unsaved picture from tempCameraPhoto; onSave caches the
	 * picture and starts the upload only when this is set.
	 */
	private boolean tempPhotoActive;
	private boolean projectHasInterests;
	private CustomLabels customLabels;
	/**
	 * Set in UpdateUser.onPreExecute on the UI thread and passed to the REST update in the
	 * background.
	 */
	private String oldPassword;
	ImageView qrcode;
	/**
	 * Request code for the combined storage, camera and internet permission request;
	 * onRequestPermissionsResult matches on it.
	 */
	private static final int REQUEST_WRITE_STORAGE = 112;
    private static final int REQUEST_CAMERA = 1888;
    /**
     * True when the activity was started with the from_membersmenu extra; it switches back
     * handling, dialog answers and logout to the member-menu path.
     */
    private boolean isFromMember = false;
    /**
     * Set only when the password-change result dialog is confirmed; onLogout passes it to
     * Activity_SignOut.
     */
    private boolean isChangedPassword = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		
		customLabels = new CustomLabels(this);
		
		// Only the member-menu entry gets a logout button on the right of the top bar; the other
		// entry has no right button, so its "right" listener is never attached.
		if(getIntent().getBooleanExtra("from_membersmenu",false))
		{
			setupTopBar(customLabels.getCustomLabel(CustomLabels.FragmentLabel.MY_PROFILE), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.LOGOUT, getMenuButtonListener("right"), 2, 2);
			isFromMember = true;
		} else {
			setupTopBar(getResources().getString(R.string.com_itmmobile_mint_edit_profile), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);
		}
		
		setupSponsorContainer("13");
		
		profileMgr = new ProfileManager(this);
		
		tempCameraPhoto = null;
		tempPhotoActive = false;
		
		viewHolder = new ViewHolder();
		
		projectHasInterests = new EzSPHolder(this).getBoolean("HasInterests");
		infoItems = new ArrayList<EditText>();
		interestButtons = new ArrayList<ToggleButton>();
		
		// getQrCode needs profileMgr from above. bindViews must run before setupButtons and
		// fillData, because both read the views stored in viewHolder.
		getQrCode();
		
		bindViews();
		setupButtons();
		fillData();
	}
	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) 
	{
		// "left" goes back through onBackPressed, so the same finish or unsaved-changes logic runs
		// as for the hardware back key. "right" asks about logging out, but only when the
		// Memberapp string resource reads "true".
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(button.equals("left"))
					Activity_Edit_Profile.this.onBackPressed();
				else if(button.equals("right"))
				{
					if(getString(R.string.Memberapp).equals("true")){
						// ACTION_PROFILE is passed, but this button exists only when isFromMember
						// is true. So Yes in showDialog runs onLogout, and No just dismisses.
						showDialog("Logout?", getResources().getString(R.string.com_itmmobile_mint_logout_confirm), ACTION_PROFILE);
					}
				}
			
				// Any top-bar tap also hides the soft keyboard of the focused field, so it does
				// not stay open over the next screen or dialog.
				View view = getCurrentFocus();
				if (view != null) 
				{
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		};
		return listener;
	}


	/**
	 * Asks ImageHandler to load a 200x200 QR code image from the public chart service; the code
	 * encodes the profile ID with a MINTID: prefix.
	 */
	private void getQrCode(){

		qrcode = (ImageView)findViewById(R.id.qrcode);


		String id = profileMgr.getID();
		ImageHandler downloader = ImageHandler.getInstance(this);
		downloader.loadImage("http://chart.apis.google.com/chart?chs=200x200&cht=qr&chl=MINTID:" + id, qrcode);
	}
	private void fillData()
	{	
		// The tag ties the image view to the profile ID. nopic is shown first so the view is not
		// empty while loadGeneralImage fetches the stored or Facebook picture.
		viewHolder.profilePicSquare.setTag(profileMgr.getID());
		viewHolder.profilePicSquare.setImageResource(R.drawable.nopic);
		viewHolder.profilePicSquare.setVisibility(View.VISIBLE);
		ImageHandler.getInstance(Activity_Edit_Profile.this).loadGeneralImage(profileMgr.getID(), profileMgr.getImage(), profileMgr.getFacebook(), viewHolder.profilePicSquare);
		viewHolder.networkActivated.setChecked(profileMgr.getNetworkActivated());
		
		createInfoLayout();
	}
	
	/**
	 * Builds the whole form in order: a header and its fields for each section, spacers between
	 * sections, the password button, then the interest tab and the tab switching. Each getInfoItem
	 * call also registers its EditText in infoItems, so onSave visits the fields in the order used
	 * here.
	 */
	private void createInfoLayout()
	{
		// Alpha 255 makes the section background fully opaque.
		viewHolder.infoLayout.getBackground().setAlpha(255);
		
		String address = "";
		if(profileMgr.getAdress() != null && profileMgr.getAdress().equalsIgnoreCase("")){
			address = profileMgr.getAdress();
			if(profileMgr.getAdress2() != null && profileMgr.getAdress2().equalsIgnoreCase("")){
				address += ", " + profileMgr.getAdress();
			}
		}
		else if(profileMgr.getAdress2() != null && profileMgr.getAdress2().equalsIgnoreCase("")){
			address = profileMgr.getAdress2();
		}

		viewHolder.infoLayout.addView(this.getInfoHeader(getResources().getString(R.string.com_itmmobile_mint_signin_mint_name), R.drawable.icon_person_circle));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_firstname), profileMgr.getNameFirst(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_firstname), "firstName"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_lastname), profileMgr.getNameLast(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_lastname), "lastName"));
		viewHolder.infoLayout.addView(this.getSeparator("small"));
		viewHolder.infoLayout.addView(this.getInfoHeader(getResources().getString(R.string.com_itmmobile_mint_edit_profile_work_title), R.drawable.icon_work_bag_circle));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_company), profileMgr.getCompany(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_company), "company"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_position), profileMgr.getTitle(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_position), "position"));
		viewHolder.infoLayout.addView(this.getSeparator("small"));
		viewHolder.infoLayout.addView(this.getInfoHeader(getResources().getString(R.string.com_itmmobile_mint_edit_profile_contact_info), R.drawable.icon_email_circle));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_email), profileMgr.getEmail(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_email),"email"));
		String countryCode = profileMgr.getAreaCode();
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_areacode), profileMgr.getAreaCode(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_areacode),"areacode"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_tel), profileMgr.getPhone(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_tel),"phone"));
		viewHolder.infoLayout.addView(this.getSeparator("small"));

		viewHolder.infoLayout.addView(this.getInfoHeader(getResources().getString(R.string.com_itmmobile_mint_edit_profile_location), R.drawable.icon_pin_circle));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_address_1), profileMgr.getAdress(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_address_1),"address1"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_address_2), profileMgr.getAdress2(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_address_2),"address2"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_city), profileMgr.getCity(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_city),"city"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_state), profileMgr.getUSState(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_state),"state"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_zipcode), profileMgr.getZipCode(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_zipcode),"zip"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_country), profileMgr.getCountry(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_country),"country"));
		viewHolder.infoLayout.addView(this.getSeparator("small"));
		viewHolder.infoLayout.addView(this.getInfoButton("Change Password","password"));
		viewHolder.infoLayout.addView(this.getSeparator("small"));
		viewHolder.infoLayout.addView(this.getInfoHeader(getResources().getString(R.string.com_itmmobile_mint_edit_profile_social_info), R.drawable.icon_social_circle));

		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_facebook), profileMgr.getFacebook(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_facebook),"facebook"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_twitter), profileMgr.getTwitter(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_twitter),"twitter"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_linkedin), profileMgr.getLinkedInPage(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_linkedin),"linkedin"));
		viewHolder.infoLayout.addView(this.getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_website), profileMgr.getWebsite(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_website),"website"));
		viewHolder.infoLayout.addView(getInfoHeader(getResources().getString(R.string.com_itmmobile_mint_edit_profile_profile_desc), R.drawable.icon_info_circle));
		viewHolder.infoLayout.addView(getInfoItem(getResources().getString(R.string.com_itmmobile_mint_edit_profile_description), profileMgr.getDescription(), getResources().getString(R.string.com_itmmobile_mint_edit_profile_enter_description),"description"));
		
		// The three tab buttons switch which content layout is visible; their touch listeners are
		// attached at the end of this method.
		Button info = (Button) findViewById(R.id.btn_edit_profile_tab_info);
		Button automatch = (Button) findViewById(R.id.btn_edit_profile_tab_automatch);
		Button settings = (Button) findViewById(R.id.btn_edit_profile_tab_settings);
		info.setText(getResources().getString(R.string.com_itmmobile_mint_edit_profile_tab_info));
		automatch.setText(getResources().getString(R.string.com_itmmobile_mint_edit_profile_tab_automatch));
		
		// The interests query runs twice. The first pass only counts rows, to decide whether the
		// automatch tab is shown at all; the second builds one toggle row per interest.
		DBWriter db = new DBWriter(this);
		
		Cursor cInterest = db.getInterests();
		int insterestCount = 0;
		if(cInterest.moveToFirst()){
			do{
				insterestCount++;
			}while(cInterest.moveToNext());
			}
		cInterest.close();
		
		if(insterestCount > 0){
		Cursor c = db.getInterests();

		if(c.moveToFirst())
		{
			do
			{
				String id = c.getString(c.getColumnIndex("ProfileSettingValueID"));
				String label = c.getString(c.getColumnIndex("ValueLabel"));
				// A row starts checked when the profile's stored interests contain this row's ID.
				// The toggle is tagged with the ID so onSave can write it back.
				viewHolder.automatchLayout.addView(this.getInterestItem(profileMgr.getInterests().contains(id), label, id));
				
				// Spacers go only between rows, so three interests give row, spacer, row, spacer,
				// row.
				if(!c.isLast()) {
					viewHolder.automatchLayout.addView(getSeparator("small"));
				}
			}while(c.moveToNext());
		}
		c.close();
		}
		else
		{
			// With no interests, the automatch tab button, its content and its button bar are all
			// hidden.
			automatch.setVisibility(View.GONE);
			viewHolder.automatchLayout.setVisibility(View.GONE);
			viewHolder.automatchButtonLayout.setVisibility(View.GONE);
		}
		
		// The settings tab is always hidden here, although its touch listener below is still
		// attached.
		settings.setVisibility(View.GONE);
		
		viewHolder.settingsLayout.setVisibility(View.GONE);
		viewHolder.settingsButtonLayout.setVisibility(View.GONE);
		
		// The visible section changes on ACTION_UP, so it switches when the finger lifts.
		// Returning false leaves the event unconsumed, so the button keeps its normal pressed
		// state and click handling.
		info.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					viewHolder.infoLayout.setVisibility(View.VISIBLE);
					viewHolder.automatchLayout.setVisibility(View.GONE);
					viewHolder.settingsLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		automatch.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					viewHolder.infoLayout.setVisibility(View.GONE);
					viewHolder.automatchLayout.setVisibility(View.VISIBLE);
					viewHolder.settingsLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		settings.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					viewHolder.infoLayout.setVisibility(View.GONE);
					viewHolder.automatchLayout.setVisibility(View.GONE);
					viewHolder.settingsLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
	}
	
	/**
	 * Inflates one interest row. The toggle background is chosen from the device's
	 * display-language name: "english" picks toggle_selector, "svenska" picks toggle_selector_sv,
	 * and a name containing none of the tested substrings keeps the layout's background.
	 */
	private LinearLayout getInterestItem(boolean checked, String name, String tag)
	{
		LinearLayout ll = (LinearLayout)this.getLayoutInflater().inflate(R.layout.edit_profile_info_interest, null);
		ToggleButton toggle = (ToggleButton)ll.findViewById(R.id.toggle);
		String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if (locale.contains("us") || locale.contains("english")){
        	toggle.setBackgroundResource(R.drawable.toggle_selector);
        } else if (locale.contains("sv") || locale.contains("svenska")){
        	toggle.setBackgroundResource(R.drawable.toggle_selector_sv);
        }
		toggle.setChecked(checked);
		toggle.setTag(tag);
		this.interestButtons.add(toggle);
		
		TextView tv = (TextView)ll.findViewById(R.id.interest_name);
		tv.setText(name);
		
		return ll;
	}
	
	/**
	 * Returns an empty full-width spacer: "big" is 50dp, "medium" 25dp and "small" 15dp, converted
	 * to pixels for the screen density. For example, 15dp becomes 30px at density 2.0; any other
	 * string gives height 0.
	 */
	private View getSeparator(String size)
	{
		View v = new View(this);
		int height = 0;
		if(size.equals("big"))
			height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		else if(size.equals("medium"))
			height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
		else if(size.equals("small"))
			height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		v.setLayoutParams(lp);
		return v;
	}
	
	/**
	 * Inflates a section header row showing the given text.
	 */
	private LinearLayout getInfoHeader(String text, int drawable)
	{
		LinearLayout ll = (LinearLayout)this.getLayoutInflater().inflate(R.layout.edit_profile_info_header, null);
		TextView tv = (TextView)ll.findViewById(R.id.header_text);
		tv.setText(text);
		return ll;
	}
	
	
	/**
	 * Inflates one field row and fills its EditText with the stored value and hint. The
	 * "description" tag uses the layout's separate item_text_decription EditText, and every other
	 * tag uses item_text. The EditText is tagged and added to infoItems, which is how onSave finds
	 * it later.
	 */
	private View getInfoItem(String label, String text, String hint, String edittextTag)
	{
		LinearLayout ll = (LinearLayout)this.getLayoutInflater().inflate(R.layout.edit_profile_info_item, null);
		EditText eText;
		if (edittextTag.equalsIgnoreCase("description")){
			 eText = (EditText)ll.findViewById(R.id.item_text_decription);
		}else{
			 eText = (EditText)ll.findViewById(R.id.item_text);
		}
		eText.setVisibility(View.VISIBLE);
		eText.setTag(edittextTag);
		eText.setText(text);
		eText.setHint(hint);
		
		final View line = ll.findViewById(R.id.item_line);
		final EditText finalEText = eText;
		// Gaining focus colours the text and underline with the ThemeColor from Utils; losing
		// focus restores black text and a light gray line.
		eText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus) 
			{
				if(hasFocus)
				{
					finalEText.setTextColor(new Utils(Activity_Edit_Profile.this).getThemeColor("ThemeColor"));
					line.setBackgroundColor(new Utils(Activity_Edit_Profile.this).getThemeColor("ThemeColor"));
				}
				else
				{
					finalEText.setTextColor(getResources().getColor(R.color.Black));
					line.setBackgroundColor(getResources().getColor(R.color.GrayLight));
				}
			}
		});
		
		this.infoItems.add(eText);
		return ll;
	}
	
	/**
	 * Reuses the info-item layout but shows only its button. A tap asks for confirmation, and Yes
	 * starts ChangePasswordAsync, whose result dialog then logs the user out.
	 */
	private View getInfoButton(String label, String edittextTag){
		LinearLayout ll = (LinearLayout)this.getLayoutInflater().inflate(R.layout.edit_profile_info_item, null);
		Button changePassword = (Button)ll.findViewById(R.id.item_button);
		changePassword.setVisibility(View.VISIBLE);
		changePassword.setText(label);
		changePassword.setTag(edittextTag);

		changePassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Activity_Edit_Profile.this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
				dialogBuilder.setTitle("Change Password");
				dialogBuilder.setMessage("You will be automatically logged out when changing password. Continue?");
				dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ChangePasswordAsync cp = new ChangePasswordAsync(Activity_Edit_Profile.this);
						cp.execute();
						Toast.makeText(Activity_Edit_Profile.this, "Please wait...", Toast.LENGTH_LONG).show();
					}
				});
				dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				dialogBuilder.show();
			}
		});

		return ll;
	}

	/**
	 * Builds a disabled, masked password row with a label, using the same focus colouring as
	 * getInfoItem and registering the field in infoItems. onSave's "password" branch is empty, so
	 * this field's text is never written back.
	 */
	private View getPasswordInfoItem(String label, String text, String hint, String edittextTag)
	{
		LinearLayout ll = (LinearLayout)this.getLayoutInflater().inflate(R.layout.edit_profile_info_item, null);
		TextView tvLabel = (TextView)ll.findViewById(R.id.item_label);
		tvLabel.setText(label);
		final EditText eText = (EditText)ll.findViewById(R.id.item_text);
		eText.setVisibility(View.VISIBLE);
		eText.setTag(edittextTag);
		eText.setText(text);
		eText.setEnabled(false);
		eText.setHint(hint);
		eText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		final View line = ll.findViewById(R.id.item_line);
		eText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				if(hasFocus)
				{
					eText.setTextColor(new Utils(Activity_Edit_Profile.this).getThemeColor("ThemeColor"));
					line.setBackgroundColor(new Utils(Activity_Edit_Profile.this).getThemeColor("ThemeColor"));
				}
				else
				{
					eText.setTextColor(getResources().getColor(R.color.Black));
					line.setBackgroundColor(getResources().getColor(R.color.GrayLight));
				}
			}
		});

		infoItems.add(eText);
		return ll;

	}

	@Override
	public void questionAnswerRestartDownloadSplash(final boolean pressedYes)
	{
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Wires the save button, the picture update text and the clear icon; it relies on bindViews
	 * having filled viewHolder.
	 */
	private void setupButtons()
	{
		viewHolder.save.setText(getResources().getString(R.string.com_itmmobile_mint_save));
		viewHolder.save.setBackgroundColor(new Utils(this).getThemeColor("ThemeSecondColor"));
		viewHolder.save.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				// The keyboard is hidden before saving so it is not left open over UpdateUser's
				// progress dialog.
				View view = getCurrentFocus();
				if (view != null) {
				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
					onSave();
			}
		});
		
		viewHolder.publicProfile.setText(getResources().getString(R.string.com_itmmobile_mint_right_menu_public_profile));
		viewHolder.update.getBackground().setColorFilter(new PorterDuffColorFilter(new Utils(this.getBaseContext()).getThemeColor("ThemeSecondColor"), PorterDuff.Mode.SRC_ATOP));
		viewHolder.update.setText(getResources().getString(R.string.com_itmmobile_mint_edit_profile_update));
		viewHolder.update.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// The photo chooser opens only when storage, camera and internet permissions are
				// all granted. Otherwise all three are requested together, and
				// onRequestPermissionsResult calls pickNewPhoto once they are granted.
				boolean hasPermissionToWrite = false;
				boolean hasPermissionToUseCamera = false;
				boolean hasPermissionToUseInternet = false;
				
				try
		        {
					if(ContextCompat.checkSelfPermission(Activity_Edit_Profile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
						hasPermissionToWrite = true;
					if(ContextCompat.checkSelfPermission(Activity_Edit_Profile.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
						hasPermissionToUseCamera = true; 
					if(ContextCompat.checkSelfPermission(Activity_Edit_Profile.this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)
						hasPermissionToUseInternet = true; 
					
					if(hasPermissionToWrite && hasPermissionToUseCamera && hasPermissionToUseInternet)
		        	{
			        	pickNewPhoto();
		        	}
					else
					{
						ActivityCompat.requestPermissions(Activity_Edit_Profile.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.INTERNET} , REQUEST_WRITE_STORAGE);
					}
					
					
		        }
				catch(ActivityNotFoundException anfe)
                {
					Log.d("MOOOVE", "Possible Error: No permission granted");
                    anfe.printStackTrace();
                }
		        catch(Exception e)
		        {
		        	Log.d("MOOOVE","Error: " + e.getMessage());
	                e.printStackTrace();
		        }
			}
		});
		
		viewHolder.clear.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Clear undoes an unsaved new picture: it reloads the stored profile image, hides
				// itself, deletes the temp file and resets tempPhotoActive. With no unsaved
				// picture, a tap does nothing.
				if(tempPhotoActive)
				{
					ImageHandler.getInstance(Activity_Edit_Profile.this).loadGeneralImage(profileMgr.getID(), profileMgr.getImage(), profileMgr.getFacebook(), viewHolder.profilePicSquare);
					viewHolder.clear.setVisibility(View.GONE);
					
					if(tempCameraPhoto != null)
					{
						try 
						{
							tempCameraPhoto.getCanonicalFile().delete();
						} 
						catch (IOException e) 
						{
							e.printStackTrace();
						}
					}
					
					tempPhotoActive = false;
				}
				
			}
		});
	}
	
	/**
	 * Opens a chooser whose main target is a gallery pick, with the camera offered as an extra
	 * option. The camera writes straight to tempCameraPhoto, a file in external storage named by
	 * the "profilePic" value from spHolder. Both routes come back with request code 0.
	 */
	private void pickNewPhoto()
	{
		final Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempCameraPhoto = new File(Environment.getExternalStorageDirectory(), spHolder.getString("profilePic"));
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCameraPhoto));

		final Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		final Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_TITLE, "Choose a picture");
		chooser.putExtra(Intent.EXTRA_INTENT, gallery);
		Intent[] intentArray =  {camera};
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
		startActivityForResult(chooser,0);
	}
	
	/**
	 * When data carries an image URI, as after a gallery pick, that image is copied into
	 * tempCameraPhoto. Then, in every case, the file is decoded with downsampling and EXIF
	 * rotation. Only a successful decode shows the preview, sets tempPhotoActive and shows the
	 * clear icon.
	 */
	protected void saveCameraBitmapData(Intent data) 
	{
		Bitmap tempPhoto = null;
		
		if (data != null) 
        {
            Uri galleryPhotoUri = data.getData();

            try 
            {
                Bitmap bm = MediaStore.Images.Media.getBitmap(getContentResolver(), galleryPhotoUri);

				// JPEG quality 30 out of 100 keeps the copied file small at the cost of detail.
				FileOutputStream out = new FileOutputStream(tempCameraPhoto);
				bm.compress(Bitmap.CompressFormat.JPEG, 30, out);
				
				out.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e) 
            {
                e.printStackTrace();
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
		try 
		{
			tempPhoto = handleSamplingAndRotationBitmap(this, Uri.fromFile(tempCameraPhoto));
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e) 
        {
            e.printStackTrace();
        }
		
		if(tempPhoto != null)
		{
			viewHolder.profilePicSquare.setImageBitmap(tempPhoto);
			tempPhotoActive = true;
			viewHolder.clear.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Decodes an image in two passes so a large file is never loaded at full size. The first pass
	 * reads only the dimensions, calculateInSampleSize picks a divisor for a 1024x1024 target, the
	 * second pass decodes at that reduced size, and rotateImageIfRequired turns the result
	 * upright. The stream is reopened for each pass because the first read consumes it.
	 */
	public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException
	{
		//Image max size
		int MAX_HEIGHT = 1024;
		int MAX_WIDTH = 1024;

		// First decode with inJustDecodeBounds=true to check dimensions
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
		BitmapFactory.decodeStream(imageStream, null, options);
		imageStream.close();

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		imageStream = context.getContentResolver().openInputStream(selectedImage);
		Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
		imageStream.close();

		img = rotateImageIfRequired(context, img, selectedImage);
		return img;
	}

	/**
	 * For a 4000x3000 photo, heightRatio is round(2.93)=3 and widthRatio is round(3.91)=4, so the
	 * start value is 3; 12,000,000/9 is about 1.33 million pixels, under the 2,097,152 cap, so 3
	 * is returned. An 8000x1000 panorama starts at 1, but 8,000,000 exceeds the cap, so the loop
	 * raises it to 2 (2,000,000 pixels). An image within 1024 on both sides keeps 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) 
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if(height > reqHeight || width > reqWidth)
		{
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into the memory of the
			// device. For that reason, we want to limit the total number of
			// pixels taken up by the sampled bitmap.
			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
			{
				inSampleSize++;
			}
		}
		return inSampleSize;
	}


	/**
	 * Reads the EXIF orientation tag: from the stream on API levels above 23, and from the URI's
	 * file path on older ones. It then rotates by 90, 180 or 270 degrees to match. Any other
	 * value, including a missing tag read as normal, returns the bitmap unchanged.
	 */
	private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException 
	{
		InputStream input = context.getContentResolver().openInputStream(selectedImage);
		ExifInterface ei = null;
		if (Build.VERSION.SDK_INT > 23)
			ei = new ExifInterface(input);
		else
			ei = new ExifInterface(selectedImage.getPath());
		input.close();

		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		switch (orientation) 
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				img = rotateImage(img, 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				img = rotateImage(img, 180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				img = rotateImage(img, 270);
				break;
		}
		return img;
	}

	/**
	 * Builds a filtered, rotated copy and recycles the source bitmap, so callers must use only the
	 * returned bitmap afterwards.
	 */
	private static Bitmap rotateImage(Bitmap img, int degree)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
		img.recycle();
		return rotatedImg;
	}

	/**
	 * Continues the update tap after the system permission prompt. If all three requested
	 * permissions are granted, pickNewPhoto runs; otherwise an alert with a single OK button
	 * explains that the permissions are required.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
	    switch (requestCode) 
	    {
	    case REQUEST_WRITE_STORAGE:
	    {
	    	if (grantResults.length > 0
	    			&& grantResults[0] == PackageManager.PERMISSION_GRANTED
	    			&& grantResults[1] == PackageManager.PERMISSION_GRANTED
	    			&& grantResults[2] == PackageManager.PERMISSION_GRANTED)
	        {
	    		pickNewPhoto();
	        }
	        else
	        {
	        	AlertDialog alertDialog = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert).create();
				alertDialog.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_title_fail));
				alertDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_general_request));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
				alertDialog.show();
	        }
	    }
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	     // See which child activity is calling us back.
		if (requestCode == 0 && resultCode == RESULT_OK) 
	    {
			// Request code 0 is the one pickNewPhoto used. A cancelled chooser returns a different
			// result code and leaves the preview as it was.
			saveCameraBitmapData(data);
	    }
    }
	
	/**
	 * Starts Service_ProfileImageUpload with no extras, after a new picture has been cached in
	 * onSave.
	 */
	private void startProfileImageUploadService()
	{
		Intent serviceIntent = new Intent(this, Service_ProfileImageUpload.class);
		startService(serviceIntent);
	}
	
	/**
	 * Looks up every view kept in viewHolder. It then sets the network toggle's background by the
	 * same language-name rule as getInterestItem.
	 */
	private void bindViews()
	{
		viewHolder.networkActivated = (ToggleButton)findViewById(R.id.network_activated);
		viewHolder.profilePicSquare = (ImageView)findViewById(R.id.edit_profile_picture_square);
		viewHolder.save = (Button)findViewById(R.id.save);
		viewHolder.update = (TextView)findViewById(R.id.update_text);
		viewHolder.publicProfile = (TextView)findViewById(R.id.public_profile_text);
		viewHolder.clear = (ImageView)findViewById(R.id.clear);
		viewHolder.infoLayout = (LinearLayout)findViewById(R.id.info_layout);
		viewHolder.automatchLayout = (LinearLayout)findViewById(R.id.automatch_layout);
		viewHolder.settingsLayout = (LinearLayout)findViewById(R.id.settings_layout);
		viewHolder.infoButtonLayout = (LinearLayout)findViewById(R.id.info_button_layout);
		viewHolder.automatchButtonLayout = (LinearLayout)findViewById(R.id.automatch_button_layout);
		viewHolder.settingsButtonLayout = (LinearLayout)findViewById(R.id.settings_button_layout);

		String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if (locale.contains("us") || locale.contains("english")){
			viewHolder.networkActivated.setBackgroundResource(R.drawable.toggle_selector);
		} else if (locale.contains("sv") || locale.contains("svenska")){
			viewHolder.networkActivated.setBackgroundResource(R.drawable.toggle_selector_sv);
		}
	}
	
	//Back button pressed
	@Override
	public void onBackPressed()
	{
		// From the member menu, back just closes the screen. Otherwise the unsaved-changes dialog
		// opens with ACTION_CANCEL, where Yes saves and No leaves without saving.
		if (isFromMember)
		{
			finish();
		} else {
			showDialog(getResources().getString(R.string.com_itmmobile_mint_cancel), getResources().getString(R.string.com_itmmobile_mint_edit_profile_unsaved_changes_message), ACTION_CANCEL);
		}
	}
	
	/**
	 * Runs the action chosen when showDialog opened; in this class it is reached only from that
	 * dialog's No button on the non-member path.
	 */
	private void onDialogConfirm(int action)
	{
		switch(action)
		{
		case ACTION_CANCEL:
			onCancel(true);
			break;
		case ACTION_LOGOUT:
			onLogout();
			break;
		case ACTION_PROFILE:
			onProfile();
			break;
		}
	}
	
	/**
	 * Writes the form back to ProfileManager, then sends it with UpdateUser. A pending picture is
	 * decoded again, put into the ImageHandler cache under the profile ID and image name so it
	 * shows at once, and the upload service is started. Each EditText is then routed to its setter
	 * by tag, and the checked interest tags are joined.
	 */
	private void onSave()
	{
		if(tempPhotoActive)
		{
			Bitmap bm = null;
			try 
			{
				bm = handleSamplingAndRotationBitmap(this, Uri.fromFile(tempCameraPhoto));
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			} 
			catch (IOException e1) 
			{
				e1.printStackTrace();
			}
			
			if(bm != null)
			{
				// The cache holds one map per profile ID; an empty map is added first when none
				// exists yet, so the putBitmap call below has an entry for this ID.
				if(ImageHandler.getInstance(Activity_Edit_Profile.this).getImageCache().get(profileMgr.getID()) == null)
				{
					HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
					ImageHandler.getInstance(Activity_Edit_Profile.this).getImageCache().put(profileMgr.getID(), map);
				}
					ImageHandler.putBitmap(ImageHandler.getInstance(Activity_Edit_Profile.this).getImageCache(), profileMgr.getID(), profileMgr.getImage(), bm);
			}
			startProfileImageUploadService();
		}
		
		profileMgr.setNetworkActivated(viewHolder.networkActivated.isChecked());
		
		for(EditText t : this.infoItems)
		{
			if(t.getTag().equals("firstName"))
				profileMgr.setNameFirst(t.getText().toString());
			else if(t.getTag().equals("lastName"))
				profileMgr.setNameLast(t.getText().toString());
			else if(t.getTag().equals("position"))
				profileMgr.setTitle(t.getText().toString());
			else if(t.getTag().equals("company"))
				profileMgr.setCompany(t.getText().toString());
			else if(t.getTag().equals("description"))
				profileMgr.setDescription(t.getText().toString());
			else if(t.getTag().equals("areacode"))
				profileMgr.setAreaCode(t.getText().toString());
			else if(t.getTag().equals("phone"))
				profileMgr.setPhone(t.getText().toString());
			else if(t.getTag().equals("email"))
				profileMgr.setEmail(t.getText().toString());
			else if(t.getTag().equals("twitter")) {
				if(!t.getText().toString().contains("https://"))
					profileMgr.setTwitter("https://"+t.getText().toString());
				else
					profileMgr.setTwitter(t.getText().toString());
			}
			else if(t.getTag().equals("facebook")) {
				if(!t.getText().toString().contains("https://"))
					profileMgr.setFacebook("https://"+t.getText().toString());
				else
					profileMgr.setFacebook(t.getText().toString());

			}
			else if(t.getTag().equals("linkedin")) {
				if(!t.getText().toString().contains("https://"))
					profileMgr.setLinkedInPage("https://" + t.getText().toString());
				else
					profileMgr.setLinkedInPage(t.getText().toString());
			}
			else if(t.getTag().equals("address1")) {
				profileMgr.setAdress(t.getText().toString());
			}
			else if(t.getTag().equals("address2")) {
				profileMgr.setAdress2(t.getText().toString());
			}
			else if(t.getTag().equals("city")) {
				profileMgr.setCity(t.getText().toString());
			}
			else if(t.getTag().equals("state")) {
				profileMgr.setUSState(t.getText().toString());
			}
			else if(t.getTag().equals("zip")) {
				profileMgr.setZipCode(t.getText().toString());
			}
			else if(t.getTag().equals("country")) {
				profileMgr.setCountry(t.getText().toString());
			}
			else if(t.getTag().equals("password")) {

			}
			else if(t.getTag().equals("website")) {
				// The call inside the if/else below overwrites this value, so the stored website
				// follows the same prefix rule as the social links.
				profileMgr.setWebsite("https://" + t.getText().toString());
				if(!t.getText().toString().contains("https://"))
					profileMgr.setWebsite("https://" + t.getText().toString());
				else
					profileMgr.setWebsite(t.getText().toString());
			}

		}
		
		// With toggles tagged 4 and 7 checked, the loop builds "4,7," and the trailing comma is
		// cut, giving "4,7"; with none checked, the empty string is stored.
		String interests = "";
		for(ToggleButton t : this.interestButtons)
		{
			if(t.isChecked())
				interests += t.getTag() + ",";
		}
		
		if(interests.length() > 0)
			interests = interests.substring(0, interests.length() - 1);
		
		profileMgr.setInterests(interests);
		
		// UpdateUser sends the REST update and then finishes this activity.
		UpdateUser u = new UpdateUser(this);
		u.execute();
		
		setupRightMenu();
	}
	
	/**
	 * Deletes the temp picture file and signs out. A member-menu user is sent to Activity_Landing.
	 * Others go to Activity_SignOut with the isChangedPassword flag, and this screen returns
	 * RESULT_OK with logout=true to its caller.
	 */
	private void onLogout()
	{
		if(tempCameraPhoto != null)
		{
			try 
			{
				tempCameraPhoto.getCanonicalFile().delete();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		if (isFromMember)
		{
			profileMgr.signOut();
			//Open Landing
			Intent intent = new Intent(this, Activity_Landing.class); 
			startActivity(intent);
			finish();
		} else {
			profileMgr.signOut();

			Intent signout = new Intent(this, Activity_SignOut.class);
			signout.putExtra("isChangedPassword",isChangedPassword);
			startActivity(signout);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("logout",true);
			setResult(Activity.RESULT_OK,returnIntent);
			finish();
		}
		
	}
	
	/**
	 * Leaves through the base class's back handling, bypassing the dialog in this class's
	 * onBackPressed. Passing true also deletes the temp picture file; UpdateUser passes false,
	 * which keeps it.
	 */
	private void onCancel(boolean deleteTempPhoto)
	{
		if(deleteTempPhoto && tempCameraPhoto != null)
		{
			try 
			{
				tempCameraPhoto.getCanonicalFile().delete();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		super.onBackPressed();
	}
	
	/**
	 * Outside the member menu, toggles the sliding menu: if the secondary menu is open the main
	 * menu is shown, otherwise the secondary one is.
	 */
	private void onProfile()
	{

		if(!isFromMember)
		{
			if(getSlidingMenu().isSecondaryMenuShowing())
				getSlidingMenu().showMenu(true);
			else
				getSlidingMenu().showSecondaryMenu(true);
		}
	}
	/**
	 * Saves the profile on a background thread behind a spinner dialog. When done, the activity
	 * reports update=true to its caller, refreshes the right menu and finishes.
	 */
	private class UpdateUser extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog dia;
		private Context context;
		
		public UpdateUser(Context context)
		{
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() 
		{
			dia = new ProgressDialog(this.context, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert);
			dia.setMessage(getResources().getString(R.string.com_itmmobile_mint_saving));
			dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dia.show();
			// Read on the UI thread before the background step, then passed to updateUserInREST
			// together with the value 1.
			oldPassword = profileMgr.getPassword();
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			profileMgr.updateUserInREST(1, oldPassword);
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result)
		{
			dia.dismiss();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("update",true);
			setResult(Activity.RESULT_OK,returnIntent);
			setupRightMenu();
			finish();
			// Runs after finish; false keeps the temp picture file while the base back handling
			// runs.
			onCancel(false);
		}
		
	}
	/**
	 * Shows a result dialog whose only button, OK, marks the password as changed and logs out, so
	 * every result of ChangePasswordAsync ends in logout once OK is pressed. The message is
	 * centred after the dialog is shown, because its message view exists only from then on.
	 */
	private void showDialogChangePassword(String title, String message)
	{
		AlertDialog builder = new AlertDialog.Builder(this,com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						isChangedPassword = true;
						onLogout(); }
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
		((TextView)builder.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
		builder.show();
	}
	/**
	 * Yes saves the form, or logs out for a member-menu user. No runs the given action through
	 * onDialogConfirm and then finishes, or only dismisses for a member-menu user. When opened
	 * from onBackPressed, this means Yes saves and No discards.
	 */
	private void showDialog(String title, String message, final int action)
	{

		new AlertDialog.Builder(this,com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(getResources().getString(R.string.com_itmmobile_mint_yes), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	if (isFromMember)
				{
					onLogout();
				} else {
	        		onSave();
				}
	        }

	    })
	    .setNegativeButton(getResources().getString(R.string.com_itmmobile_mint_no), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialogInterface, int i) 
	        {
				if (isFromMember)
				{
					dialogInterface.dismiss();
				} else {
					onDialogConfirm(action);
					Activity_Edit_Profile.this.finish();
					}
			}
	    })
	    .setIcon(android.R.drawable.ic_dialog_alert)
	     .show();
	}
	
	/**
	 * Builds its own RESTManager and ProfileManager from the context. When the network is
	 * available, it asks for the forgotten-password message for the profile's email; success stays
	 * false when offline or when that request fails.
	 */
	private class ChangePasswordAsync extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog dia;
		private Context context;
		boolean success = false;
		RESTManager restManager;
		ProfileManager profileManager;


		public ChangePasswordAsync(Context context)
		{
			this.context = context;
			restManager = new RESTManager(context);
			profileManager = new ProfileManager(context);
		}
		
		@Override
		protected void onPreExecute()
		{
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			if (restManager.networkAvailable()) {
				success = profileManager.retreiveForgottenPassword(profileManager.getEmail());
			}
			return null;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result)
		{
			// A member-menu user gets the failure message when the request failed or was not
			// sent.
			if (success)
			{
				showDialogChangePassword(getResources().getString(R.string.com_itmmobile_mint_general_password_change), getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_success));

			} else if (isFromMember) {
				showDialogChangePassword(getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_fail), getResources().getString(R.string.com_itmmobile_mint_please_connect_to_internet));

			} else {
				showDialogChangePassword(getResources().getString(R.string.com_itmmobile_mint_signin_mint_retrieve_password_fail), getResources().getString(R.string.com_itmmobile_mint_please_connect_to_internet));
			}
		}
		
	}
	/**
	 * Keeps the views looked up once in bindViews so other methods can reuse them; every field is
	 * null until bindViews has run.
	 */
	private class ViewHolder
	{
		private ToggleButton networkActivated;
		private ImageView profilePicSquare;
		private Button save;
		private TextView update;
		private TextView publicProfile;
		private ImageView clear;
		private LinearLayout infoLayout;
		private LinearLayout automatchLayout;
		private LinearLayout settingsLayout;
		private LinearLayout infoButtonLayout;
		private LinearLayout automatchButtonLayout;
		private LinearLayout settingsButtonLayout;

		
		private ViewHolder(){}
	}
}
