/*
 * Shows the details of one agenda session, read from the local database row that the "eventID"
 * intent extra selects. onCreate runs loadAgenda to fill the fields, then bindViews to find the
 * widgets, then fillData to render them, and finally scans the gamification seminars to decide
 * whether the options dialog offers points. fillData also matches the session's first map pin
 * against the stored pins so the location row can open the map, and it inflates one clickable row
 * per speaker. The back button and the left top-bar button both refresh the shared agenda adapter
 * in SPConstants before finishing, so a change to "my agenda" status shows in the list. The single
 * DBWriter opened in onCreate is used by every loader and is closed at the end of onCreate.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.utils.EzCalendar;
import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Dialog_Options_Agenda;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * Detail screen for one agenda item; also acts as the InterestingEvent receiver that adds the
 * session to the device calendar.
 */
public class Activity_Agenda_Details extends BaseMenuActivity implements  InterestingEvent{


    private String header;
    private String docWebLink;
    private String description;
    private String startTime;
    private String endTime;
    /**
     * Raw start time string from the database, kept beside the formatted startTime because the
     * date line and the calendar entry need the unformatted value.
     */
    private String unixStartTime;
    private String unixEndTime;
    private String location;
    private ArrayList<Person> speakersArray;
    /**
     * Interests column as stored, a bracketed comma list; getInterests strips the brackets in
     * place.
     */
    private String interestsArrayStr;
    private String interestsDisplay;
    /**
     * Speakers column as stored, a bracketed comma list of user IDs; getSpeakers strips the
     * brackets in place, so it must run only once per load.
     */
    private String speakers;
    private JSONArray mapLocations;
    private DBWriter db;
    private CustomLabels customLabels;
    private String pollWebLink;
    /**
     * Widget references found once in bindViews; fillData needs it set first.
     */
    private ViewHolder h;
    /**
     * True only when the stored isMyAgenda column is "1"; the options dialog's add callback can
     * change it later.
     */
    private boolean isMyAgenda;
    private String time;
    private JSONArray tracks;
    private String showCheckIn;
    String seminarID;
    /**
     * Set by the gamification scan in onCreate and passed to the options dialog to offer the
     * get-points option.
     */
    boolean enableGetPoints = false;
    String hasGamificationCode;
    Cursor data = null;
    private String category;


    /**
     * Set in fillData when the session's first pin matches a stored pin; the location row only
     * opens the map when this is true.
     */
    boolean has_pin=false;
    String pinID=null;
    /**
     * Index of this item in the calling list, from the "position" extra; stays -1 when the extra
     * is missing.
     */
    int listPosition=-1;
    EzUnixTime unixTime = new EzUnixTime();

    /**
     * From the "fromHome" extra and forwarded to the map screen as its "menu" extra.
     */
    boolean isFromHome = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_details);

        customLabels = new CustomLabels(this);
        db = new DBWriter(this);


        // If no row matches eventID, loadAgenda shows a toast and calls onBackPressed, which
        // finishes the activity; the check below then closes the database and stops before any
        // view is bound.
        loadAgenda(); //retrieves all the necessary data.
        if (isFinishing()) {
            db.close();
            return;
        }
        setupTopBar(
                getIntent().getStringExtra("header"),
                BaseMenuActivity.ButtonType.BACK,
                getMenuButtonListener("left"),
                BaseMenuActivity.ButtonType.PLUS,
                getMenuButtonListener("right")

        ,2
        ,2 );
        // Overwrites the category read by loadAgenda, so the category shown comes from the intent
        // extra and is hidden when that extra is null or empty.
        category = getIntent().getStringExtra("category");
        // bindViews must come before fillData, which writes into the holder's views.
        bindViews();
        fillData();
        isFromHome = getIntent().getBooleanExtra("fromHome",false);


        /*
        * Checking if seminar has a gamification checkin setup. If that is the case, the get points option is enabled.
        * */
        String eventID = getIntent().getStringExtra("eventID");
        // Every row is scanned and each row whose SeminarID equals eventID, ignoring case, sets
        // enableGetPoints; the last such row wins. For example matching rows with CheckInCode
        // "true" then "false" leave it false.
        data = db.getAllGamificationSeminars();
        data.getCount();

        if (data.moveToFirst()) {
            do{

                seminarID = data.getString(data.getColumnIndex("SeminarID"));

                if(seminarID.equalsIgnoreCase(eventID)) {



                    hasGamificationCode = data.getString(data.getColumnIndex("CheckInCode"));

                    if(hasGamificationCode.equalsIgnoreCase("true")){
                        enableGetPoints=true;
                    }else{
                        enableGetPoints=false;
                    }
                }

            }while (data.moveToNext());
        }

        listPosition = getIntent().getIntExtra("position",-1);

        // Closed only after fillData and the scan above, both of which query through db.
        db.close();

        // The sponsor area is keyed by the module ID passed in the intent.
        setupSponsorContainer(getIntent().getStringExtra("moduleID"));
    }

    @Override
    public void onPause(){
        super.onPause();
    }


    @Override
    protected View.OnClickListener getMenuButtonListener(String button){

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(button.equals("left")){

                    if (SPConstants.ADAPTERAGENDA != null) {
                        SPConstants.ADAPTERAGENDA.notifyDataSetChanged();

                    }
                    finish();

                }else if(button.equals("right")){

                    setupRightMenu();

                    // The dialog gets the links, check-in flag, current "my agenda" state and the
                    // points flag gathered in onCreate.
                    Dialog_Dialog_Options_Agenda dia = new Dialog_Dialog_Options_Agenda(Activity_Agenda_Details.this,"",getIntent().getStringExtra("eventID"),pollWebLink, Activity_Agenda_Details.this,header,docWebLink,showCheckIn,isMyAgenda,enableGetPoints);
                    // Passes the list index so the dialog can refer back to the row in the calling
                    // list.
                    dia.setAgendaItemPosition(listPosition);


                    dia.setNoteTitle(header);

                    // Keeps isMyAgenda in step with what the user chooses in the dialog, so a
                    // later opening of the dialog shows the new state.
                    dia.setOnAgendaAddListener(new Dialog_Dialog_Options_Agenda.OnClickListener() {
                        @Override
                        public void onAgendaClicked(boolean bol) {
                            isMyAgenda = bol;
                        }
                    });
                    dia.show();

                }
            }
        };
        return listener;
    }

    /**
     * Will always refresh the Agendalist so an item which been altered by adding to list will be shown correctly.
     * */
    @Override
    public void onBackPressed(){

        if (SPConstants.ADAPTERAGENDA != null) {
            SPConstants.ADAPTERAGENDA.notifyDataSetChanged();
        }
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Renders the loaded fields into the views, resolves the map pin and builds the interests,
     * category and speaker sections; it queries db, so it must run before db.close in onCreate.
     */
    private void fillData() {

        h.header.setText(header);
        new Utils(this);
        h.header.setTextColor(Utils.getThemeColor("ThemeColor"));
        h.content.setText(description);
        h.startTime.setText(startTime);
        new Utils(this);
        h.startTime.setTextColor(Utils.getThemeColor("ThemeColor"));
        // The end time is shown after the start time as " - " plus the formatted end.
        h.endTime.setText(" - "+ endTime);
        // The date line is derived from the raw unix start time, not from the formatted string.
        h.date.setText(unixTime.getDayTextAndDateYearFromunix(unixStartTime));
        // A null location or the literal text "null" from the database both show as "-".
        h.location.setText(location != null && !location.equals("null")?location:"-");

        Drawable dateLayoutBackGround = h.dateLayout.getBackground();
        new Utils(this);
        // Tints the date block's background with the theme color, then sets its alpha to 50 out of
        // 255 so the tint stays light.
        dateLayoutBackGround.setColorFilter(new PorterDuffColorFilter(Utils.getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
        dateLayoutBackGround.setAlpha(50);

        //get pin id
        String  seminarPinArrayString = null;
        String seminarPinID = null;
        // Only the first entry of pinArray is used. Text that does not parse, an empty array, or a
        // null pinArray (an item stored without MapLocations) is caught here. In that case
        // seminarPinID stays null and no pin can match.
        Cursor seminar = db.getAgendaByID(getIntent().getStringExtra("eventID"));


        if(seminar!=null){
            if (seminar.moveToFirst()) {
                seminarPinArrayString = seminar.getString(seminar.getColumnIndex("pinArray"));
                int xx = 0;
                int i = xx +1;
            }

            try {
               JSONArray seminarPinArrayJson = new JSONArray(seminarPinArrayString);


                if(seminarPinArrayJson!=null) {


                    // Only the first pin object is read; get(0) on an empty array throws
                    // JSONException, caught below.
                    JSONObject seminarPinObject = (JSONObject) seminarPinArrayJson.get(0);

                    if(seminarPinObject!=null) {

                        seminarPinID= seminarPinObject.getString("PinID");
                    }
                    else{
                        seminarPinID = "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            }
        }


        // Walks all stored pins and stops at the first whose PinID equals seminarPinID ignoring
        // case; if none match, or seminarPinID is null, pinID ends as "" and has_pin stays false.
        // For example seminarPinID "p7" and pins "p3","P7" stop at the second with pinID "P7".
        Cursor c = db.loadAllPins();
        c.getCount();
        if(c!=null) {
            if (c.moveToFirst()) {
                do{

                String pinID = c.getString(c.getColumnIndex("PinID"));

                    if(seminarPinID!=null) {
                    if (seminarPinID.equalsIgnoreCase(pinID)) {
                        has_pin = true;
                        // Stores the cursor's spelling of the ID, which the map screen receives as
                        // its "pinID" extra.
                        this.pinID = pinID;
                        break;
                    } else {
                        this.pinID = "";
                    }
                    }else{
                        this.pinID = "";
                    }
                }while(c.moveToNext());
            }
        }

        h.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    if(has_pin) {
                    // Opens the map without animation and asks it, through "gotoPin", to jump to
                    // the matched pin.
                    Intent intent = new Intent(Activity_Agenda_Details.this, Activity_MapOptimized.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("header", "Room");
                    intent.putExtra("menu", isFromHome);
                    intent.putExtra("pinID", pinID);
                    intent.putExtra("gotoPin", true);
                    startActivity(intent);
                }
            }
        });


            // getInterests sets interestsDisplay, which the next lines read; an empty result hides
            // the interests line.
            getInterests();

            if (interestsDisplay != null && !interestsDisplay.equals("")) {
                h.interests.setText(interestsDisplay);
            } else {
                h.interests.setVisibility(View.GONE);
            }

            if (category != null && !category.equals("")) {
                h.category.setVisibility(View.VISIBLE);
                h.category.setText(category);
            } else {
                h.category.setVisibility(View.GONE);
            }




        h.speakerheader.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKERS));
        // Fills speakersArray; it stays null only when the project check in getSpeakers takes the
        // signed-in branch and the user is not signed in, in which case the speaker layout is left
        // as laid out.
        getSpeakers();

        final LinearLayout speakerLayout = (LinearLayout) findViewById(R.id.speaker_layout);

        //check if any speakers available
        if(speakersArray!=null){



        // An empty list, as from a stored "[]", hides the whole speaker section.
        if(speakersArray!=null && speakersArray.size()>0){


            for(final Person p : speakersArray){

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View speaker = inflater.inflate(R.layout.item_list_person, null);

                //bind views
                RoundedImageView image = (RoundedImageView)  speaker.findViewById(R.id.roundimage);
                TextView name = (TextView)  speaker.findViewById(R.id.name);

                final TextView attr1Label = (TextView)  speaker.findViewById(R.id.attr_1_label);
                TextView attr1 = (TextView)  speaker.findViewById(R.id.attr_1);
                final TextView attr2Label = (TextView)  speaker.findViewById(R.id.attr_2_label);
                TextView attr2 = (TextView)  speaker.findViewById(R.id.attr_2);
                LinearLayout attr1Layout = (LinearLayout)  speaker.findViewById(R.id.attr_1_layout);
                LinearLayout attr2Layout = (LinearLayout)  speaker.findViewById(R.id.attr_2_layout);

                speaker.setBackgroundResource(R.drawable.item_list_selector_white);

                image.setTag(p.getId());


                // The placeholder shows until the loader sets the real picture; the tag holds the
                // user ID on the view.
                image.setImageResource(R.drawable.nopic);

                try{
                    // If the profile loader throws, the general image loader is tried with the
                    // same ID, picture and Facebook values.
                    ImageHandler.getInstance(this).loadProfileImage(p.getId(), p.getProfilePicture(), p.getFacebook(), image);
                }catch(Exception e){
                    ImageHandler.getInstance(this).loadGeneralImage(p.getId(), p.getProfilePicture(), p.getFacebook(), image);
                }


                name.setText(p.getName_full());

                new Utils(this);
                name.setTextColor(Utils.getThemeColor("ThemeColor"));

                // The company row appears only for a non-empty company, and the title row only for
                // a non-empty title, each with its own label and icon.
                if(!p.getCompany().equals("")){
                    attr1Layout.setVisibility(View.VISIBLE);
                    attr1Label.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_LIST_COMPANY) + " ");
                    attr1Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_work_bag, 0, 0, 0);
                    attr1.setText(p.getCompany());
                }else{
                    attr1Layout.setVisibility(View.GONE);
                }
                if(!p.getTitle().equals("")){
                    attr2Layout.setVisibility(View.VISIBLE);
                    attr2Label.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_LIST_POSITION)+" ");
                    attr2Label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_position, 0, 0, 0);
                    attr2.setText(p.getTitle());
                }else{
                    attr2Layout.setVisibility(View.GONE);
                }

                speaker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a speaker opens their profile, titled with the first name and
                        // carrying the module color from this screen's intent.
                        Intent intent = new Intent(Activity_Agenda_Details.this, Activity_Person_Details.class);
                        intent.putExtra("header", p.getName_first());
                        intent.putExtra("personID",  p.getId());
                        intent.putExtra("moduleColor",getIntent().getStringExtra("moduleColor"));
                        startActivity(intent);

                    }
                });

                speakerLayout.addView(speaker);
            }
        } else {
            speakerLayout.setVisibility(View.GONE);
        }
        }

    }

    /**
     * Builds speakersArray from the Speakers column in the order the IDs are stored; one project
     * ID requires a signed-in user, every other project loads speakers unconditionally.
     */
    private void getSpeakers() {
        ProfileManager pm = new ProfileManager(this);
        if (!RESTManager.PROJID.equalsIgnoreCase("1451")) {
            speakersArray = new ArrayList<>();
            //snabba på riktigt gör denna i databasen.
            ArrayList<Person> unsortedSpeakerArray = new ArrayList<>();
            if (!speakers.equals("[]")) {
                // Strips the outer brackets, for example "[12,7]" becomes "12,7", which is then
                // passed to the query as the ID list.
                speakers = speakers.substring(1, speakers.length() - 1);

                Cursor c = db.getSpeakersArray(speakers);
                if (c.moveToFirst()) {
                    do {
                        Person speaker = new Person(c.getString(c.getColumnIndex("UserID")),
                                c.getString(c.getColumnIndex("FirstName")),
                                c.getString(c.getColumnIndex("LastName")),
                                c.getString(c.getColumnIndex("automatch")),
                                new EzSPHolder(this).getInt("sortOrderUSerTypes"));
                        speaker.setProfilePicture(c.getString(c.getColumnIndex("UserPicture")));
                        speaker.setDescription(c.getString(c.getColumnIndex("Description")));
                        speaker.setFacebook(c.getString(c.getColumnIndex("UserFacebook")));
                        speaker.setTitle(c.getString(c.getColumnIndex("Title")));
                        speaker.setCompany(c.getString(c.getColumnIndex("CompanyName")));
                        speaker.setUserType(c.getString(c.getColumnIndex("Roles")));
                        speaker.setCountry(c.getString(c.getColumnIndex("Country")));
                        speaker.setCity(c.getString(c.getColumnIndex("City")));

                        unsortedSpeakerArray.add(speaker);

                    } while (c.moveToNext());
                    // Rebuilds the list in stored ID order, since the cursor order may differ. For
                    // "12,7" with rows 7 then 12 the result is 12, 7; an ID listed twice adds that
                    // speaker twice, and an ID with no row is skipped.
                    String[] speakerIDorder = speakers.split(",");
                    //order it!!
                    for (int i = 0; i < speakerIDorder.length; i++) {
                        for (Person speaker : unsortedSpeakerArray) {
                            if (speaker.getId().equals(speakerIDorder[i])) {
                                speakersArray.add(speaker);
                            }
                        }
                    }
                }
                // Closed after the cursor is used, even when it had no rows.
                c.close();
            }
        }
        else{
            // For project 1451 speakers load only when ProfileManager reports a signed-in user;
            // otherwise speakersArray stays null.
            if (pm.isSignedIn()) {
                //snabba på riktigt gör denna i databasen.
                speakersArray = new ArrayList<>();
                ArrayList<Person> unsortedSpeakerArray = new ArrayList<>();
                if (!speakers.equals("[]")) {
                    speakers = speakers.substring(1, speakers.length() - 1);

                    Cursor c = db.getSpeakersArray(speakers);
                    if (c.moveToFirst()) {
                        do {
                            Person speaker = new Person(c.getString(c.getColumnIndex("UserID")),
                                    c.getString(c.getColumnIndex("FirstName")),
                                    c.getString(c.getColumnIndex("LastName")),
                                    c.getString(c.getColumnIndex("automatch")),
                                    new EzSPHolder(this).getInt("sortOrderUSerTypes"));
                            speaker.setProfilePicture(c.getString(c.getColumnIndex("UserPicture")));
                            speaker.setDescription(c.getString(c.getColumnIndex("Description")));
                            speaker.setFacebook(c.getString(c.getColumnIndex("UserFacebook")));
                            speaker.setTitle(c.getString(c.getColumnIndex("Title")));
                            speaker.setCompany(c.getString(c.getColumnIndex("CompanyName")));
                            speaker.setUserType(c.getString(c.getColumnIndex("Roles")));
                            speaker.setCountry(c.getString(c.getColumnIndex("Country")));
                            speaker.setCity(c.getString(c.getColumnIndex("City")));

                            unsortedSpeakerArray.add(speaker);

                        } while (c.moveToNext());
                        String[] speakerIDorder = speakers.split(",");
                        //order it!!
                        for (int i = 0; i < speakerIDorder.length; i++) {
                            for (Person speaker : unsortedSpeakerArray) {
                                if (speaker.getId().equals(speakerIDorder[i])) {
                                    speakersArray.add(speaker);
                                }
                            }
                        }
                    }
                    c.close();
                }

            }
        }

    }

    /**
     * Turns the stored interest IDs into one display string of their labels, joined with " , ".
     */
    private void getInterests() {
        // snabba på riktigt gör denna i databasen.

            interestsDisplay = "";
        // A stored "[]" leaves interestsDisplay empty, which hides the interests line in fillData.
        if (!interestsArrayStr.equals("[]")) {


            interestsArrayStr = interestsArrayStr.substring(1, interestsArrayStr.length() - 1);

            Cursor c = db.getInterestNamesByArray(interestsArrayStr);
            if (c.moveToFirst()) {
                do {
                    interestsDisplay = interestsDisplay + c.getString(c.getColumnIndex("ValueLabel")) + " , ";
                    Log.i("interests", "" + interestsDisplay);
                } while (c.moveToNext());
            }
            if(interestsDisplay.length()>=2){
                // Drops the last two characters of the trailing separator; labels "A" and "B" give
                // "A , B , " and then "A , B ", keeping one trailing space.
                interestsDisplay = interestsDisplay.substring(0,interestsDisplay.length()-2);
            }

            c.close();
        }
    }

    /**
     * Looks up every widget once into the holder; must run after setContentView and before
     * fillData.
     */
    private void bindViews(){
        h = new ViewHolder();
        h.content = (TextView)findViewById(R.id.content);
        h.endTime = (TextView)findViewById(R.id.time_end);
        h.header = (TextView)findViewById(R.id.header);
        h.interests = (TextView)findViewById(R.id.interests);
        h.location = (TextView)findViewById(R.id.location);
        h.locationLayout = (LinearLayout)findViewById(R.id.locationLayout);
        h.startTime = (TextView)findViewById(R.id.time_start);
        h.speakerheader = (TextView)findViewById(R.id.speaker_header);
        h.category = (TextView)findViewById(R.id.category);
        h.date = (TextView)findViewById(R.id.date);
        h.dateLayout = (LinearLayout) findViewById(R.id.agenda_date_layout);
    }

    /**
     * Copies one agenda row into the fields, formatting start and end times for display and
     * keeping the raw values for the date line and the calendar.
     */
    private void loadAgenda(){
        EzUnixTime unixConverter = new EzUnixTime();

        String agendaID = getIntent().getStringExtra("eventID");
        Cursor c = db.getAgendaByID(agendaID);

        if(c.moveToFirst()){

            header = c.getString(c.getColumnIndex("ShortName"));
            // Trimmed so leading or trailing whitespace in the stored description is not shown.
            description = c.getString(c.getColumnIndex("Description")).trim();
            unixStartTime = c.getString(c.getColumnIndex("StartTime"));
            startTime = unixConverter.getUnixDateFormated(unixStartTime);
            unixEndTime =  c.getString(c.getColumnIndex("EndTime"));
            endTime = unixConverter.getUnixDateFormated(unixEndTime);
            speakers =  c.getString(c.getColumnIndex("Speakers"));
            interestsArrayStr =  c.getString(c.getColumnIndex("Interests"));
            location =  c.getString(c.getColumnIndex("Location"));
            pollWebLink =  c.getString(c.getColumnIndex("PollWebLink"));
            docWebLink = c.getString(c.getColumnIndex("DocumentLink"));
            showCheckIn = c.getString(c.getColumnIndex("ShowCheckIn"));
            category = c.getString(c.getColumnIndex("Category"));
            c.getString(c.getColumnIndex("EventID"));

            // Text that fails to parse as JSON, or a null column, is caught and leaves
            // mapLocations null; the same holds for tracks below.
            try {
                mapLocations = new JSONArray(c.getString(c.getColumnIndex("pinArray")));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            }

            try {
                tracks =  new JSONArray(c.getString(c.getColumnIndex("Tracks")));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            }

            String isMy = c.getString(c.getColumnIndex("isMyAgenda"));

            // isMyAgenda is only ever set true here; any value other than "1", or null, leaves it
            // at its default false.
            if (isMy!=null) {

                if (isMy.equals("1")) {
                    isMyAgenda = true;
                }

            }

        }else {
            Toast.makeText(this, "Failed to load agenda!", Toast.LENGTH_SHORT).show();
            // Finishes the activity through the back path, which onCreate detects with
            // isFinishing.
            onBackPressed();
        }
        // Closed on both paths, after a missing row as well as after a loaded one.
        c.close();
    }






    @Override
    public void questionAnswerRestartDownloadSplash(boolean answer) {


    }

    @Override
    public void interestingEvent() {
        new EzUnixTime();
        EzCalendar calendar = new EzCalendar();
        calendar.setTimeStart(unixStartTime);
        calendar.setTimeEnd(unixEndTime);
        calendar.setTitle(header);
        calendar.setDescription(description);
        calendar.setLocation(location);

        calendar.addToCalendar(this);
    }

    /**
     * Plain holder for the widgets that fillData writes; filled only by bindViews.
     */
    private class ViewHolder{
        private TextView content;
        private TextView endTime;
        private TextView category;
        private TextView header;
        private TextView interests;
        private TextView location;
        private LinearLayout locationLayout;
        private TextView startTime;
        private TextView date;
        private TextView speakerheader;
        private LinearLayout dateLayout;

    }

    /**
     * Reads the gamification row for the current eventID off the main thread and sets the
     * activity's enableGetPoints, with a cancelable loader dialog shown while it runs.
     */
    private class GetGamificationCodeAsync extends AsyncTask<Void, Void, Void>{

        /**
         * Field initializers run at construction, so the database, the loader dialog and eventID
         * are taken from the activity when the task is created, not when it executes.
         */
        DBWriter db = new DBWriter(Activity_Agenda_Details.this);
        Cursor data = null;
        JSONArray array = null;
        JSONObject seminarObject=null;
        Dialog_Loader wait = new Dialog_Loader(Activity_Agenda_Details.this,"Loading Data...");
        String eventID = getIntent().getStringExtra("eventID");
        String seminarID;
        String hasGamificationCode;


        public GetGamificationCodeAsync(){

        }
        @Override
        protected void onPreExecute(){
            wait.setCancelable(true);
            wait.show();
        }
        @Override
        protected Void doInBackground(Void... params){

            data = db.getGamificationSeminarsByID(eventID);

            if (data.moveToFirst()) {
                seminarID = data.getString(data.getColumnIndex("SeminarID"));
                hasGamificationCode = data.getString(data.getColumnIndex("CheckInCode"));

            }

            // When no row is found, seminarID and hasGamificationCode stay null before this
            // comparison.
            if (seminarID.equalsIgnoreCase(eventID)) {



                // Only a CheckInCode of "true", ignoring case, enables points; any other value
                // disables them.
                if (hasGamificationCode.equalsIgnoreCase("true")) {
                    enableGetPoints = true;
                } else {
                    enableGetPoints = false;
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result){
            // Dismissed after the background step returns, on the main thread.
            wait.dismiss();
        }
    }
}
