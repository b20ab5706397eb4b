/*
 * Shows one calendar event from the local database, identified by the "eventID" extra, with tabbed
 * detail fragments and the event's title, times and date in the header views. onCreate builds four
 * fixed tabs, opens a DBWriter, loads the event row into fields, fills the views and closes the
 * database. It then adds a fifth tab whose kind depends on the row's Registered value. Each tab's
 * icon is swapped for its "_down" drawable while that tab is selected. The loaded fields are kept
 * so interestingEvent can later export the event to the device calendar.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.utils.EzCalendar;
import com.zalribex.ez.utils.EzUnixTime;

import org.json.JSONArray;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Contact_Details;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Content_Details;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Export_Details;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Location_Details;
import se.zaltero.android.nativemint.fragments.Fragment_MembersCalendar_Registered_Details;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_MembersCalendar_Details extends BaseMenuActivity implements
		InterestingEvent {
	/**
	 * Open only during onCreate, from before loadAgenda until after fillData; getInterests queries
	 * through it and so needs it open.
	 */
	private DBWriter db;

	private String startTime;
	private String endTime;
	private String location;
	private String eventDate;
	private String description;
	private String unixStartTime;
	private String unixEndTime;
	private JSONArray mapLocations;
	private String interestsDisplay;
	private ViewHolder viewHolder;
	/**
	 * Raw Registered column; both null and the text "null" mean no attendees tab.
	 */
	private String isRegistered = null;
	private String header;

	// new tab host
	private FragmentTabHost mTabHost;
	private String interestsArrayStr;
	private boolean isMyAgenda;

	/**
	 * True when the fifth tab is the placeholder, so the tab listener leaves its empty icon alone.
	 */
	private boolean noRegistered = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberscalendar_details);
		new Intent().setClass(this,
				Activity_Landing.class);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// PASS SAME CONTEXT AS FRAGMENT ARE CONTAINED IN
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// BIND ALL TABS INDIVIDUALLY
		mTabHost.addTab(mTabHost.newTabSpec("content").setIndicator(""),
				Fragment_MembersCalendar_Content_Details.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("location").setIndicator(""),
				Fragment_MembersCalendar_Location_Details.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("export").setIndicator(""),
				Fragment_MembersCalendar_Export_Details.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("contact").setIndicator(""),
				Fragment_MembersCalendar_Contact_Details.class, null);

		// Tab 0 starts with its selected icon because the content tab is shown first and the
		// change listener is not set yet.
		mTabHost.setBackgroundColor(getResources().getColor(
				R.color.members_default));
		mTabHost.getTabWidget().getChildAt(0)
				.setBackgroundResource(R.drawable.agendahome_down);
		mTabHost.getTabWidget().getChildAt(1)
				.setBackgroundResource(R.drawable.agendamap);
		mTabHost.getTabWidget().getChildAt(2)
				.setBackgroundResource(R.drawable.agendaaddtocalendar);
		mTabHost.getTabWidget().getChildAt(3)
				.setBackgroundResource(R.drawable.agendacontact);

		// Order matters: the row is loaded before bindViews and fillData use its fields, and the
		// database is closed only after all queries.
		this.db = new DBWriter(this);
		this.loadAgenda();
		setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK,
				getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);// Backbtn

		this.bindViews();
		this.fillData();
		this.db.close();
		
		// Exactly one fifth tab is added in either branch, so index 4 always exists for the
		// listener below.
		if(isRegistered != null && !isRegistered.equalsIgnoreCase("null")){
			mTabHost.addTab(mTabHost.newTabSpec("registered").setIndicator(""),
					Fragment_MembersCalendar_Registered_Details.class, null);
			mTabHost.getTabWidget().getChildAt(4)
					.setBackgroundResource(R.drawable.agendaattendees);
		}else{
			// The placeholder tab has an empty tag and shows the contact fragment a second time.
			mTabHost.addTab(mTabHost.newTabSpec("").setIndicator(""),
					Fragment_MembersCalendar_Contact_Details.class, null);
			mTabHost.getCurrentTab();
		    noRegistered = true;
			mTabHost.getTabWidget().getChildAt(4)
					.setBackgroundResource(R.drawable.member_calendar_tab_item_empty);
		}

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Every icon is first reset to its unselected drawable, and then only the selected
				// tab's icon is switched to its _down variant.
				mTabHost.getTabWidget().getChildAt(0)
						.setBackgroundResource(R.drawable.agendahome);
				mTabHost.getTabWidget().getChildAt(1)
						.setBackgroundResource(R.drawable.agendamap);
				mTabHost.getTabWidget().getChildAt(2)
						.setBackgroundResource(R.drawable.agendaaddtocalendar);
				mTabHost.getTabWidget().getChildAt(3)
						.setBackgroundResource(R.drawable.agendacontact);
				if(!noRegistered)
					mTabHost.getTabWidget().getChildAt(4)
							.setBackgroundResource(R.drawable.agendaattendees);

				// Any unlisted tag, which here can only be the empty-tag placeholder showing the
				// contact fragment, highlights the contact icon.
				if (tabId.equalsIgnoreCase("content"))
					mTabHost.getTabWidget().getChildAt(0)
							.setBackgroundResource(R.drawable.agendahome_down);
				else if (tabId.equalsIgnoreCase("location"))
					mTabHost.getTabWidget().getChildAt(1)
							.setBackgroundResource(R.drawable.agendamap_down);
				else if (tabId.equalsIgnoreCase("export"))
					mTabHost.getTabWidget().getChildAt(2)
							.setBackgroundResource(
									R.drawable.agendaaddtocalendar_down);
				else if (tabId.equalsIgnoreCase("contact"))
					mTabHost.getTabWidget().getChildAt(3)
							.setBackgroundResource(R.drawable.agendacontact_down);
				else if (tabId.equalsIgnoreCase("registered"))
					mTabHost.getTabWidget().getChildAt(4)
							.setBackgroundResource(R.drawable.agendaattendees_down);
				else
					mTabHost.getTabWidget().getChildAt(3)
							.setBackgroundResource(R.drawable.agendacontact_down);
			}
		});
	}

	@Override
	protected View.OnClickListener getMenuButtonListener(final String button) {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left finishes through onBackPressed. Right only prepares the right menu; unlike
				// the list screen, it does not open it.
				if (button.equals("left")) {
					onBackPressed();
				} else if (button.equals("right")) {
					setupRightMenu();
				}
			}
		};

		return listener;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Needs both loadAgenda and bindViews to have run. The view with id location shows the event
	 * date, not the Location column. The start and end times get literal prefixes, so they read as
	 * "|   <start>" and " - <end>".
	 */
	private void fillData() {
		this.viewHolder.header.setText(this.header);
		Utils utils = new Utils(this);
		this.viewHolder.header.setTextColor(utils.getThemeColor("ThemeColor"));
		this.viewHolder.startTime.setText("|   " + this.startTime);
		this.viewHolder.endTime.setText(" - " + this.endTime);
		this.viewHolder.location.setText(this.eventDate);
	}

	/**
	 * Turns a bracketed id list such as "[4,7]" into "4,7", looks up each id's ValueLabel and
	 * joins the labels with " , ". Cutting the last two characters removes the trailing comma and
	 * one space, so "A , B , " becomes "A , B ". An exact "[]" leaves the display empty. The
	 * lookup needs db to still be open.
	 */
	private void getInterests() {
		this.interestsDisplay = "";
		if (!this.interestsArrayStr.equals("[]")) {
			this.interestsArrayStr = this.interestsArrayStr.substring(1,
					this.interestsArrayStr.length() - 1);

			Cursor cursor = this.db
					.getInterestNamesByArray(this.interestsArrayStr);
			if (cursor.moveToFirst()) {
				do {
					interestsDisplay += cursor.getString(cursor.getColumnIndex("ValueLabel"))
							+ " , ";
				} while (cursor.moveToNext());
			}
			this.interestsDisplay = this.interestsDisplay.substring(0, interestsDisplay.length() - 2);
			cursor.close();
		}
	}

	private void bindViews() {
		this.viewHolder = new ViewHolder();
		this.viewHolder.content = (TextView) findViewById(R.id.content);
		this.viewHolder.endTime = (TextView) findViewById(R.id.time_end);
		this.viewHolder.header = (TextView) findViewById(R.id.header);
		this.viewHolder.location = (TextView) findViewById(R.id.location);
		this.viewHolder.startTime = (TextView) findViewById(R.id.time_start);
	}

	/**
	 * Holds the views found once in bindViews; content is bound here but fillData never writes to
	 * it.
	 */
	private class ViewHolder {
		private TextView header;
		private TextView content;
		private TextView startTime;
		private TextView endTime;
		private TextView location;
	}

	/**
	 * Reads the row for the "eventID" extra. StartDateTime is read twice: once to build the
	 * display date, and once kept raw for calendar export.
	 */
	private void loadAgenda() {
		EzUnixTime unixConverter = new EzUnixTime();

		Cursor cursor = this.db.getMembersAgendaByID(this.getIntent()
				.getStringExtra("eventID"));
		if (cursor.moveToFirst()) {

			String[] calendardateseparated;
			String rawDateData;

			rawDateData = cursor.getString(cursor
					.getColumnIndex("StartDateTime"));
			calendardateseparated = unixConverter.getDayTextAndDateFromunix(
					rawDateData).split(" ");
			// Only a three-word result is used, and its first word is dropped, so "A B C" becomes
			// "B C". Any other word count leaves eventDate null.
			if (calendardateseparated.length == 3) {
				this.eventDate = calendardateseparated[1] + " "
						+ calendardateseparated[2];
			}

			this.isRegistered = cursor.getString(cursor
					.getColumnIndex("Registered"));
			this.header = cursor.getString(cursor.getColumnIndex("Name"));
			this.description = cursor.getString(
					cursor.getColumnIndex("Description")).trim();

			this.unixStartTime = cursor.getString(cursor
					.getColumnIndex("StartDateTime"));
			this.startTime = unixConverter.getUnixDateFormated(unixStartTime);
			this.unixEndTime = cursor.getString(cursor
					.getColumnIndex("EndDateTime"));
			this.endTime = unixConverter.getUnixDateFormated(unixEndTime);
			this.location = cursor.getString(cursor.getColumnIndex("Location"));
		} else {
			// With no row, the activity is finished, but onCreate still runs on with every loaded
			// field null, which also gives the placeholder fifth tab.
			Toast.makeText(this, "Failed to load calendar!", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}

		cursor.close();
	}

	/**
	 * Required by InterestingEvent; the answer is ignored here.
	 */
	@Override
	public void questionAnswerRestartDownloadSplash(boolean bool) {
	}

	/**
	 * Exports the raw start and end values, not the formatted ones, so loadAgenda must already
	 * have filled these fields.
	 */
	@Override
	public void interestingEvent() {
		// add the event to the device calendar
		new EzUnixTime();
		EzCalendar calendar = new EzCalendar();
		calendar.setTimeStart(unixStartTime);
		calendar.setTimeEnd(unixEndTime);
		calendar.setTitle(this.header);
		calendar.setDescription(this.description);
		calendar.setLocation(this.location);
		calendar.addToCalendar(this);
	}
}
