/*
 * Activity that shows one person's profile, read from the local database using the "personID"
 * intent extra. onCreate creates the DBWriter, then calls loadPerson, which fills a Person and the
 * document link. Next, bindViews caches the views in a ViewHolder, and fillData puts text, link
 * icons, contact actions, address and interest tags into them. For people whose role is "8", the
 * agenda event IDs linked to them are collected and shown as a clickable list; for everyone else
 * that section is hidden. The top bar's right button opens an options dialog, which is kept in a
 * field so that onRequestPermissionsResult can call addToContacts on it once permission is
 * granted.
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
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Agenda;
import se.zaltero.android.nativemint.adapters.Adapter_MemberPerson;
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

/**
 * You can see all details here about the person. If you come from the map then perhaps you won't be able to press the "Show on map" button but everything else will be like normal.
 */
public class Activity_MembersPerson_Details extends BaseMenuActivity {

    /**
     * Filled once by bindViews; fillData, the menu listener and onBackPressed all read views from
     * it.
     */
    private ViewHolder holder;
    /**
     * Built by loadPerson; stays a default Person with no fields set when no database row matches
     * the ID.
     */
    private Person person;
    private DBWriter db;
    private Adapter_MemberPerson adapterMember;
    /**
     * Stays null until the right top-bar button is first pressed; each press replaces it with a
     * new dialog.
     */
    private Dialog_Dialog_Options_Person options = null;
    /**
     * Value of the DocumentLink column, set in loadPerson and handed to the options dialog.
     */
    private String document;
    private static final int REQUESTCODE = 100;
    private LinearLayout agendaLayout;
    private EzUnixTime unixConverter;
    /**
     * Created only for role "8"; holds the EventID values that setupAgendaListView turns into
     * agenda items.
     */
    ArrayList<String> agendaIdsForSpeaker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_details);
        db = new DBWriter(this);
        // Must run before bindViews and fillData, because fillData reads the person and the
        // holder.
        loadPerson();
        setupTopBar("", ButtonType.BACK, getMenuButtonListener("left"), ButtonType.PLUS, getMenuButtonListener("right"), 2, 2);
        bindViews();
        fillData();
        db.close();
        unixConverter = new EzUnixTime();
        agendaLayout = (LinearLayout) findViewById(R.id.dialog_person_speakeragenda_layout);

        // Role "8" is the only case that loads an agenda list; any other role collapses the agenda
        // section.
        if (person.getRoles().equals("8")) {
            agendaIdsForSpeaker = new ArrayList<String>();
            Cursor agendasC = db.getAgendasForSpeaker(person.getId());
            if (agendasC.moveToFirst()) {
                do {
                    // Each row of the speaker's agenda cursor adds one EventID string; an empty
                    // cursor leaves the list empty, and setupAgendaListView then hides the
                    // section.
                    agendaIdsForSpeaker.add(agendasC.getString(agendasC.getColumnIndex("EventID")));
                } while (agendasC.moveToNext());
            }
            agendasC.close();
            db.close();
            setupAgendaListView();
        } else {
            agendaLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button string is the same "left" or "right" that onCreate passed to
                // setupTopBar, so each top-bar button gets its own branch.
                if (button.equals("left")) {
                    onBackPressed();

                } else if (button.equals("right")) {
                    setupRightMenu();
                    // The dialog is built fresh on every press from the current person fields and
                    // whatever drawable the profile image shows at that moment, which may still be
                    // the placeholder.
                    options = new Dialog_Dialog_Options_Person(Activity_MembersPerson_Details.this, null, person.getName_first() + " " + person.getName_last(), person.getPhone(), person.getEmail(), holder.image.getDrawable(), person.getId(), document, getIntent().getBooleanExtra("comesFromMap", false));
                    options.setShowSendMessage(true);
                    // Showing the person on the map is allowed only when the screen was not opened
                    // with "comesFromMap" set to true; a missing extra counts as false.
                    if (!getIntent().getBooleanExtra("comesFromMap", false)) {
                        options.setEnableShowMap(true);
                    } else {
                        options.setEnableShowMap(false);
                    }
                    options.setCancelable(false);
                    options.show();
                }

            }

        };
        return listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only REQUESTCODE (100) is handled; results for any other request code are ignored.
        switch (requestCode) {
            case REQUESTCODE:
                boolean granted = false;
                // An empty result array means no answer was returned for the request, so the
                // general permission message is shown instead of a toast.
                if (grantResults.length > 0) {

                    // Permission counts as granted only if every entry is granted; the first
                    // denied entry sets granted to false and stops the loop, so one denial out of
                    // two fails the whole request.
                    for (int x = 0; x < grantResults.length; x++) {
                        if (grantResults[x] == PackageManager.PERMISSION_GRANTED) {
                            granted = true;
                        } else {
                            granted = false;
                            break;

                        }
                    }
                    if (granted) {
                        try {
                            // Reuses the dialog stored in options, the one opened from the right
                            // top-bar button.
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

                    alertDialog.setMessage(getResources().getString(R.string.com_itmmobile_mint_permission_general_request));
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        //if the person map popup is visible we need to hide it and not destroy the activity
        if (holder.personMapAddress.getVisibility() == View.VISIBLE) {
            holder.personMapAddress.setVisibility(View.GONE);
            // Resets the shared map fragment held in SPConstants so it starts fresh the next time
            // the overlay is shown.
            SPConstants.FRAGMENTPERSONADDRESSMAP.resetMap();
        } else {
            //This needs to be set to null when pressing back from this activity
            SPConstants.FRAGMENTPERSONADDRESSMAP = null;
            finish();
        }
    }

    private void fillData() {
        //profile picture
        holder.image.setTag(person.getId());
        // The nopic drawable is set as the default before loadProfileImage is called with the id,
        // picture and Facebook values.
        holder.image.setImageResource(R.drawable.nopic);
        ImageHandler.getInstance(this).loadProfileImage(person.getId(), person.getProfilePicture(), person.getFacebook(), holder.image);



        //Name
        if (person.getRoles().equals("2")) {
            holder.firstName.setText(person.getCompany());
            holder.lastName.setVisibility(View.GONE);
            holder.company.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        } else {
            holder.firstName.setText(person.getName_first());
            holder.lastName.setText(person.getName_last());
            holder.company.setText(person.getCompany());
            holder.title.setText(person.getTitle());
        }
        //Socialmedia
        //Facebook
        if (!person.getFacebook().equals("")) {
            holder.facebook.setColorFilter(new PorterDuffColorFilter(new Utils(getBaseContext()).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
            holder.facebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(person.getFacebook()));
                    startActivity(intent);
                }
            });
        } else {
            holder.facebook.setImageResource(R.drawable.icon_facebook_inactive);
        }
        if (!person.getTwitter().equals("")) {
            holder.twitter.setColorFilter(new PorterDuffColorFilter(new Utils(getBaseContext()).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
            holder.twitter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(person.getTwitter()));
                    startActivity(intent);
                }
            });
        } else {
            holder.twitter.setImageResource(R.drawable.icon_twitter_inactive);
        }
        if (!person.getLinkedinPage().equals("")) {
            holder.linkedin.setColorFilter(new PorterDuffColorFilter(new Utils(getBaseContext()).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
            holder.linkedin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(person.getLinkedinPage()));
                    startActivity(intent);
                }
            });
        } else {
            holder.linkedin.setImageResource(R.drawable.icon_linkedin_inactive);
        }
        if (!person.getHomepage().equals("")) {
            holder.web.setColorFilter(new PorterDuffColorFilter(new Utils(getBaseContext()).getThemeColor("ThemeColor"), PorterDuff.Mode.SRC_ATOP));
            holder.web.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(person.getHomepage()));
                    startActivity(intent);
                }
            });
        } else {
            holder.web.setImageResource(R.drawable.icon_web_link_gray);
        }


        // The shown number joins the area code and phone number with a space, but the dial intent
        // below uses only getPhone.
        holder.phone.setText(person.getPhoneAreaCode() + " " + person.getPhone());
        holder.phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + person.getPhone()));
                startActivity(phoneIntent);
            }
        });

        holder.email.setText(person.getEmail());
        holder.email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { person.getEmail() });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                // Wrapping the intent in a chooser lets the user pick an app every time, instead
                // of going straight to a default handler.
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        // Each non-empty part except the country gets ", " appended. For example, address "Main
        // 1", city "Oslo" and everything else empty gives "Main 1, Oslo, ", and an all-empty
        // person gives "".
        String address = "";
        if (!person.getAddress().equals("")) {
            address = address + person.getAddress() + ", ";
        }
        if (!person.getCity().equals("")) {
            address = address + person.getCity() + ", ";
        }
        if (!person.getState().equals("")) {
            address = address + person.getState() + ", ";
        }
        if (!person.getZipCode().equals("")) {
            address = address + person.getZipCode() + ", ";
        }
        if (!person.getCountry().equals("")) {
            address = address + person.getCountry();
        }
        holder.location.setText(address);
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the address only reveals the map overlay; onBackPressed hides it again
                // before the activity can finish.
                holder.personMapAddress.setVisibility(View.VISIBLE);

            }
        });
        holder.about.setText(person.getDescription());

        ArrayList<View> views = new ArrayList<View>();
        // loadPerson splits the labels on commas, so a person with no interests yields one empty
        // string; the empty check below keeps it from becoming a blank tag.
        for (String s : person.getIntrests()) {

            if (!s.equals("")) {

                TextView tv = new TextView(this);
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.slightly_rounded_rectangle_white));
                LayerDrawable bg = (LayerDrawable) tv.getBackground();
                // mutate gives this tag its own drawable state, so the gray filter is not shared
                // with other users of the same background resource.
                bg.mutate();
                bg.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.GrayLight), PorterDuff.Mode.SRC_ATOP));

                // 10dp converted to pixels for the current screen density, used as equal padding
                // on all four sides of the tag.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

                tv.setPadding(padding, padding, padding, padding);

                tv.setText(s);

                views.add(tv);
            }

        }
        populateInterests(holder.interests, views);
    }

    private void bindViews() {
        holder = new ViewHolder();
        holder.about = (TextView) findViewById(R.id.about);
        holder.company = (TextView) findViewById(R.id.company);
        holder.email = (TextView) findViewById(R.id.email);
        holder.facebook = (ImageView) findViewById(R.id.facebook_page);
        holder.firstName = (TextView) findViewById(R.id.first_name);
        holder.image = (RoundedImageView) findViewById(R.id.roundimage);
        holder.interests = (LinearLayout) findViewById(R.id.interests);
        holder.lastName = (TextView) findViewById(R.id.last_name);
        holder.linkedin = (ImageView) findViewById(R.id.linkedin_page);
        holder.location = (TextView) findViewById(R.id.location);
        holder.phone = (TextView) findViewById(R.id.phone);
        holder.title = (TextView) findViewById(R.id.title);
        holder.twitter = (ImageView) findViewById(R.id.twitter_page);
        holder.web = (ImageView) findViewById(R.id.web_page);
        holder.personMapAddress = (RelativeLayout) findViewById(R.id.person_detail_map);

        // Both name views take the theme color from Utils, so the name matches the tinted link
        // icons set in fillData.
        holder.firstName.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
        holder.lastName.setTextColor(new Utils(this).getThemeColor("ThemeColor"));
    }

    private void loadPerson() {
        // Returns the row for the ID passed in the intent's "personID" extra; every setter below
        // reads a column of that row by name.
        Cursor personCursor = db.getPersonByID(getIntent().getStringExtra("personID"));
        person = new Person();
        if (personCursor.moveToFirst()) {
            person.setAddress(personCursor.getString(personCursor.getColumnIndex("Address")));
            person.setCity(personCursor.getString(personCursor.getColumnIndex("City")));
            person.setCompany(personCursor.getString(personCursor.getColumnIndex("CompanyName")));
            person.setCountry(personCursor.getString(personCursor.getColumnIndex("Country")));
            person.setDescription(personCursor.getString(personCursor.getColumnIndex("Description")));
            person.setEmail(personCursor.getString(personCursor.getColumnIndex("Email")));
            person.setFacebook(personCursor.getString(personCursor.getColumnIndex("UserFacebook")));
            person.setHomepage(personCursor.getString(personCursor.getColumnIndex("UserHomepage")));
            person.setId(personCursor.getString(personCursor.getColumnIndex("UserID")));
            String interests = personCursor.getString(personCursor.getColumnIndex("UserProfileSettings"));
            // Drops the first and last characters of the stored setting, so a value like "[3,7]"
            // becomes "3,7" before the lookup. The value must be at least two characters long, or
            // substring throws.
            interests = interests.substring(1, interests.length() - 1);
            Cursor interestCursor = db.getInterestNamesByArray(interests);
            String interestsNames = "";
            if (interestCursor.moveToFirst()) {
                do {
                    // Each matching ValueLabel is appended with a trailing comma, for example
                    // "Music,Travel,".
                    interestsNames = interestsNames + interestCursor.getString(interestCursor.getColumnIndex("ValueLabel")) + ",";
                } while (interestCursor.moveToNext());
            }
            if (!interestsNames.equals("")) {
                // Removes that final comma; when no labels were found the string stays "" and
                // split later returns a single empty element.
                interestsNames = interestsNames.substring(0, interestsNames.length() - 1);
            }
            interestCursor.close();
            String[] intr = interestsNames.split(",");
            person.setIntrests(intr);

            person.setLinkedinPage(personCursor.getString(personCursor.getColumnIndex("LinkedInPage")));
            person.setName_first(personCursor.getString(personCursor.getColumnIndex("FirstName")));
            person.setName_last(personCursor.getString(personCursor.getColumnIndex("LastName")));
            person.setPhone(personCursor.getString(personCursor.getColumnIndex("Phone")));
            person.setPhoneAreaCode(personCursor.getString(personCursor.getColumnIndex("PhoneAreaCode")));
            person.setProfilePicture(personCursor.getString(personCursor.getColumnIndex("UserPicture")));
            person.setState(personCursor.getString(personCursor.getColumnIndex("USstate")));
            person.setTitle(personCursor.getString(personCursor.getColumnIndex("Title")));
            person.setTwitter(personCursor.getString(personCursor.getColumnIndex("UserTwitter")));
            person.setUserType(personCursor.getString(personCursor.getColumnIndex("Roles")));
            person.setZipCode(personCursor.getString(personCursor.getColumnIndex("ZipCode")));
            document = personCursor.getString(personCursor.getColumnIndex("DocumentLink"));

        } else {
            Toast.makeText(this, "Failed to load person!", Toast.LENGTH_SHORT).show();
            // Shows a toast and calls finish when no row matches the ID, leaving person with no
            // fields set.
            finish();
        }
        // Saves the loaded person's ID under "currentPersonID" in spHolder.
        spHolder.putString("currentPersonID", person.getId());
        personCursor.close();

    }

    /**
     * Lays the interest tags out in horizontal rows inside container, starting a new row whenever
     * the running width reaches the screen width minus 40dp.
     */
    private void populateInterests(LinearLayout container, ArrayList<View> views) {
        Display display = getWindowManager().getDefaultDisplay();
        // Clears earlier tags so repeated calls do not stack old rows under new ones.
        container.removeAllViews();

        int maxWidth = display.getWidth() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        // newLL is the row being filled; it is added to container only when it overflows or after
        // the loop ends.
        LinearLayout newLL = new LinearLayout(this);
        newLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        newLL.setGravity(Gravity.LEFT);
        newLL.setOrientation(LinearLayout.HORIZONTAL);

        int widthSoFar = 0;

        // Wrap the interest tags into rows that fit the screen width
        for (int i = 0; i < views.size(); i++) {

            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Measuring with 0, 0 (unspecified) gives each tag its natural width, which is then
            // used as its fixed layout width.
            views.get(i).measure(0, 0);

            LinearLayout.LayoutParams rowLL = new LinearLayout.LayoutParams((int) views.get(i).getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            rowLL.setMargins(margin, margin, margin, margin);
            rowLayout.addView(views.get(i), rowLL);
            rowLayout.measure(0, 0);

            // Each tag adds its width plus a 5dp margin on each side. With maxWidth 1000px, a 10px
            // margin and tag widths 300, 300, 350, 100, the running totals are 320, 640, 1000; the
            // third tag reaches the limit, so the row holding the first two is closed.
            widthSoFar += views.get(i).getMeasuredWidth() + (2 * margin);
            if (widthSoFar >= maxWidth) {
                // The overflowing tag is not placed in the closed row; it starts the new row.
                container.addView(newLL);

                newLL = new LinearLayout(this);
                newLL.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                newLL.setOrientation(LinearLayout.HORIZONTAL);
                newLL.setGravity(Gravity.LEFT);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(((int) rowLayout.getMeasuredWidth()), ((int) rowLayout.getMeasuredHeight()));
                newLL.addView(rowLayout, params);

                // The new row's width starts from the wrapper's measured width, which includes the
                // tag's margins, so the next tags are checked against the space already used.
                widthSoFar = rowLayout.getMeasuredWidth();
            } else {
                newLL.addView(rowLayout);
            }
        }

        // Adds the last partly filled row; with no tags this is an empty row.
        container.addView(newLL);
    }

    private void setupAgendaListView() {
        ListView listView = (ListView) findViewById(R.id.dialog_person_agenda_list);
        AdapterContentLoader loader = new AdapterContentLoader(this);
        // Builds Agenda items from the speaker's event IDs; both a null result and an empty list
        // hide the whole agenda section.
        ArrayList<Agenda> agendaArray = loader.getAgendaByArrayFromSpeaker(agendaIdsForSpeaker);
        if (agendaArray != null) {
            if (!agendaArray.isEmpty()) {
                Adapter_Agenda adapter = new Adapter_Agenda(this, agendaArray, true, getIntent().getStringExtra("moduleColor"));
                listView.setAdapter(adapter);
                // The list height is set from its children, so every agenda row is shown at full
                // height on this page.
                ListViewInScrollViewUtility.setListViewHeightBasedOnChildren2(listView);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    //Click an agenda item
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Agenda agenda = (Agenda) adapterView.getAdapter().getItem(position);
                        // Entries with ID "header" are section headers and open nothing when
                        // tapped.
                        if (!agenda.getId().equals("header")) {
                            Intent intent = new Intent(Activity_MembersPerson_Details.this, Activity_Agenda_Details.class);
                            // The header extra is worked out from the agenda start time by
                            // getNextDayFromunix; moduleColor is passed on from this screen's own
                            // intent.
                            intent.putExtra("header", unixConverter.getNextDayFromunix(agenda.getStartTime()));
                            intent.putExtra("eventID", agenda.getId());
                            intent.putExtra("moduleColor", getIntent().getStringExtra("moduleColor"));
                            startActivity(intent);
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

    @Override
    public void questionAnswerRestartDownloadSplash(boolean isYes) {

    }

    /**
     * Holds the views found once in bindViews, so fillData, the click listeners and onBackPressed
     * do not call findViewById again.
     */
    private class ViewHolder {
        private RoundedImageView image;
        private TextView firstName;
        private TextView lastName;
        private TextView title;
        private TextView company;
        private ImageView facebook;
        private ImageView twitter;
        private ImageView linkedin;
        private ImageView web;
        private TextView phone;
        private TextView email;
        private TextView location;
        private TextView about;
        private LinearLayout interests;
        /**
         * The address map overlay; whether it is visible decides if back hides it or finishes the
         * activity.
         */
        private RelativeLayout personMapAddress;

    }

}
