/*
 * Shows the detail screen for one person, read from the local database using the "personID" intent
 * extra. onCreate loads the row into a Person, binds the views into a ViewHolder and fills them,
 * and then lists that person's agenda items if the roles value marks a speaker. The numeric Roles
 * field is read as a bit mask (0x02 and 0x08) throughout, with fallback branches for when it
 * cannot be parsed as an integer. The top bar's right button opens an options dialog, and a later
 * permission result uses that same dialog to add the contact. A map panel opened from the address
 * line is closed by the back button before the screen itself finishes.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Agenda;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Dialog_Options_Person;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.ListViewInScrollViewUtility;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

public class Activity_Person_Details extends BaseMenuActivity {

    /**
     * Caches the views found by bindViews so that fillData and the listeners can reach them
     * through the single field h; it has to be filled before any of them run.
     */
    private class ViewHolder {
        private TextView
                about,
                booth,
                company,
                email,
                firstName,
                header_about,
                header_interests,
                header_speaker,
                lastName,
                location,
                phone,
                title,
                showOffers;

        private ImageView facebook, image, linkedin, twitter, web;
        private LinearLayout interests;
        private RoundedImageView roundimage;
        private RelativeLayout personMapAddress;
    }

    /**
     * Container of the speaker agenda section; it is hidden when the person is not a speaker or
     * has no agenda items.
     */
    private LinearLayout agendaLayout;
    /**
     * Filled once by loadPerson and read by every later step; it stays an empty Person when the
     * row is missing.
     */
    private Person person;

    /**
     * Database helper created in onCreate; loadPerson and fillData both use it before the first
     * close.
     */
    private DBWriter db;
    private EzUnixTime unixConverter;
    private ViewHolder h;
    private CustomLabels customLabels;
    /**
     * Null until the right top-bar button is pressed; onRequestPermissionsResult calls
     * addToContacts on it, so it must be set by then.
     */
    private Dialog_Dialog_Options_Person options = null;
    /**
     * DocumentLink value of the person row, handed only to the options dialog.
     */
    private String document;

    private ScrollView mScrollView;
    boolean firstOpen = true;
    /**
     * EventID values of the speaker's agenda rows, passed to AdapterContentLoader in
     * setupAgendaListView.
     */
    ArrayList<String> agendaIdsForSpeaker;
    /**
     * True only when the row's ShowCheckIn text parses as true with Boolean.parseBoolean
     * (case-insensitive "true"); it is forwarded to the options dialog.
     */
    private boolean showCheckIn = false;
    /**
     * Request code matched in onRequestPermissionsResult; other codes are ignored there.
     */
    private static final int REQUESTCODE = 100;
    boolean permissionGranted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_details);
        mScrollView=(ScrollView)findViewById(R.id.mScrollView);
        // The database must exist before loadPerson reads the row, and customLabels before
        // fillData reads the header labels.
        db = new DBWriter(this);
        customLabels = new CustomLabels(this);
        loadPerson();

        //Colored topbar
        setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PLUS, getMenuButtonListener("right"), 2,2);

        // bindViews must run before fillData, which writes into the views held by h.
        bindViews();
        fillData();
        db.close();

        setupSponsorContainer(getIntent().getStringExtra("moduleID"));

        unixConverter = new EzUnixTime();
        agendaLayout = (LinearLayout) findViewById(R.id.dialog_person_speakeragenda_layout);

        // The try branch reads Roles as a bit mask; when Integer.parseInt throws, for example on
        // an empty Roles value, the catch repeats the speaker lookup by string comparison instead.
        try {
            Cursor personC = db.getPersonByID(person.getId());
            if (personC.moveToFirst()) {
                showCheckIn = Boolean.parseBoolean(personC.getString(personC.getColumnIndex("ShowCheckIn")));
            }
            personC.close();

            // Roles is a bit mask: "10" gives 10 & 0x08 = 8, so the agenda is built, while "2"
            // gives 2 & 0x08 = 0 and the agenda section is hidden.
            if ((Integer.parseInt(person.getRoles()) & 0x08) != 0) {
                //Person is a speaker. Show agenda items.
                agendaIdsForSpeaker = new ArrayList<>();
                // Collects the EventID column of every returned row; an empty cursor leaves the
                // list empty.
                Cursor agendasC = db.getAgendasForSpeaker(person.getId());

                if (agendasC.moveToFirst()){
                    do {
                        agendaIdsForSpeaker.add(agendasC.getString(agendasC.getColumnIndex("EventID")));
                    }while (agendasC.moveToNext());
                }
                agendasC.close();
                setupAgendaListView();
            }
            else {
                agendaLayout.setVisibility(View.GONE);
            }
            db.close();
        }catch (Exception e){

            if (person.getRoles()==null)
            {
                int x = 0;
                x++;
            }

            // Fallback when Roles is not numeric: only the literal string "8" counts as a speaker
            // here.
            if (person.getRoles().equals("8")) {
                //Person is a speaker. Show agenda items.
                agendaIdsForSpeaker = new ArrayList<>();
                Cursor agendasC = db.getAgendasForSpeaker(person.getId());

                if (agendasC.moveToFirst()){
                    do {
                        agendaIdsForSpeaker.add(agendasC.getString(agendasC.getColumnIndex("EventID")));
                    }while (agendasC.moveToNext());
                }
                agendasC.close();
                db.close();
                setupAgendaListView();
            }
            else {
                agendaLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the handler for one top-bar button by name: "left" acts as back, "right" opens the
     * person options dialog, and any other name gives a listener that does nothing.
     */
    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("left")) {
                    onBackPressed();

                } else if (button.equals("right")) {
                    setupRightMenu();

                    //Exhibitors and speakers show the company name, others the full name.
                    String name ;
                    // Empty Roles is checked first so that parseInt never sees it. Example: Roles
                    // "2" gives 2 & 0x02 = 2, so the company name is used; Roles "1" masks to 0 on
                    // both bits and falls back to the full name.
                    if (!person.getRoles().equals("") && ((Integer.parseInt(person.getRoles()) & 0x02) != 0 || (Integer.parseInt(person.getRoles()) & 0x08) != 0)) {
                        //Exhibitor or speaker
                        name = person.getCompany();
                    }
                    else {
                        name = person.getName_full();
                    }



                    // The dialog receives the contact data, the drawable currently in h.image, the
                    // document link and whether the screen was opened from the map; Position
                    // defaults to -1 when the extra is absent.
                    options = new Dialog_Dialog_Options_Person(Activity_Person_Details.this, null, name, person.getPhone(),
                            person.getEmail(), h.image.getDrawable(), person.getId(), document,
                            getIntent().getBooleanExtra("comesFromMap", false));
                    options.setPersonListPosition(getIntent().getIntExtra("Position", -1));
                    options.showCheckIn(showCheckIn);

                    // Show-on-map is offered only when the screen was not opened from the map.
                    if (!getIntent().getBooleanExtra("comesFromMap", false)) {
                        options.setEnableShowMap(true);
                    } else {
                        options.setEnableShowMap(false);
                    }

                    options.show();
                    options.setCancelable(false);
                }
            }
        };

        return listener;
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes) {

    }

    /**
     * Reports the flag that onRequestPermissionsResult sets after every requested permission is
     * granted; nothing in this class sets it back to false.
     */
    public boolean getPermission() {
        return permissionGranted;
    }

    /**
     * Handles only REQUESTCODE. Every entry of grantResults must be PERMISSION_GRANTED for the
     * contact to be added through the options dialog. One denial shows a toast, and an empty
     * result array, which the platform delivers when the request is interrupted, shows an alert
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUESTCODE:
                boolean permissionFailed = false;
                if (grantResults.length > 0) {
                    for (int x = 0; x < grantResults.length; x++) {
                        if (grantResults[x] != PackageManager.PERMISSION_GRANTED) {
                            permissionFailed = true;
                            break;
                        }
                    }
                    if (!permissionFailed) {
                        permissionGranted = true;
                        try {
                            // Relies on options from the right-button handler; both checked
                            // exceptions from the contacts write are only printed.
                            options.addToContacts();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this, R.string.com_itmmobile_mint_permission_title_fail, Toast.LENGTH_LONG).show();
                    }
                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(this, com.onesignal.R.style.Theme_AppCompat_Light_Dialog_Alert).create();
                    alertDialog.setTitle(getResources().getString(R.string.com_itmmobile_mint_permission_title_fail));
                    alertDialog.setMessage(this.getResources().getString(R.string.com_itmmobile_mint_permission_general_request));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
        }
    }

    /**
     * Back first closes the address map panel if it is open and resets the shared map fragment.
     * Only a press with the panel closed finishes the screen, after clearing the static fragment
     * reference held in SPConstants.
     */
    @Override
    public void onBackPressed() {

        if (h.personMapAddress.getVisibility() == View.VISIBLE){
            h.personMapAddress.setVisibility(View.GONE);
            SPConstants.FRAGMENTPERSONADDRESSMAP.resetMap();
        }else {
            SPConstants.FRAGMENTPERSONADDRESSMAP = null;
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Writes every person field into the bound views; it needs h from bindViews, person from
     * loadPerson and the still-open db for the offer count. Role checks are done per section, each
     * in a try whose catch handles a Roles value that parseInt cannot read.
     */
    private void fillData() {

        // Stores the shown person's id in the inherited spHolder under "currentPersonID".
        spHolder.putString("currentPersonID", person.getId());

        // With bit 0x02 set, the exhibitor logo goes into the rectangular image and the round one
        // is hidden; otherwise the profile picture goes into the round view. Each view gets the
        // person id as its tag and the nopic placeholder before ImageHandler is asked to load.
        try {
            //Exhibitor
            //sets visibility to gone.

            if ((Integer.parseInt(person.getRoles()) & 0x02) != 0)
            {
                h.roundimage.setVisibility(View.GONE);
                h.image.setTag(person.getId());
                h.image.setImageResource(R.drawable.nopic);
                h.image.setVisibility(View.VISIBLE);
                ImageHandler.getInstance(this).loadGeneralImage(person.getId(), person.getExhibitorLogotype(),
                        person.getFacebook(), h.image);
            }

            else {
                //Person.
                h.image.setVisibility(View.GONE);
                h.roundimage.setTag(person.getId());
                h.roundimage.setImageResource(R.drawable.nopic);
                ImageHandler.getInstance(this).loadProfileImage(person.getId(), person.getProfilePicture(),
                        person.getFacebook(), h.roundimage);
            }
        }

        catch (Exception e)
        {
            // Reached when Roles does not parse; an empty Roles value takes the profile-picture
            // branch.
            if (!person.getRoles().equals("") && ((Integer.parseInt(person.getRoles()) & 0x02) != 0))
            {
                h.roundimage.setVisibility(View.GONE);
                h.image.setTag(person.getId());
                h.image.setImageResource(R.drawable.nopic);
                ImageHandler.getInstance(this).loadGeneralImage(person.getId(), person.getExhibitorLogotype(),
                        person.getFacebook(), h.image);
            }

            else {
                //Person.
                h.image.setVisibility(View.GONE);
                h.roundimage.setTag(person.getId());
                h.roundimage.setImageResource(R.drawable.nopic);
                ImageHandler.getInstance(this).loadProfileImage(person.getId(), person.getProfilePicture(),
                        person.getFacebook(), h.roundimage);
            }
        }

        h.header_about.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.SPEAKER_DETAIL_ABOUT));
        h.header_interests.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.AUTOMATCH_INTERESTS));




        // With bit 0x02, the big name line shows the company in the theme color and the company
        // line shows the contact's first and last name; otherwise first and last name each get the
        // theme color, and company and title go below.
        try
        {
            if ((Integer.parseInt(person.getRoles()) & 0x02) != 0) {
                h.firstName.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
                h.firstName.setText(person.getCompany());
                h.lastName.setVisibility(View.GONE);

                h.company.setText(person.getName_first() + " " + person.getName_last());
                h.title.setText(person.getTitle());
            }
            else {
                h.firstName.setText(person.getName_first());
                h.firstName.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
                h.lastName.setText(person.getName_last());
                h.lastName.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
                h.company.setText(person.getCompany());
                h.title.setText(person.getTitle());
            }
        }
        catch (Exception e) {
            // Fallback for an unparsable Roles value, with no theme color applied; an empty value
            // takes the person branch.
            if (!person.getRoles().equals("") && ((Integer.parseInt(person.getRoles()) & 0x02) != 0)) {
                h.firstName.setText(person.getCompany());
                h.lastName.setVisibility(View.GONE);
                h.company.setVisibility(View.GONE);
                h.title.setVisibility(View.GONE);
            }
            else {
                h.firstName.setText(person.getName_first());
                h.lastName.setText(person.getName_last());
                h.company.setText(person.getCompany());
                h.title.setText(person.getTitle());
            }
        }

        //facebook link
        if (!person.getFacebook().equals("")) {
            // Each social link follows the same rule: a non-empty URL tints its icon with the
            // theme color and opens the URL with ACTION_VIEW on tap, while an empty one gets an
            // inactive icon and no click listener.
            h.facebook.setColorFilter(new Utils(this).getThemeColor("ThemeColor"));
            h.facebook.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(person.getFacebook()));
                    startActivity(intent);
                }
            });
        } else
            h.facebook.setImageResource(R.drawable.icon_facebook_inactive);
        //twitter link

        if (!person.getTwitter().equals("")) {
            h.twitter.setColorFilter(new Utils(this).getThemeColor("ThemeColor"));
            h.twitter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(person.getTwitter()));
                    startActivity(intent);
                }
            });
        } else
            h.twitter.setImageResource(R.drawable.icon_twitter_inactive);
        //linkedin link
        if (!person.getLinkedinPage().equals("")) {
            h.linkedin.setColorFilter(new Utils(this).getThemeColor("ThemeColor"));
            h.linkedin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(person.getLinkedinPage()));
                    startActivity(intent);
                }
            });
        } else
            h.linkedin.setImageResource(R.drawable.icon_linkedin_inactive);
        //other homepage link
        if (!person.getHomepage().equals("")) {
            h.web.setColorFilter(new Utils(this).getThemeColor("ThemeColor"));
            h.web.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(person.getHomepage()));
                    startActivity(intent);
                }
            });
        } else
            h.web.setImageResource(R.drawable.icon_web_link_gray);

        // booth number of the person
        final String stand = person.getStandNo();

        //phone number with country number
        if (person.getPhoneAreaCode().equalsIgnoreCase("")) {
            // The area code is shown only when present, so area "+1" and phone "5550100" display
            // as "+1 5550100".
            h.phone.setText(person.getPhone());
        } else {
            h.phone.setText(person.getPhoneAreaCode() + " " + person.getPhone());
        }
        h.phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CountryCodes2();
                // The dial URI always joins the area code, a space and the phone number, whether
                // or not an area code is set.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + person.getPhoneAreaCode() + " " + person.getPhone()));
                startActivity(phoneIntent);
            }
        });

        //email link
        h.email.setText(person.getEmail());
        h.email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends through a chooser with the person's address as the only recipient and an
                // empty subject and body.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{person.getEmail()});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        // The offers button appears only when db counts at least one offer for this person;
        // INVISIBLE rather than GONE keeps its space in the layout.
        if (db.countoffers(person.getId())>0)
        {
            new Utils(this).setShapeColorBackground(h.showOffers.getBackground(), new Utils(this).getThemeColor("ThemeColor"));
            h.showOffers.setVisibility(View.VISIBLE);
            h.showOffers.setText("Visa Utbildning");
            h.showOffers.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the offers list for this person id, with the company as header and
                    // automatch false.
                    Intent offers = new Intent(Activity_Person_Details.this, Activity_OffersProducts.class);
                    offers.putExtra("header","" + person.getCompany());
                    offers.putExtra("peopleID", person.getId());
                    offers.putExtra("automatch", false);
                    startActivity(offers);
                }
            });
        }
        else {
            h.showOffers.setVisibility(View.INVISIBLE);
        }

        // Bit 0x02 shows the booth line with the custom booth label and stand number, and bit 0x08
        // alone sets a different agenda header; when both bits are set the 0x02 branch wins.
        try
        {
            if ((Integer.parseInt(person.getRoles()) & 0x02) != 0) {
                h.booth.setVisibility(View.VISIBLE);
                h.booth.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH) + ": " + stand);
                h.header_speaker.setText("Presents");
            }
            else  if ((Integer.parseInt(person.getRoles()) & 0x08) != 0) {
                h.header_speaker.setText("Speaks at");
            }

            // Builds the address line from the non-empty parts in the order address, city, state,
            // zip code, country, putting ", " before a part only when an earlier part is
            // non-empty. Example: address "", city "C", state "", zip "Z", country "" gives "C,
            // Z".
            String location = "";
            if (!person.getAddress().equals("")){
                location += person.getAddress();
            }
            if (!person.getCity().equals("")){
                if (!person.getAddress().equals("")){
                    location += ", " + person.getCity();
                }else {
                    location += person.getCity();
                }
            }
            if (!person.getState().equals("")) {
                if (person.getAddress().equals("") && person.getCity().equals("")) {
                    location += person.getState();
                }else {
                    location += ", " + person.getState();
                }
            }

            if (!person.getZipCode().equals("")) {
                if (person.getAddress().equals("") && person.getCity().equals("") && person.getState().equals("")) {
                    location += person.getZipCode();
                }else {
                    location += ", " + person.getZipCode();
                }
            }

            if (!person.getCountry().equals("")) {
                if (person.getAddress().equals("") && person.getCity().equals("") && person.getState().equals("") && person.getZipCode().equals("")){
                    location += person.getCountry();
                }else {
                    location += ", " + person.getCountry();
                }
            }

            h.location.setText(location);

            // Tapping the address opens the map panel; onBackPressed closes it again.
            h.location.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    h.personMapAddress.setVisibility(View.VISIBLE);
                }
            });

        }
        catch (Exception e) {
            //booth
            if (person.getUserType().equals("2")) {
                // Fallback when Roles is not numeric: userType holds the same Roles text, and only
                // the exact string "2" shows the booth. Every other value shows address, city and
                // zip joined by commas, even when some parts are empty.
                h.booth.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_LIST_BOOTH) + ": " + stand);
                h.location.setText("");
            }
            //Address / pos
            else {
                h.location.setText(person.getAddress() + ", " + person.getCity() + ", " + person.getZipCode());
                h.booth.setText("");
            }
        }

        h.about.setText(person.getDescription());

        // The about text and its header are hidden together when the description is empty.
        if(person.getDescription().equalsIgnoreCase("")){
            h.about.setVisibility(View.GONE);
            h.header_about.setVisibility(View.GONE);
        }else {
            h.about.setVisibility(View.VISIBLE);
        }

        //interests
        ArrayList<View> views = new ArrayList<View>();
        // Each non-empty interest name becomes a padded grey chip; the single empty entry that
        // loadPerson produces when a person has no interests is skipped here.
        for (String s : person.getIntrests()) {
            Log.i("INTEREST" , s);
            if (!s.equals("")) {
                TextView tv = new TextView(this);
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.slightly_rounded_rectangle_white));

                LayerDrawable bg = (LayerDrawable) tv.getBackground();
                // mutate gives this chip its own drawable state, so the grey color filter does not
                // change other views that use the same resource.
                bg.mutate();
                bg.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.GrayLight), PorterDuff.Mode.SRC_ATOP));

                // Converts 10 dp to pixels for the current screen density.
                int pad = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10,
                        getResources().getDisplayMetrics());
                tv.setPadding(pad, pad, pad, pad);
                tv.setText(s);
                views.add(tv);
            }
        }

        // Interests and their header are shown only when at least one chip was built;
        // populateInterests then wraps the chips into rows.
        if (views.size() > 0) {
            h.interests.setVisibility(View.VISIBLE);
            h.header_interests.setVisibility(View.VISIBLE);

            populateInterests(h.interests, views);
        }else {
            h.interests.setVisibility(View.GONE);
            h.header_interests.setVisibility(View.GONE);
        }

        // Posting the scroll lets it run after the new content is laid out, so the screen opens at
        // the top.
        mScrollView.post(new Runnable()
        {
            public void run()
            {
                mScrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Must run before fillData; every lookup expects these ids in activity_person_details.
     */
    private void bindViews() {

        h = new ViewHolder();

        h.about = (TextView) findViewById(R.id.about);
        h.showOffers = (TextView) findViewById(R.id.show_offers);
        h.company = (TextView) findViewById(R.id.company);
        h.email = (TextView) findViewById(R.id.email);
        h.facebook = (ImageView) findViewById(R.id.facebook_page);
        h.firstName = (TextView) findViewById(R.id.first_name);
        h.roundimage = (RoundedImageView) findViewById(R.id.roundimage);
        h.image = (ImageView) findViewById(R.id.image);
        h.interests = (LinearLayout) findViewById(R.id.interests);
        h.lastName = (TextView) findViewById(R.id.last_name);
        h.linkedin = (ImageView) findViewById(R.id.linkedin_page);
        h.location = (TextView) findViewById(R.id.location);
        h.booth = (TextView) findViewById(R.id.booth);
        h.phone = (TextView) findViewById(R.id.phone);
        h.title = (TextView) findViewById(R.id.title);
        h.twitter = (ImageView) findViewById(R.id.twitter_page);
        h.web = (ImageView) findViewById(R.id.web_page);

        h.header_about = (TextView) findViewById(R.id.dialog_person_header_about);
        h.header_interests = (TextView) findViewById(R.id.dialog_person_header_interests);
        h.header_speaker = (TextView) findViewById(R.id.dialog_person_header_speaker);
        // Map panel toggled by the location line and by onBackPressed.
        h.personMapAddress = (RelativeLayout) findViewById(R.id.person_detail_map);

    }

    /**
     * Reads the row for the personID extra into person. A missing row shows a toast and calls
     * finish, leaving person empty while onCreate carries on.
     */
    private void loadPerson() {
        Cursor c = db.getPersonByID(getIntent().getStringExtra("personID"));

        person = new Person();
        if (c.moveToFirst()) {
            person.setAddress(c.getString(c.getColumnIndex("Address")));
            person.setCity(c.getString(c.getColumnIndex("City")));
            person.setCompany(c.getString(c.getColumnIndex("CompanyName")));
            person.setCountry(c.getString(c.getColumnIndex("Country")));
            person.setDescription(c.getString(c.getColumnIndex("Description")));
            person.setEmail(c.getString(c.getColumnIndex("Email")));
            person.setFacebook(c.getString(c.getColumnIndex("UserFacebook")));
            person.setHomepage(c.getString(c.getColumnIndex("UserHomepage")));
            person.setId(c.getString(c.getColumnIndex("UserID")));
            person.setRoles(c.getString(c.getColumnIndex("Roles")));

            //Setting interests.
            String interests = c.getString(c.getColumnIndex("UserProfileSettings"));
            // Drops the first and last character of the stored settings, so "[3,5]" becomes "3,5",
            // and passes the rest to getInterestNamesByArray.
            interests = interests.substring(1, interests.length() - 1);
            Cursor c2 = db.getInterestNamesByArray(interests);
            String interestsNames = "";
            if (c2.moveToFirst()) {
                do {
                    // Joins every ValueLabel with a trailing comma; the last comma is cut off
                    // below and the result is split back into an array, so no matches give an
                    // array holding one empty string.
                    interestsNames += c2.getString(c2.getColumnIndex("ValueLabel")) + ",";
                } while (c2.moveToNext());
            }
            if (!interestsNames.equals("")) {
                interestsNames = interestsNames.substring(0, interestsNames.length() - 1);
            }
            c2.close();
            person.setIntrests(interestsNames.split(","));

            person.setLinkedinPage(c.getString(c.getColumnIndex("LinkedInPage")));
            person.setName_first(c.getString(c.getColumnIndex("FirstName")));
            person.setName_last(c.getString(c.getColumnIndex("LastName")));
            person.setPhone(c.getString(c.getColumnIndex("Phone")));
            person.setPhoneAreaCode(c.getString(c.getColumnIndex("PhoneAreaCode")));
            person.setProfilePicture(c.getString(c.getColumnIndex("UserPicture")));
            person.setExhibitorLogotype(c.getString(c.getColumnIndex("ExhibitorLogotype")));
            person.setState(c.getString(c.getColumnIndex("USstate")));
            person.setTitle(c.getString(c.getColumnIndex("Title")));
            person.setTwitter(c.getString(c.getColumnIndex("UserTwitter")));
            // userType is read from the same Roles column, so the fallback in fillData compares
            // raw Roles text.
            person.setUserType(c.getString(c.getColumnIndex("Roles")));
            person.setZipCode(c.getString(c.getColumnIndex("ZipCode")));
            person.setStandNo(c.getString(c.getColumnIndex("StandNo")));
            person.setDescription(c.getString(c.getColumnIndex("Description")));
            // DocumentLink is kept outside Person and only passed to the options dialog.
            document = c.getString(c.getColumnIndex("DocumentLink"));
        } else {
            Toast.makeText(this, "Failed to load person!", Toast.LENGTH_SHORT).show();
            finish();
        }
        c.close();
    }

    /**
     * Lays the chip views out in wrapping horizontal rows inside ll, because a single horizontal
     * LinearLayout does not wrap. Row width is capped at the display width minus 40 dp.
     */
    private void populateInterests(LinearLayout ll, ArrayList<View> views) {
        Display display = getWindowManager().getDefaultDisplay();


        // Clears earlier rows so that repeated calls do not stack them.
        ll.removeAllViews();
        //Go through every child, measure it and add it to the current row; start a new row when widthSoFar reaches maxWidth.
        int widthSoFar = 0;

        int maxWidth = display.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
                .getDisplayMetrics());

        LinearLayout newLL = new LinearLayout(this);
        newLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        newLL.setGravity(Gravity.LEFT);
        newLL.setOrientation(LinearLayout.HORIZONTAL);

        // Each chip is wrapped in its own horizontal layout with 5 dp margins and measured
        // unconstrained, and its width plus both margins is added to widthSoFar.
        for (int i = 0; i < views.size(); i++) {
            LinearLayout LL = new LinearLayout(this);
            LL.setOrientation(LinearLayout.HORIZONTAL);
            LL.setGravity(Gravity.CENTER_VERTICAL);
            LL.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            views.get(i).measure(0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    views.get(i).getMeasuredWidth(), LayoutParams.WRAP_CONTENT);
            int margin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                            .getDisplayMetrics());
            params.setMargins(margin, margin, margin, margin);
            LL.addView(views.get(i), params);
            LL.measure(0, 0);
            widthSoFar += views.get(i).getMeasuredWidth() + (margin * 2);
            // When the running width reaches maxWidth, the current row is added to ll and this
            // chip starts a new row, with widthSoFar reset to the wrapper's measured width.
            // Example: with maxWidth 1000 px and 400 px chips with 15 px margins, each chip adds
            // 430, giving 430, 860 and then 1290, so the third chip opens the second row.
            if (widthSoFar >= maxWidth) {
                ll.addView(newLL);

                newLL = new LinearLayout(this);
                newLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                newLL.setOrientation(LinearLayout.HORIZONTAL);
                newLL.setGravity(Gravity.LEFT);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LL.getMeasuredWidth(), LL.getMeasuredHeight());
                newLL.addView(LL, params1);
                widthSoFar = LL.getMeasuredWidth();
            } else {
                newLL.addView(LL);
            }


        }
        // The last row is added after the loop, even when it holds only one chip.
        ll.addView(newLL);
    }

    /**
     * Turns agendaIdsForSpeaker into Agenda items and shows them in the list inside the scroll
     * view; a null or empty result hides the whole agenda section.
     */
    private void setupAgendaListView() {
        ListView agendaList = (ListView) findViewById(R.id.dialog_person_agenda_list);
        AdapterContentLoader loader = new AdapterContentLoader(this);
        ArrayList<Agenda> dataSet = loader.getAgendaByArrayFromSpeaker(agendaIdsForSpeaker);

        if (dataSet != null) {
            if (!dataSet.isEmpty()) {


                Adapter_Agenda adapter = new Adapter_Agenda(this, dataSet, true, getIntent().getStringExtra("moduleColor"));

                agendaList.setAdapter(adapter);

                // Sets the list height from its children so that the list shows all rows inside
                // mScrollView.
                ListViewInScrollViewUtility.setListViewHeightBasedOnChildrenFinal(agendaList);
                agendaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        // Rows with id "header" open nothing; other rows open
                        // Activity_Agenda_Details with the event id, the module color and a header
                        // text built by getNextDayFromunix from the start time.
                        Agenda a = (Agenda)adapterView.getAdapter().getItem(position);
                        if (a.getId().equals("header")){
                            return;
                        }
                        Intent in = new Intent(Activity_Person_Details.this,
                                Activity_Agenda_Details.class);
                        in.putExtra("header", unixConverter.getNextDayFromunix(a.getStartTime()));
                        in.putExtra("eventID", a.getId());
                        in.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                        startActivity(in);
                    }
                });
                // Scrolls back to the top after the list has grown.
                mScrollView.post(new Runnable()
                {
                    public void run()
                    {
                        mScrollView.fullScroll(View.FOCUS_UP);
                    }
                });
            } else {
                agendaLayout.setVisibility(View.GONE);
            }
        } else {
            agendaLayout.setVisibility(View.GONE);
        }
    }
}
