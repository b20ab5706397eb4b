/*
 * Shows a full-screen text popup for a geofence with a header and trimmed body text, coloured with
 * the module colour passed in. The constructor does all of the work: it inflates the zone layout,
 * fills the two texts, and tints the menu button and section headers. It then hides sections whose
 * backing strings are empty, and collapses the details block when both the category and interests
 * sections are hidden. The back key ends in dismiss, and onStart resets the scroll position to the
 * top each time the dialog is shown.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import org.json.JSONArray;

import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Geofence extends Dialog implements View.OnClickListener,
		Animation.AnimationListener {

	private static String TAG = "Activity_Geofence";

	int theme;

	ListView listView;

	Activity context;

	ScrollView sc;

	String moduleColor;

	Drawable minus;
	Drawable plus;

	Animation iconGrow;
	Animation iconGrowLeft;
	Animation iconShrinkLeft;

	String locationStr;

	String interestsDisplay = "";

	String categoryDisplay = "";
	String geofenceID;
	String headerStr;
	String aboutStr;
	String startTime;
	String endTime;
	String interestsArrayStr;
	String speakersArrayStr;
	String categoriesArrayStr;

	ArrayList<Person> speakers;
	ImageButton menuBtn;
	boolean isMyAgenda;

	String pollWebLink;
	String documentWebLink;

	String rawUnixStartTime;
	String rawUnixEndTime;

	JSONArray mapLocations;

	/**
	 * color must be a string Color.parseColor accepts, such as #RRGGBB, or the constructor throws
	 * IllegalArgumentException, and geofenceBodyText must be non-null because it is trimmed.
	 */
	public Dialog_Geofence(Activity context, String geofenceText, String geofenceBodyText,
			String geofenceUrlText, String color) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_zone);
		// Both dimensions are MATCH_PARENT, so unlike the other dialogs here this one covers the
		// whole window.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		// Get theme
		EzSPHolder spHolder = new EzSPHolder(context);
		theme = spHolder.getInt("theme");

		this.context = context;
		this.moduleColor = color;

		new EzUnixTime();

		iconGrow = AnimationUtils.loadAnimation(context, R.anim.icon_grow_image);
		iconGrowLeft = AnimationUtils.loadAnimation(context, R.anim.icon_grow_left);
		iconShrinkLeft = AnimationUtils.loadAnimation(context,	R.anim.icon_shrink_left);
		// Only iconShrinkLeft reports to this class's AnimationListener callbacks.
		iconShrinkLeft.setAnimationListener(this);

		// Graphic Design Views
		TextView header = (TextView) this.findViewById(R.id.dialog_geofence_header);
		TextView about = (TextView) this.findViewById(R.id.dialog_geofence_about);
		sc = (ScrollView) this.findViewById(R.id.dialog_agenda_scrollview);

		menuBtn = (ImageButton) this.findViewById(R.id.dialog_agenda_update_menu_button);
		menuBtn.setOnClickListener(this);
		menuBtn.setColorFilter(Color.parseColor(this.moduleColor));

		headerStr = geofenceText;
		aboutStr = geofenceBodyText;

		// Trimming here also feeds the empty check further down, so body text made only of
		// whitespace hides the about section.
		aboutStr = aboutStr.trim();

		header.setText(headerStr);
		about.setText(aboutStr);

		Button url = (Button) findViewById(R.id.dialog_geofence_btn_url);
		url.setOnClickListener(this);
		url.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));

		// The button is hidden unless the stored HasEvaluation flag read through EzSPHolder is
		// true.
		if (!spHolder.getBoolean("HasEvaluation")) {
			url.setVisibility(View.GONE);
		}

		// This second background call replaces the theme colour set just above, so the button
		// shows the module colour.
		url.setBackgroundColor(Color.parseColor(moduleColor));

		// Posting defers the scroll until the view has been laid out, when scrollTo can take
		// effect.
		sc.post(new Runnable() {
			public void run() {
				sc.scrollTo(0, 0);

			}
		});

		// Set background on scrollviews for theme 1.
		Resources res = context.getResources();
		ScrollView master = (ScrollView) this
				.findViewById(R.id.dialog_agenda_scrollview);

		// Only theme 1 loads the plus and minus drawables and paints the scroll view white, and
		// any other theme value leaves both drawables null and keeps the layout's own background.
		switch (theme) {
		case 1: {
			minus = context.getResources().getDrawable(
					R.drawable.btn_circle_icon_minus);
			plus = context.getResources().getDrawable(
					R.drawable.btn_circle_icon_plus);
			master.setBackgroundColor(Color.parseColor(res.getString(R.color.White)));
			break;
		}
		}

		TextView headerAbout = (TextView) this.findViewById(R.id.dialog_person_header_about);
		TextView headerDetails = (TextView) this.findViewById(R.id.dialog_agenda_details_header);
		TextView headerSpeaker = (TextView) this.findViewById(R.id.dialog_agenda_speaker_header);
		headerAbout.setBackgroundColor(Color.parseColor(color));
		headerDetails.setBackgroundColor(Color.parseColor(color));
		headerSpeaker.setBackgroundColor(Color.parseColor(color));

		LinearLayout categoryLayout = (LinearLayout) this
				.findViewById(R.id.dialog_agenda_category_holder);
		LinearLayout interestLayout = (LinearLayout) this
				.findViewById(R.id.dialog_agenda_interests_holder);
		LinearLayout locationLayout = (LinearLayout) this
				.findViewById(R.id.dialog_agenda_location_holder);

		// If no location, don't show layout.
		if (locationStr == null || locationStr.equals("")) {
			// locationStr, categoryDisplay and interestsDisplay are not assigned in this class
			// before these checks, so with their initial null and empty values the location,
			// category and interests sections are hidden, and so is the details block below.
			locationLayout.setVisibility(View.GONE);
		}

		// if no category, dont show layout
		if (categoryDisplay.equals("")) {
			categoryLayout.setVisibility(View.GONE);
		}

		// If no interests, don't show layout.
		if (interestsDisplay.equals("")) {
			interestLayout.setVisibility(View.GONE);
		}

		// If no about, don't show layout.
		if (aboutStr.equals("")) {
			LinearLayout aboutLayout = (LinearLayout) this
					.findViewById(R.id.profile_about_masterlayout);
			aboutLayout.setVisibility(View.GONE);
		}

		// If no category AND no interests, don't show layout.
		if (categoryLayout.getVisibility() == View.GONE
				&& interestLayout.getVisibility() == View.GONE) {
			// Reached only when both checks above have hidden their sections, so the details
			// header does not show over an empty block.
			LinearLayout detailsLayout = (LinearLayout) this
					.findViewById(R.id.dialog_agenda_details_masterlayout);
			detailsLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStart() {

		super.onStart();

		// Repeats the scroll reset at each start so a reopened dialog begins at the top.
		sc.scrollTo(0, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key dismisses the dialog here, and the event still goes on to Dialog's own key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Closes the dialog. */
	private void finishActivity() {

		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
