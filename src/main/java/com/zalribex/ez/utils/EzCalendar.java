package com.zalribex.ez.utils;

import android.content.Context;
import android.content.Intent;

import com.zalribex.ez.debug.EzLog;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Collects event fields as extras on one ACTION_EDIT intent, so the calendar app opens its edit
 * screen prefilled. Nothing is written to the calendar directly.
 */
public class EzCalendar {
	
	private final String TAG = getClass().getSimpleName();
	
	public static final String RRULE_FREQ_DAILY = "FREQ=DAILY";
	public static final String RRULE_FREQ_MONTHLY = "FREQ=MONTHLY";
	public static final String RRULE_FREQ_YEARLY = "FREQ=YEARLY";
	
	//-- Variable --//
	Calendar cal = Calendar.getInstance();
	Intent intent = new Intent(Intent.ACTION_EDIT);
	
	//Value to add to Calendar
	long startTime;
	long endTime;
	boolean allDay;
	String rrule;
	String title;
	String description;
	String location;
		
	public EzCalendar() {
		// This MIME type makes a calendar event editor the handler for ACTION_EDIT.
		intent.setType("vnd.android.cursor.item/event");
	}
	
	/**
	 * Add event start time.
	 * Can be set as String (If format is Gregorian) or long (If format is Millis)
	 * @param startTime the time when the event should start (format: Millis in UTC)
	 */
	public void setTimeStart(long startTime) {
		this.startTime = startTime;
		intent.putExtra("beginTime", startTime);
	}
	
	/**
	 * Add event start time.
	 * Can be set as String (If format is Gregorian) or long (If format is Millis)
	 * @param startTimeStr the time when the event should start (format: toString() of Gregorian Calendar)
	 */
	public void setTimeStart(String startTimeStr) {
		//If String is gregorian calendar format
		if(startTimeStr.contains("Date")) {
			EzUnixTime eut = new EzUnixTime();
			startTime = eut.formatUnixTime(startTimeStr);
			
			//Set time to UTC
			TimeZone tz = TimeZone.getDefault();
			// getOffset includes daylight saving at that instant, in milliseconds. With a UTC+2
			// default zone it is 7,200,000, so the stored time moves two hours earlier.
			int offset = TimeZone.getTimeZone(tz.getID()).getOffset(startTime);
			startTime = startTime - offset;
		} else {
			//Convert String to Long - if possible. (If String is millis format)
			try{
				// Plain digits are read as milliseconds and get the same offset shift, unlike
				// setTimeStart(long), which stores its value unchanged.
				startTime = Long.valueOf(startTimeStr);
				//Set time to UTC
				TimeZone tz = TimeZone.getDefault();
				int offset = TimeZone.getTimeZone(tz.getID()).getOffset(startTime);
				startTime = startTime - offset;
			} catch (NumberFormatException nfe) {
				// On a parse failure startTime keeps its previous value (0 if never set), and that
				// value is still put as beginTime below.
				EzLog.e(TAG, "Adding calendar: Failed to convert time String to Long");
				nfe.printStackTrace();
			}
		}
		intent.putExtra("beginTime", startTime);
	}
	
	/**
	 * Add event end time.
	 * Can be set as String (If format is Gregorian) or long (If format is Millis)
	 * @param endTime the time when the event should end (format: Millis in UTC)
	 */
	public void setTimeEnd(long endTime) {
		this.endTime = endTime;
		intent.putExtra("endTime", endTime);
	}
	
	/**
	 * Add event end time.
	 * Can be set as String (If format is Gregorian) or long (If format is Millis)
	 * @param endTimeStr the time when the event should end (format: toString() of Gregorian Calendar)
	 */
	public void setTimeEnd(String endTimeStr) {
		//If String is gregorian calendar format
		if(endTimeStr.contains("Date")) {
			EzUnixTime eut = new EzUnixTime();
			endTime = eut.formatUnixTime(endTimeStr);
			
			//Set time to UTC
			TimeZone tz = TimeZone.getDefault();
			int offset = TimeZone.getTimeZone(tz.getID()).getOffset(endTime);
			endTime = endTime - offset;
		} else {
			//Convert String to Long - if possible. (If String is millis format)
			try{
				endTime = Long.valueOf(endTimeStr);
				//Set time to UTC
				TimeZone tz = TimeZone.getDefault();
				int offset = TimeZone.getTimeZone(tz.getID()).getOffset(endTime);
				endTime = endTime - offset;
			} catch (NumberFormatException nfe) {
				// On a parse failure endTime keeps its previous value (0 if never set), and that
				// value is still put as endTime below.
				EzLog.e(TAG, "Adding calendar: Failed to convert time String to Long");
				nfe.printStackTrace();
			}
		}
		intent.putExtra("endTime", endTime);
	}
	
	/**
	 * Add event title
	 * @param title event title
	 */
	public void setTitle(String title) {
		this.title = title;
		intent.putExtra("title", title);
	}
	
	/**
	 * Add event description
	 * @param description event description
	 */
	public void setDescription(String description) {
		this.description = description;
		intent.putExtra("description", description);
	}
	
	/**
	 * Add event location
	 * @param location event location
	 */
	public void setLocation(String location) {
		this.location = location;
		intent.putExtra("eventLocation", location);
	}
	
	/**
	 * Set if it should be an all day event (Default: not all day)
	 * @param allDay (true = all day event) (false = not a all day event)
	 */
	public void setAllDay(boolean allDay) {
		// Only stored here; the extra is added in addToCalendar.
		this.allDay = allDay;
	}
	
	/**
	 * Add a reocurring rule for the event. 
	 * @param rrule rrule of the event
	 */
	public void setRRule(String rrule) {
		this.rrule = rrule;
		intent.putExtra("rrule", rrule);
	}
	
	/**
	 * Open the calendar's edit screen with the collected event data.
	 * @param context Context used to start the calendar activity
	 */
	public void addToCalendar(Context context) {
		// allDay is added at launch, so the last setAllDay call wins, and it is false if never
		// set.
		intent.putExtra("allDay", allDay);
		
		context.startActivity(intent);
	}
}
