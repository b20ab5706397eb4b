/*
 * Shows one agenda event in a full-screen dialog. The constructor reads the event row by ID
 * through DBWriter and fills the title, description, times and location. It then resolves the
 * speaker, interest and category ID lists into a speaker list and joined name strings, and hides
 * sections that end up empty. Button clicks open the map at the event's first pin, an evaluation
 * dialog, or an options dialog that receives this dialog as its InterestingEvent callback.
 * interestingEvent turns the stored raw times, title, description and location into a calendar
 * entry, and refreshData re-reads the link, check-in and my-agenda fields.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzCalendar;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_MapOptimized;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Agenda extends Dialog implements View.OnClickListener,Animation.AnimationListener, InterestingEvent
{
	private static String TAG = "Activity_Agenda";

	/**
	 * Filled by getSpeakers in the order of the IDs in the event's Speakers column; only its size
	 * is used here, to pick the header text.
	 */
	ArrayList<Person> speakers;
	
	/**
	 * Built by getInterests and getCategories as names joined with " , ". They start empty, so an
	 * event without entries leaves them "" and the matching sections get hidden.
	 */
	String interestsDisplay = "";
	String categoryDisplay = "";
	/**
	 * Set true only when the row's isMyAgenda column is "1" and never set back to false; passed to
	 * the options dialog.
	 */
	boolean isMyAgenda;
	
	Drawable plus,minus;		
	
	/** Database stuff **/
	DBWriter db = null;
	/**
	 * Parsed from the pinArray column. It stays null if the column is null or is not valid JSON,
	 * and a null value hides the map button.
	 */
	JSONArray mapLocations;

	int theme;
	
	Activity context;
	
	/**
	 * The raw Unix time strings are kept as read so interestingEvent can hand them to the
	 * calendar; startTime and endTime hold the formatted forms.
	 */
	String rawUnixStartTime,rawUnixEndTime,eventID;
	String pollWebLink,documentWebLink,showCheckIn;
	
	String headerStr,aboutStr,locationStr;
	String startTime,endTime;
	String speakersArrayStr;
	String interestsArrayStr,categoriesArrayStr;
	String moduleColor;
	
	ImageButton menuBtn;
	
	Animation iconGrow,iconGrowLeft,iconShrinkLeft;	
	ScrollView sc;
	
	InterestingEvent ie;
	
	ListView listView;
	
	/**
	 * Order matters here. The event row must be read before getSpeakers, getInterests and
	 * getCategories, because they parse the string fields it fills. Section hiding runs last
	 * because it checks the display strings those methods build.
	 */
	public Dialog_Agenda(final Activity context,String eventID,String color,InterestingEvent ie)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agenda_update);
        // Stretches the dialog window to the full screen in both directions.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        EzSPHolder spHolder = new EzSPHolder(context);
        
        theme = spHolder.getInt("theme");
        
        this.context = context;
        this.eventID = eventID;
        this.ie = ie;
        moduleColor = color;
        EzUnixTime unixConverter = new EzUnixTime();
		
		 /** GRAPHICAL VARIABLES **/
        iconGrow = AnimationUtils.loadAnimation(context, R.anim.icon_grow_image);
		iconGrowLeft = AnimationUtils.loadAnimation(context, R.anim.icon_grow_left);
		iconShrinkLeft = AnimationUtils.loadAnimation(context, R.anim.icon_shrink_left);
		iconShrinkLeft.setAnimationListener(this);
        
		TextView header = (TextView) findViewById(R.id.dialog_agenda_header);
		TextView about = (TextView)findViewById(R.id.dialog_agenda_about);
		TextView location = (TextView)findViewById(R.id.dialog_agenda_location);
		
		/** TIME DETAILS **/
		TextView time = (TextView)findViewById(R.id.dialog_agenda_time);
		TextView timeEnd = (TextView)findViewById(R.id.dialog_agenda_timeend);	

		sc = (ScrollView)findViewById(R.id.dialog_agenda_scrollview);
		menuBtn = (ImageButton)findViewById(R.id.dialog_agenda_update_menu_button);
		menuBtn.setOnClickListener(this);	
		
		menuBtn.setColorFilter(new Utils(context).getThemeColor("ThemeSecondColor"));
		
		db = new DBWriter(context);
		
		/**** FETCH AGENDADATA ****/
		
		 Cursor c = db.getAgendaByID(eventID);
		 
		 // Only the first row returned for the ID is used.
		 if(c.moveToFirst())
		 {		
				headerStr = c.getString(c.getColumnIndex("ShortName"));
				aboutStr = c.getString(c.getColumnIndex("Description"));
				// Trimmed so a description of only whitespace counts as empty in the check that
				// hides the about section.
				aboutStr = aboutStr.trim();
				
				
				header.setText(headerStr);
				about.setText(aboutStr);
				
				rawUnixStartTime = c.getString(c.getColumnIndex("StartTime"));
				rawUnixEndTime = c.getString(c.getColumnIndex("EndTime"));
				// Formatted with EzUnixTime for display; the raw strings are what the calendar
				// export uses.
				startTime = unixConverter.getUnixDateFormated(rawUnixStartTime);
				endTime = unixConverter.getUnixDateFormated(rawUnixEndTime);
				
				speakersArrayStr = c.getString(c.getColumnIndex("Speakers"));
				interestsArrayStr = c.getString(c.getColumnIndex("Interests"));
				categoriesArrayStr = c.getString(c.getColumnIndex("Categories"));
				locationStr = c.getString(c.getColumnIndex("Location"));
				pollWebLink = c.getString(c.getColumnIndex("PollWebLink"));
				documentWebLink = c.getString(c.getColumnIndex("DocumentLink"));
				showCheckIn = c.getString(c.getColumnIndex("ShowCheckIn"));
				// A null pinArray column makes the JSONArray constructor fail; both the JSON error
				// and the null case are only logged and leave mapLocations null.
				try
			      {
			    	  EzLog.d(TAG,"mapLocations = "+c.getString(c.getColumnIndex("pinArray")));
			    	  mapLocations = new JSONArray(c.getString(c.getColumnIndex("pinArray")));
			    	  
			      } catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
					   
					   // An empty formatted end time is shown as "-".
					   if(endTime.equals("")) endTime = "-";
					   
						time.setText(startTime);
						timeEnd.setText(endTime);
						
						
						// The literal text "null" stored in the column is shown as "-".
						location.setText(locationStr.equals("null")?"-":locationStr);	
					 
					 // The column may be null, hence the separate null check before comparing with
					 // "1".
					 String isMy =  c.getString(c.getColumnIndex("isMyAgenda"));
					 
					 if(isMy != null)
					 {
						 if(isMy.equals("1"))
						 {
							 isMyAgenda = true;
						 }
					 }
		 }
       	// The same db field is used again in refreshData.
       	c.close();
      	db.close();	
      	
      	listView = (ListView)findViewById(R.id.dialog_agenda_speakerlistt);
		  
	      // Needs speakersArrayStr from the row read above.
	      getSpeakers();
	      
	      Log.i("speakers",speakers.size()+""); 
	      Log.i("speakers",speakers+"");
	 
		TextView speakerHeader = (TextView)findViewById(R.id.dialog_agenda_speaker_header);
        // The header text depends on the speaker count, but speakerslayout is set to GONE in every
        // branch.
        if(speakers.size() > 1) {
        	
        	speakerHeader.setText("SPEAKERS");
		      
        	LinearLayout speakerLayout = (LinearLayout)findViewById(R.id.speakerslayout);
        	speakerLayout.setVisibility(View.GONE);
        } 
        //a single speaker gets the header text "SPEAKER"
        else if(speakers.size() == 1) {
        	speakerHeader.setText("SPEAKER");
        	
        	LinearLayout speakerLayout = (LinearLayout)findViewById(R.id.speakerslayout);
        	speakerLayout.setVisibility(View.GONE);
        }
        else {
        	LinearLayout speakerLayout = (LinearLayout)findViewById(R.id.speakerslayout);
        	speakerLayout.setVisibility(View.GONE);
        }
	      
	       // Fills interestsDisplay; the TextView is shown only if the result is non-empty.
	       getInterests();
	       
	       TextView interestTv = (TextView)findViewById(R.id.dialog_agenda_interests);
	       if(interestsDisplay != null && !interestsDisplay.equals(""))
	       {
	    	   interestTv.setText(interestsDisplay);
	       }
	       else
	       {
	    	   interestTv.setVisibility(View.GONE);
	       }
	       
	       getCategories();
	       
	   
	       TextView categoryTv = (TextView)findViewById(R.id.dialog_agenda_category);
	       if(categoryDisplay != null && !categoryDisplay.equals(""))
	       {
	    	   categoryTv.setText(categoryDisplay);
	       }
	       else
	       {
	    	   categoryTv.setVisibility(View.GONE);
	       }
	       		
	       		Button evaluate = (Button)findViewById(R.id.dialog_agenda_btn_evaluate);
	       		evaluate.setOnClickListener(this);
	       		// The evaluation button appears only when the HasEvaluation preference is true.
	       		if(!spHolder.getBoolean("HasEvaluation"))
	       			evaluate.setVisibility(View.GONE);	       		
	       			
	       		Button showOnMap = (Button)findViewById(R.id.dialog_agenda_btn_map);
	       		showOnMap.setOnClickListener(this);
	       		
	       		/**CHECK IF mapLOcations is null!!**/
	       		
	       		try
	       		{
	       			// The button is made invisible when there are no pins. A null mapLocations
	       			// throws NullPointerException here, and the catch below makes the button
	       			// invisible too.
	       			if(mapLocations.length() == 0)
	       			{
	       				showOnMap.setVisibility(View.INVISIBLE);
	       			}
	       			
	       		} catch (NullPointerException e) {
					e.printStackTrace();
					showOnMap.setVisibility(View.INVISIBLE);
				}
	       		
				showOnMap.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
				evaluate.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
	       		
	       		// Posted so the scroll to the top runs after the views have been laid out; onStart
	       		// scrolls to the top again.
	       		sc.post(new Runnable() 
	       		{
	       		     @Override
	       		     public void run() {
	       		         sc.scrollTo(0, 0);
	       		     }
	       		});	       		
				
					Resources res = context.getResources();
				
					ScrollView master = (ScrollView) findViewById(R.id.dialog_agenda_scrollview);
				
					// Only theme 1 changes anything: it loads the plus/minus drawables and sets a
					// white background. Other values keep the layout defaults.
					switch (theme) {
					case 0:
						
						break;
					case 1:
						minus = context.getResources().getDrawable(R.drawable.btn_circle_icon_minus);
						plus = context.getResources().getDrawable(R.drawable.btn_circle_icon_plus);
						
						
						master.setBackgroundColor(Color.parseColor(context.getResources().getString(R.color.White)));
						break;
					default:
						break;
					}	       		
					
					TextView headerAbout = (TextView)findViewById(R.id.dialog_person_header_about);
					TextView headerDetails = (TextView)findViewById(R.id.dialog_agenda_details_header);
					TextView headerSpeaker = (TextView)findViewById(R.id.dialog_agenda_speaker_header);
					
					// All three section headers share the ThemeSecondColor used for the buttons
					// and the menu icon.
					headerAbout.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
					headerDetails.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
					headerSpeaker.setBackgroundColor(new Utils(context).getThemeColor("ThemeSecondColor"));
					
					/** HIDE EMPTY SECTIONS **/
					LinearLayout categoryLayout = (LinearLayout)findViewById(R.id.dialog_agenda_category_holder);
					LinearLayout interestLayout = (LinearLayout)findViewById(R.id.dialog_agenda_interests_holder);
					LinearLayout locationLayout = (LinearLayout)findViewById(R.id.dialog_agenda_location_holder);
					
					// An empty location string hides the location row. The "null" text is not
					// hidden here; it was already shown as "-".
					if(locationStr.equals(""))
						locationLayout.setVisibility(View.GONE);
					
					if(categoryDisplay.equals(""))
						categoryLayout.setVisibility(View.GONE);
					
					if(interestsDisplay.equals(""))
						interestLayout.setVisibility(View.GONE);
					
					// Uses the trimmed description, so whitespace alone hides the about block.
					if(aboutStr.equals(""))
					{
						LinearLayout aboutLayout = (LinearLayout)findViewById(R.id.profile_about_masterlayout);
						aboutLayout.setVisibility(View.GONE);
					}
					
					// The whole details block goes only when both the category row and the
					// interest row are hidden.
					if(categoryLayout.getVisibility() == View.GONE && interestLayout.getVisibility() == View.GONE)
					{
						LinearLayout detailsLayout = (LinearLayout)findViewById(R.id.dialog_agenda_details_masterlayout);
						detailsLayout.setVisibility(View.GONE);
					}
		 }
	 	
		
		/**
		 * Expects a bracketed comma list: "[12,34]" has its brackets stripped to "12,34", which is
		 * passed to getSpeakersArray. The returned rows are then reordered to match that list. For
		 * "[]", speakers stays an empty list.
		 */
		private void getSpeakers()
		{
			speakers = new ArrayList<Person>();
			ArrayList<Person> unsortedSpeakerArray = new ArrayList<Person>();
			
			if(!speakersArrayStr.equals("[]"))
			{
			speakersArrayStr = speakersArrayStr.substring(1, speakersArrayStr.length()-1);
			speakers = new ArrayList<Person>();
			DBWriter db = new DBWriter(context);
			
			Cursor c = db.getSpeakersArray(speakersArrayStr);
			
			EzLog.d(TAG,"CURSOR OR SPEAKERS CONTAINS "+c.getCount());
			if(c.moveToFirst())
			{
				do 
				{
					// The user-type sort order is read from preferences for each speaker row. The
					// Roles column feeds both setUserType and setRoles.
					Person speaker = new Person(c.getString(c.getColumnIndex("UserID")), c.getString(c.getColumnIndex("FirstName")), c.getString(c.getColumnIndex("LastName")),c.getString(c.getColumnIndex("automatch")),new EzSPHolder(context).getInt("sortOrderUSerTypes"));
					speaker.setProfilePicture(c.getString(c.getColumnIndex("UserPicture")));
					speaker.setDescription(c.getString(c.getColumnIndex("Description")));
					speaker.setFacebook(c.getString(c.getColumnIndex("UserFacebook")));
					speaker.setTitle(c.getString(c.getColumnIndex("Title")));
					speaker.setCompany(c.getString(c.getColumnIndex("CompanyName")));
					speaker.setUserType(c.getString(c.getColumnIndex("Roles")));
					speaker.setCountry(c.getString(c.getColumnIndex("Country")));
					speaker.setCity(c.getString(c.getColumnIndex("City")));
					speaker.setRoles(c.getString(c.getColumnIndex("Roles")));
					
					unsortedSpeakerArray.add(speaker);
				} while(c.moveToNext());

				// keep the speakers in the order of the IDs in the agenda item
				String[] speakerIDorder = speakersArrayStr.split(",");
				
				// Example: IDs "34,12" with rows returned as 12 then 34 give speakers = [34, 12].
				// An ID listed twice adds that person twice, and an ID with no matching row is
				// skipped.
				for(int i = 0; i < speakerIDorder.length; i++) {
					
				
					for(Person speaker : unsortedSpeakerArray) {
						if(speaker.getId().equals(speakerIDorder[i])) {
							speakers.add(speaker);
						}
					}
				}				
			}
			
			c.close();
			db.close();
			}
		}		
		
		/**
		 * Strips the brackets from the Categories value, looks up the category names, and joins
		 * them. For "[]", categoriesArrayStr is set to "" and categoryDisplay stays empty.
		 */
		private void getCategories()
		{	if(!categoriesArrayStr.equals("[]"))
			{
			categoriesArrayStr = categoriesArrayStr.substring(1, categoriesArrayStr.length()-1);
			
			EzLog.d(TAG,"Category String contains = "+categoriesArrayStr);
			
			DBWriter db = new DBWriter(context);
			
			
			Cursor c = db.getCategoryNamesByArray(categoriesArrayStr);
			
			EzLog.d(TAG,"CURSOR OR SPEAKERS CONTAINS "+c.getCount());
			if(c.moveToFirst())
			{
				do 
				{
					categoryDisplay += c.getString(c.getColumnIndex("CategoryName")) + " , ";
					 EzLog.d(TAG,"Added a categories to display.. - "+c.getString(c.getColumnIndex("CategoryName"))+"<--");
				} while(c.moveToNext());
				 
				// Cuts only the last two characters. Example: "Food , Wine , " becomes "Food ,
				// Wine ", so the final space of the separator remains.
				categoryDisplay = categoryDisplay.substring(0,categoryDisplay.length()-2);
				
				 EzLog.d(TAG,">>category DISPLAY contains = "+categoryDisplay);
			}
			
			c.close();
			db.close();			
			}
			else categoriesArrayStr = "";
		}
		
		/**
		 * Works like getCategories, but reads the ValueLabel column. For "[]" it leaves
		 * interestsArrayStr unchanged.
		 */
		private void getInterests()
		{
			if(!interestsArrayStr.equals("[]"))
			{
						interestsArrayStr = interestsArrayStr.substring(1, interestsArrayStr.length()-1);
			
			EzLog.d(TAG,"Category String contains = "+interestsArrayStr);
			
			DBWriter db = new DBWriter(context);
			
			
			Cursor c = db.getInterestNamesByArray(interestsArrayStr);
			
			EzLog.d(TAG,"CURSOR OR SPEAKERS CONTAINS "+c.getCount());
			if(c.moveToFirst())
			{
				do 
				{
					EzLog.d(TAG,"Added a interest to display..");
					interestsDisplay+= c.getString(c.getColumnIndex("ValueLabel")) + " , ";
					
				} while(c.moveToNext());
				
				// Cuts the last two characters of the trailing " , ". For example, "Art , "
				// becomes "Art ".
				interestsDisplay = interestsDisplay.substring(0,interestsDisplay.length()-2);
			}
			
			 EzLog.d(TAG,">>Interests DISPLAY contains = "+interestsDisplay);
			
			c.close();
			db.close();			
			}
		}
		
		@Override
		  public void onStart() {
		  super.onStart();
		  // Scrolls to the top each time the dialog starts, on top of the posted scroll in the
		  // constructor.
		  sc.scrollTo(0, 0);
		  }
		
		@Override 
		 public boolean onKeyDown(int keyCode, KeyEvent event) { 
		     // Back dismisses the dialog, then notifies the callback the caller supplied, not this
		     // dialog's own interestingEvent.
		     if (keyCode == KeyEvent.KEYCODE_BACK) { 
		    	 finishActivity();
		    	 ie.interestingEvent();
		     }     

		     // Returns the superclass result, so the default back handling still runs after the
		     // dismiss.
		     return super.onKeyDown(keyCode, event);
		 } 
		
		private void finishActivity()
		{
			this.dismiss();
		}
		
	    public void onClick(View v)
	    {
	    	switch(v.getId())
	    	{
	    	
	    	case R.id.dialog_agenda_btn_map:
	    		
	    		if(mapLocations != null)
	    		{
	    			EzLog.d(TAG,"MAPLOCATION For agenda count = " +mapLocations.length());
	    			
	    			// With several pins, only the first pin's PinID is sent, exactly as in the
	    			// single-pin case.
	    			if(mapLocations.length() > 1)
		    		{  
	    				JSONObject location;
						try {
							location = mapLocations.getJSONObject(0);
							Intent intent = new Intent(context,Activity_MapOptimized.class);
				    		// PinID is read as an int and passed to the map activity as a String
				    		// extra named "pinID".
				    		intent.putExtra("pinID", String.valueOf(location.getInt("PinID")));
				    		context.startActivity(intent);
				    		EzLog.d(TAG,"MAPLOCATION for agenda pinID = "+location.getInt("PinID"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    			
		    		}
	    			
	    			else if(mapLocations.length() == 1)
		    		{
	    				JSONObject location;
						try {
							location = mapLocations.getJSONObject(0);
						
							Intent intent = new Intent(context,Activity_MapOptimized.class);
				    		intent.putExtra("pinID", String.valueOf(location.getInt("PinID")));
				    		context.startActivity(intent);
				    		EzLog.d(TAG,"MAPLOCATION for agenda pinID = "+location.getInt("PinID"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    		}
	    			
	    		}	    		
	    	break;
	    	
	    	case R.id.dialog_agenda_btn_evaluate:
	    		
	    		// Opens the evaluation dialog for this event ID, with the module color and the
	    		// event title.
	    		Dialog_Evaluation dialogEval = new Dialog_Evaluation(context,eventID,moduleColor,headerStr);
	    		dialogEval.show();
	    		
	    	break;	    	
	    	
	    	case R.id.dialog_agenda_update_menu_button:
		    	{
		    				// Passes this dialog as the InterestingEvent, so a callback from the
		    				// options dialog reaches interestingEvent here. It also passes the
		    				// current poll link, document link, check-in flag and my-agenda flag.
		    				Dialog_Dialog_Options_Agenda options = new Dialog_Dialog_Options_Agenda(context, moduleColor, eventID, pollWebLink, this, headerStr, documentWebLink, showCheckIn,isMyAgenda,false);
		    				options.show();     
		    	}
	    	break;
	    	default:
	    	break;
	    	}		
	    }
	    
	    
		/**
		 * Only iconShrinkLeft registers this dialog as its listener, and all three handlers do
		 * nothing.
		 */
		public void onAnimationEnd(Animation animation) { }

		public void onAnimationRepeat(Animation animation) { }

		public void onAnimationStart(Animation animation) { }
		
		/**
		 * Re-reads only the poll link, document link, check-in flag and my-agenda flag through the
		 * db field. As in the constructor, isMyAgenda can only become true.
		 */
		public void refreshData()
		{
			   Cursor c = db.getAgendaByID(eventID);
			   
		   	  if(c.moveToFirst())
		   	  {
		   		  pollWebLink = c.getString(c.getColumnIndex("PollWebLink"));
		   		  documentWebLink = c.getString(c.getColumnIndex("DocumentLink"));
		   		  showCheckIn = c.getString(c.getColumnIndex("ShowCheckIn"));
				      
	   			 String isMy =  c.getString(c.getColumnIndex("isMyAgenda"));
				 
				 if(isMy != null)
				 {
					 if(isMy.equals("1"))
					 {
						 isMyAgenda = true;
					 }
				 }
		   	  }
			
        	c.close();
           	db.close();
		}
		
		/**
		 * Builds a calendar entry from the raw Unix start and end times and the stored title,
		 * description and location, then adds it through EzCalendar.
		 */
		public void interestingEvent() 
		{
			EzCalendar cal = new EzCalendar();
					
			EzLog.d(TAG,"CALENDAR - starttime = "+rawUnixStartTime+" endtime = "+rawUnixEndTime);
			
			cal.setTimeStart(rawUnixStartTime);
			cal.setTimeEnd(rawUnixEndTime);
			
			cal.setTitle(headerStr); 
			
			cal.setDescription(aboutStr);
			
			cal.setLocation(locationStr);
			
			cal.addToCalendar(context);
		}
	}
