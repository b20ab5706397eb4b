/*
 * Builds a bottom-anchored options sheet for one person and wires each action row to what it opens
 * or changes. The constructor reads the person's local database row (map locations, roles, names,
 * friend flag) and, with the sign-in state, decides which rows are visible and gets a click
 * listener. It keeps isFriend, mapLocations, firstName and documentWebLink in fields for onClick.
 * onClick switches on the clicked view id to start other activities, write friend changes to the
 * database or start background REST tasks. The setters adjust rows after construction, and
 * setPersonListPosition must be called before a business-card removal for the shared person list
 * to drop the right row.
 */
package se.zaltero.android.nativemint.dialogs;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.ConversationHandler;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.MenuLeftUpdateListener;
import se.zaltero.android.nativemint.leadingage.Activity_Conversation;
import se.zaltero.android.nativemint.leadingage.Activity_Gamification;
import se.zaltero.android.nativemint.leadingage.Activity_MapOptimized;
import se.zaltero.android.nativemint.leadingage.Activity_OffersProducts;
import se.zaltero.android.nativemint.other.SyncManager;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * The dialog is the single click listener for every row, so onClick below tells rows apart only by
 * view id; a new row needs its own case there.
 */
public class Dialog_Dialog_Options_Person extends Dialog implements View.OnClickListener{

    /**
     * Log tag for the EzLog calls in addToContacts.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * ACTION_DELETE and ACTION_ADD are handed to SendFriendAsync, which compares against them to
     * choose the REST call and the adapter update.
     */
    public final int ACTION_DELETE = 1;
    public final int ACTION_ADD = 2;

    /**
     * Request code for the contact permission request in addToContacts; the grant result goes to
     * the hosting activity's permission callback.
     */
    private static final int REQUESTCODE = 100;

    /**
     * True only when the row's isFriend column is exactly "1"; it picks both the business-card
     * label and whether a click removes or adds.
     */
    private boolean isFriend;
    /**
     * Read once in the constructor; it gates the note, message, business-card and check-in rows.
     */
    boolean isSignedIn;
    /**
     * Both flags are set to true in the constructor before the rows are built, so only the setters
     * called afterwards can change their effect.
     */
    private boolean showSendMessage;
    private boolean enableShowMap;

    Activity activity;

    TextView showOnMap, addNote, businessCard, addContact, sendMessage, offersproducts;
    TextView checkinevent, documentSpeaker;

    Button cancel;


    /**
     * documentWebLink stays null unless loadDocuments finds a usable link; firstName comes from
     * the database row and is the header for the message and gamification screens.
     */
    String nameStr, phoneStr, emailStr, documentWebLink, id, color, firstName;
    /**
     * Constructor link, replaced by "" when null so loadDocuments can call equals on it without a
     * null check.
     */
    String tempDocumentWebLink;
  
    Drawable image;
    /**
     * Index of the person in the shared list adapter, -1 until setPersonListPosition is called;
     * SendFriendAsync removes this index after a delete.
     */
    int position;

    /**
     * Parsed from the MapLocations column; null when no row was found or the JSON failed to parse,
     * which hides the map row and makes its click do nothing.
     */
    private JSONArray mapLocations;
    SetPointsForDocumentAsync setPointsForDocumentAsync ;
    SetPointsForPollAsync setPointsForPollAsync;
    private RESTManager restMgr;
    ProfileManager profileMgr;
	/**
	 * The hosting activity cast to MenuLeftUpdateListener, so an activity without that interface
	 * fails with ClassCastException during construction.
	 */
	private MenuLeftUpdateListener callback;
    private DBWriter db;
    private CustomLabels customLabels;

    /**
     *
     * @param activity  The activity that started the dialog. Must implement
     * MenuLeftUpdateListener as it is updated with changes to the DB.
     * @param color The color connected to the person.
     * @param nameStr The name of the person.
     * @param phoneStr The phone number of the person.
     * @param emailStr The email of the person.
     * @param image An image connected to the person.
     * @param id The unique identifier connected to the person.
     * @param documentWebLink A weblink to a document connected to the person.
     * @param comesFromMap Whether the dialog was opened from the map, which hides "show on map".
     */
    public Dialog_Dialog_Options_Person(final Activity activity, final String color, String nameStr,
                                        final String phoneStr, final String emailStr,
                                        Drawable image, final String id, String documentWebLink,
                                        boolean comesFromMap) {

        // requestWindowFeature must run before setContentView, because Android refuses window
        // features once content has been added.
        super(activity);
        enableShowMap = true;
        showSendMessage = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dialog_options_person_new);

        // Full width and content height, then bottom gravity, make the dialog sit as a sheet along
        // the bottom edge of the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;

        getWindow().setAttributes(lp);

        this.tempDocumentWebLink = documentWebLink;
        this.activity = activity;
        // -1 marks that no list position has been given yet.
        this.position = -1;
        customLabels = new CustomLabels(activity);
        callback = (MenuLeftUpdateListener)activity;
        db = new DBWriter(activity);
        profileMgr = new ProfileManager(activity);
        // isSignedIn is read here, before any row is configured, because most rows below branch on
        // it.
        isSignedIn = profileMgr.isSignedIn();
        restMgr = new RESTManager(activity);
        this.nameStr = nameStr;
        this.phoneStr = phoneStr;
        this.emailStr = emailStr;
        this.image = image;
        this.id = id;
        this.color = color;

        // Empty default: if no row is found, Roles parsing below fails and the map logic takes its
        // fallback path.
        String userType = "";

        // The finally block closes the cursor even if a column read throws.
        Cursor c = db.getPersonByID(id);
        try {
        // With no matching row, isFriend stays false, mapLocations and firstName stay null and
        // userType stays "".
        if(c.moveToFirst()){
            try {
                // A malformed MapLocations value is only logged; mapLocations then stays null and
                // the map row is hidden further down.
                mapLocations = new JSONArray(c.getString(c.getColumnIndex("MapLocations")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The raw Roles string is kept because the show-on-map block below parses it again to
            // choose which rows to build.
            userType = c.getString(c.getColumnIndex("Roles"));

            // Roles is read as a bit set and should hold a decimal integer. A null or non-numeric
            // value is treated as having no bits set, so the first name is used. Example: "10" has
            // bit 2 set (10 & 2 = 2), so the company name is used as the header name.
            boolean isCompany;
            try {
                isCompany = (Integer.parseInt(userType) & 2) != 0;
            } catch (NumberFormatException e) {
                isCompany = false;
            }
            if(isCompany) {
                firstName = c.getString(c.getColumnIndex("CompanyName"));
            }else {
                firstName = c.getString(c.getColumnIndex("FirstName"));
            }

            // Any value other than the exact string "1", including null, leaves isFriend false.
            String isFriendStr = c.getString(c.getColumnIndex("isFriend"));
            if (isFriendStr != null && isFriendStr.equals("1"))
                isFriend = true;
        }
        } finally {
            c.close();
        }

        // Only the temp copy is normalised; documentWebLink itself is assigned later by
        // loadDocuments.
        if(documentWebLink == null){
            this.tempDocumentWebLink ="";
        }
        // The save-to-device row is only found and wired when the project id differs from "1451",
        // compared ignoring case.
        if (!RESTManager.PROJID.equalsIgnoreCase("1451")){
            addContact = (TextView)findViewById(R.id.contact);
            addContact.setVisibility(View.VISIBLE);
            String addContactString;
            // An empty custom label falls back to the fixed English text "Save to device".
            if(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_CONTACTS).equalsIgnoreCase("")){
                addContactString="Save to device";
            }else {
                addContactString= customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_CONTACTS);
            }
            addContact.setText(addContactString);
            addContact.setOnClickListener(this);

            // Press feedback: the text darkens on touch down and goes back to medium gray on touch
            // up. Returning false leaves the event unconsumed, so the click listener still fires.
            // Every other row below uses the same pattern.
            addContact.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                addContact.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            }else if (event.getAction() == MotionEvent.ACTION_UP ){
                                addContact.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    }
            );
        }

        // The note row is hidden for signed-out users and labelled and wired only when signed in.
        addNote = (TextView)findViewById(R.id.note);
        if(!isSignedIn){
            addNote.setVisibility(View.GONE);
        }else{
            addNote.setVisibility(View.VISIBLE);
            addNote.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_WRITE_A_NOTE));
            addNote.setOnClickListener(this);

            addNote.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                addNote.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            }else if (event.getAction() == MotionEvent.ACTION_UP ){
                                addNote.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    }
            );


            // With at least one stored note the label switches to the edit text; onClick counts
            // the notes again when the row is tapped.
            int nrOfNotes = db.getNoteCount(id);
            if(nrOfNotes>0){
                addNote.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_EDIT_NOTE));
            }
        }

        db.close();

        db.countoffers(id);
        // The offers row is found, labelled and wired only when countoffers reports at least one
        // offer for this id; otherwise it keeps its layout state.
        if (db.countoffers(id) > 0){
            offersproducts = (TextView)findViewById(R.id.offersproducts);
            offersproducts.setVisibility(View.VISIBLE);

            offersproducts.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.EXHIBITOR_DETAILS_SHOW_OFFER));
            offersproducts.setOnClickListener(this);

            offersproducts.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                offersproducts.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            }else if (event.getAction() == MotionEvent.ACTION_UP ){
                                offersproducts.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    }
            );
        }

        // Because showSendMessage is still true here, this row depends only on sign-in at this
        // point; setShowSendMessage can hide it again later.
        sendMessage = (TextView)findViewById(R.id.message);

        if(!isSignedIn || !showSendMessage){
            sendMessage.setVisibility(View.GONE);
        }else{
            sendMessage.setVisibility(View.VISIBLE);
            sendMessage.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_SEND_MESSAGE));
            sendMessage.setOnClickListener(this);
            sendMessage.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                sendMessage.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            }else if (event.getAction() == MotionEvent.ACTION_UP ){
                                sendMessage.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    }
            );
            
        }


        businessCard = (TextView)findViewById(R.id.businesscard);
        if (!isSignedIn){
            businessCard.setVisibility(View.GONE);
        }else{
            businessCard.setVisibility(View.VISIBLE);
            // The label shows the action a tap will do: remove when already a friend, add
            // otherwise.
            if (isFriend) {
                businessCard.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_REMOVE_FROM_BUSINESS_CARDS));
            } else {
                businessCard.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_BUSINESS_CARDS));
            }
            businessCard.setOnClickListener(this);
            businessCard.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                businessCard.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            }else if (event.getAction() == MotionEvent.ACTION_UP ){
                                businessCard.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    }
            );
        }

       // enableShowMap was set to true above, so this block always runs during construction;
       // setEnableShowMap can only hide the row afterwards.
       if (enableShowMap) {
            try {
                // Roles is tested as a bit set with bit 8 before bit 2. Example: "10" gives 10 & 8
                // = 8, so only the document row is loaded and the map row is left untouched; "2"
                // gives 0 for bit 8 and 2 for bit 2, so both document and map rows are built; "0"
                // builds only the map row.
                if ((Integer.parseInt(userType) & 8) != 0) {
                    loadDocuments();
                } else if ((Integer.parseInt(userType) & 2) != 0) {
                    loadDocuments();
                    Log.i("dialog", "dialog 2");
                    showOnMap = (TextView) findViewById(R.id.show_on_map);
                    showOnMap.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR));
                    // The map row is hidden when the dialog was opened from the map or when there
                    // is no location list or it is empty; it shows only with at least one
                    // location.
                    if (comesFromMap) {
                        showOnMap.setVisibility(View.GONE);
                    } else {
                        if (mapLocations != null) {
                            if (mapLocations.length() == 0) {
                                showOnMap.setVisibility(View.GONE);
                            } else {
                                showOnMap.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showOnMap.setVisibility(View.GONE);
                        }
                    }
                    showOnMap.setOnClickListener(this);

                    showOnMap.setOnTouchListener(
                            new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                                    }
                                    return false;
                                }
                            }
                    );
                } else {
                    // Roles values with neither bit set get the map row without the document row.
                    showOnMap = (TextView) findViewById(R.id.show_on_map);
			showOnMap.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR));
            if (comesFromMap) {
                showOnMap.setVisibility(View.GONE);
            }else {
                if (mapLocations != null) {
                    if (mapLocations.length() == 0) {
                        showOnMap.setVisibility(View.GONE);
                    } else {
                        showOnMap.setVisibility(View.VISIBLE);
                    }
                } else {
                    showOnMap.setVisibility(View.GONE);
                }
            }
            showOnMap.setOnClickListener(this);

            showOnMap.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                                showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            }else if (event.getAction() == MotionEvent.ACTION_UP ){
                                showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    }
            );
                }

            } catch (Exception e) {
                // Reached when Roles does not parse as an integer, for example the "" default when
                // no row was found, or when anything in the block above throws. A non-numeric
                // value matches neither literal, so it takes the last branch and only the map row
                // is set up; the inner catch swallows any further failure.
                try {
                    if (userType.equals("8")) {
                        loadDocuments();
                    } else if (userType.equals("2")) {
                        loadDocuments();
                        showOnMap = (TextView) findViewById(R.id.show_on_map);
                        showOnMap.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR));
                        if (comesFromMap) {
                            showOnMap.setVisibility(View.GONE);
                        } else {
                            if (mapLocations != null) {
                                if (mapLocations.length() == 0) {
                                    showOnMap.setVisibility(View.GONE);
                                } else {
                                    showOnMap.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showOnMap.setVisibility(View.GONE);
                            }
                        }
                        showOnMap.setOnClickListener(this);

                        showOnMap.setOnTouchListener(
                                new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                            showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                                        }
                                        return false;
                                    }
                                }
                        );
                    } else {
                        showOnMap = (TextView) findViewById(R.id.show_on_map);
                        showOnMap.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_FIND_EXHIBITOR));
                        if (comesFromMap) {
                            showOnMap.setVisibility(View.GONE);
                        } else {
                            if (mapLocations != null) {
                                if (mapLocations.length() == 0) {
                                    showOnMap.setVisibility(View.GONE);
                                } else {
                                    showOnMap.setVisibility(View.VISIBLE);
                                }
                            } else {
                                showOnMap.setVisibility(View.GONE);
                            }
                        }
                        showOnMap.setOnClickListener(this);

                        showOnMap.setOnTouchListener(
                                new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                            showOnMap.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                                        }
                                        return false;
                                    }
                                }
                        );
                    }
                } catch (Exception e1) {

                }
            }
        }
        // The cancel button is coloured with the theme's ThemeSecondColor entry and, like every
        // row, routed through onClick.
        cancel = (Button)findViewById(R.id.cancel);
        cancel.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));

        cancel.setBackgroundColor(new Utils(activity).getThemeColor("ThemeSecondColor"));
        cancel.setOnClickListener(this);
    }

    /**
     * Call after construction only. Visibility is recomputed from both flags, and since the click
     * listener was already attached when signed in, switching the row back on later works without
     * wiring it again.
     */
    public void setShowSendMessage(boolean value){
        showSendMessage = value;
        sendMessage.setVisibility(showSendMessage && isSignedIn ? View.VISIBLE : View.GONE);
    }

    /**
     * The row is first hidden. Signed-out users keep it hidden; signed-in users see it with the
     * upper-cased ADD_POINTS label only when showCheckIn is true, and it is hidden again
     * otherwise.
     */
    public void showCheckIn(boolean showCheckIn){
        checkinevent = (TextView)findViewById(R.id.checkinevent);
        checkinevent.setVisibility(View.GONE);
        

        if(!isSignedIn){
            
        }else{
            checkinevent.setVisibility(View.VISIBLE);
            if (showCheckIn) {
                checkinevent = (TextView) findViewById(R.id.checkinevent);
                checkinevent.setText(new CustomLabels(activity).getCustomLabel(CustomLabels.FragmentLabel.ADD_POINTS).toUpperCase());
                checkinevent.setOnClickListener(this);

                checkinevent.setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {

                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    checkinevent.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                    checkinevent.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                                }
                                return false;
                            }
                        }
                );
            }else {
                checkinevent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be set before the business-card row removes a friend, or SendFriendAsync passes -1 to
     * the adapter's removePerson.
     */
    public void setPersonListPosition(int position){
        this.position = position;
    }

    /**
     * The label is taken from a string resource unless that resource is empty, "null" or
     * "DokumentLink", in which case the layout text stays. The row is shown only for a non-empty
     * link that isn't the literal "null", and only then is documentWebLink set, which the document
     * click case depends on.
     */
    private void loadDocuments(){
        Log.i("dialog", "dialog 8");
        documentSpeaker = (TextView)findViewById(R.id.document);
        String text = getContext().getResources().getString(R.string.com_itmmobile_mint_submenu_website);
        if(!text.equals("") && !text.equals("null") && !text.equals("DokumentLink") ){
            documentSpeaker.setText(text);
        }
        if(!tempDocumentWebLink.equals("") && !tempDocumentWebLink.equals("null")) {
            documentWebLink = tempDocumentWebLink;

            documentSpeaker.setVisibility(View.VISIBLE);
            documentSpeaker.setOnClickListener(this);

            documentSpeaker.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                documentSpeaker.setTextColor(activity.getResources().getColor(R.color.GrayDark));
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                documentSpeaker.setTextColor(activity.getResources().getColor(R.color.GrayMedium));
                            }
                            return false;
                        }
                    }
            );
        }else{
            documentSpeaker.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the row: passing true later does not show it again. showOnMap is null when the
     * constructor took the documents-only Roles branch, hence the null check.
     */
    public void setEnableShowMap(boolean enableShowMap) {
        this.enableShowMap = enableShowMap;
        if (!enableShowMap && showOnMap != null) {
            showOnMap.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case is one row's view id; cases that call dismiss close the sheet, while message,
        // check-in, offers, contact and document leave it open.
        switch(v.getId()){
            case R.id.contact:
                // Failures from the contacts batch and null pointers are only logged, so a failed
                // save leaves the dialog open with no message to the user.
                try {
                    addToContacts();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
                break;
            case R.id.note:
                // Notes are counted again at tap time. A count of zero opens Dialog_Note with the
                // seventh argument true, otherwise false; both use the person's name as title, and
                // this sheet then closes.
                int nrOfNotes = db.getNoteCount(id);
                if(nrOfNotes==0){
                    Log.i("","note count is 0");
                   Dialog_Note note = new Dialog_Note(activity,"",""+id,"2",null,false,true,"");
                    note.setTitle(nameStr);
                    note.show();
                }else{
                    Log.i("","note count is NOT 0");
                    Dialog_Note note = new Dialog_Note(activity,"",""+id,"2",null,false,false,"");
                    note.setTitle(nameStr);
                    note.show();
                }
                dismiss();
                break;

	        case R.id.checkinevent:
                // Opens the gamification screen in user mode with the person's first or company
                // name as header, without animation.
                Intent intentGamification = new Intent(activity.getApplicationContext(), Activity_Gamification.class);
                intentGamification.putExtra("header", firstName);
		        intentGamification.putExtra("fromHomePage", true);
                intentGamification.putExtra("gamificationMode", "user");
		        intentGamification.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intentGamification);
	            break;

            case R.id.document:
                // Point reporting runs in the background only when the network is available; the
                // link is opened in either case, with a toast when offline.
                if(restMgr.networkAvailable()){
                    setPointsForDocumentAsync = new SetPointsForDocumentAsync();
                     setPointsForDocumentAsync.execute();
                }else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
                }

                // Any link containing ".pdf" first asks for confirmation. Yes opens the link with
                // ACTION_VIEW typed as text/html, No only cancels the alert.
                if (documentWebLink.contains(".pdf")){
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    dialogBuilder.setMessage(activity.getResources().getString(R.string.com_itmmobile_mint_pdf_download_confirm));

                    dialogBuilder.setPositiveButton(activity.getResources().getString(R.string.com_itmmobile_mint_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent openBrowser = new Intent(Intent.ACTION_VIEW);
                            openBrowser.setDataAndType(Uri.parse(documentWebLink), "text/html");
                            activity.startActivity(openBrowser);
                        }
                    });
                    dialogBuilder.setNegativeButton(activity.getResources().getString(R.string.com_itmmobile_mint_no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog pdfDialog = dialogBuilder.create();
                    pdfDialog.setTitle("PDF");
                    pdfDialog.show();
                }else {

                    Intent openBrowser = new Intent(Intent.ACTION_VIEW);
                    openBrowser.setDataAndType(Uri.parse(documentWebLink), "text/html");
                    activity.startActivity(openBrowser);
                }
                break;

            case R.id.cancel:
                dismiss();
                break;

            case R.id.message:

                // The conversation passed to the chat screen is looked up by this person's id and
                // the signed-in user's id from a new ProfileManager.
                Intent messageIntent = new Intent(activity, Activity_Conversation.class);
                messageIntent.putExtra("header", firstName);
                messageIntent.putExtra("conversation",ConversationHandler.
                        getInstance().
                        getConversation(activity,id,new ProfileManager(activity).getID()));
                activity.startActivity(messageIntent);
                break;

            case R.id.businesscard:

                // The local friend row is changed first and the REST call follows in the
                // background. Only the add path marks syncBusinesscards as unsynced. The callback
                // then refreshes the left menu and the dialog closes; a NullPointerException skips
                // both and only logs.
                try {
                    if (!isFriend){
                        db.insertFriend(id);
                        db.close();
                        Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_submenu_strings_contact_save), Toast.LENGTH_SHORT).show();
                        // Set operation.
                        SyncManager sm = new SyncManager(activity);
                        // setSynced with false flags the business-card sync as pending in
                        // SyncManager.
                        sm.setSynced("syncBusinesscards",false);
                        
                        // Add to API
                        new SendFriendAsync(id,ACTION_ADD).execute();

                    }else {
                        // Removal writes the database and starts the API delete before the toast
                        // is shown.
                        db.removeFriend(id);
                        db.close();
                        
                        // remove from API
                        new SendFriendAsync(id,ACTION_DELETE).execute();
                        Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_submenu_strings_contact_removed), Toast.LENGTH_SHORT).show();
                    }
                    if(callback != null){
                        callback.onMenuLeftListUpdate();
                    }
                    dismiss();
                }catch (NullPointerException e){
                    e.printStackTrace();
                } // end catch
                break;

            case R.id.show_on_map:
                // With more than one location the map opens at the first entry's PinID with the
                // menu flag and no animation; with exactly one it opens at that PinID marked as
                // from the home page. With none, or a null list, nothing starts but the dialog
                // still closes. A missing PinID key is logged as a JSONException.
                if (mapLocations != null){
                    if (mapLocations.length() > 1) {

                        try {
                            JSONObject location = mapLocations.getJSONObject(0);

                            Intent intent = new Intent(activity, Activity_MapOptimized.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("pinID", String.valueOf(location.getInt("PinID")));
                            intent.putExtra("header", getContext().getResources().getString(R.string.com_itmmobile_mint_map_header));
                            intent.putExtra("gotoPin", true);
                            intent.putExtra("menu", true);
                            activity.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else if(mapLocations.length()==1){

                        try {
                            JSONObject location = mapLocations.getJSONObject(0);

                            Intent intent = new Intent(activity, Activity_MapOptimized.class);
                            intent.putExtra("pinID", String.valueOf(location.getInt("PinID")));
                            intent.putExtra("header", getContext().getResources().getString(R.string.com_itmmobile_mint_map_header));
                            intent.putExtra("gotoPin", true);
                            intent.putExtra("fromHomePage", true);
                            activity.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                dismiss();
                break;

            case R.id.offersproducts:

                // Opens the offers list for this person id with automatch off, using the name as
                // header.
                Intent intent = new Intent(this.activity, Activity_OffersProducts.class);
                intent.putExtra("header", "" + nameStr);
                intent.putExtra("peopleID", id);
                intent.putExtra("automatch", false);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Adds this person to the device's contacts (name, phone, email and image)
     * and opens the new contact for editing. Requests the needed permissions
     * when they are missing.
     */
    public void addToContacts() throws RemoteException, OperationApplicationException{

        // Operations are applied as one batch later, so their order in this list matters for the
        // back references below.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        EzLog.d(TAG, "name= " + nameStr + " . phoneStr = " + phoneStr + " email = " + emailStr);
        Account[] accountList = null;

        //check permissions
        boolean hasPermission=false;
        // Accounts are read only when both GET_ACCOUNTS and READ_CONTACTS are granted; otherwise
        // all three contact permissions are requested and accountList stays null, so nothing is
        // saved on this tap.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }
        boolean hasPermissionRead=false;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            hasPermissionRead = true;
        }

        // The request is asynchronous: the user has to tap the row again after granting for the
        // save to go ahead.
        if (hasPermission && hasPermissionRead) {
            final AccountManager manager = AccountManager.get(activity);
            accountList = manager.getAccounts();
        } else{
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.GET_ACCOUNTS,Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS},
                    REQUESTCODE);
        }

        // Every data insert below uses a back reference to index 0, the raw contact insert, so
        // that insert must stay first in ops.
        if (accountList != null && accountList.length > 0) {

            // To create a new blank (empty) contact
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
            // The contact is stored in the first account on the device
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountList[0].name);
            // The contact belongs to the first account AccountManager returns.
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountList[0].type);
            ops.add(builder.build());

            // Name Fields:
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            // An empty family name is written, so the whole nameStr becomes the given name.
            builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nameStr);
            builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "");
            ops.add(builder.build());

            // Phone Fields:
            if (!phoneStr.equals("")) {
                // Phone is added only when non-empty, as TYPE_CUSTOM with no label value.
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneStr);
                ops.add(builder.build());
            }
            // Email Fields
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            // The email row is always added, even when emailStr is empty.
            builder.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, emailStr);
            ops.add(builder.build());

            //ADD PERSON IMAGE
            try {
                // The cast assumes a BitmapDrawable; any other drawable type throws inside this
                // try, so the contact is still saved without a photo.
                if (image != null) {
                    Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
                    if(bitmap != null){
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] b = baos.toByteArray();

                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, b)
                                .build());
                    }else {
                        EzLog.d(TAG,"CONTACTS: imageBitmap was null.");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (accountList.length <= 0) {
            // No account to add the contact to
            Toast.makeText(activity, "No account available on this device. Please add account to add this contact.", Toast.LENGTH_LONG).show();
            // Shown when the device has no accounts; nothing is written.
            return;
        }

        // The resolver applies the batch under the contacts authority.
        ContentResolver cr = activity.getContentResolver();
        EzLog.d(TAG, "ContentRez " + ContentResolver.getSyncAdapterTypes());

        // results[0] is the result of the raw contact insert; getContactLookupUri turns its URI
        // into a contact lookup URI, which opens in the system editor with request code 1.
        ContentProviderResult[] results =cr.applyBatch(ContactsContract.AUTHORITY, ops);
        Uri uri = ContactsContract.RawContacts.getContactLookupUri(cr, results[0].uri);
        Intent i=new Intent();
        i.setAction(Intent.ACTION_EDIT);
        i.setData(uri);
        activity.startActivityForResult(i,1);

        EzLog.d(TAG, "Finished enlist mickey without problems!");
    }

    /**
     * Sends one friend add or delete to the REST API off the UI thread, then updates the shared
     * person list adapter on the UI thread.
     */
    private class SendFriendAsync extends AsyncTask<Void, Void, Void> {


        String useriD;
        int action; // 1 = delete; 2 = add
        RESTManager restManager;

        SendFriendAsync(String userID, int action) {
            this.useriD = userID;
            this.action = action;
            this.restManager = new RESTManager(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without network nothing is sent and no error is raised, so only the local database
            // holds the change.
            if (restManager.networkAvailable()) {
                if (action == ACTION_DELETE) // deletes
                    restManager.deleteFriendsFromAPI(useriD);
                else if (action == ACTION_ADD) // adds
                    restManager.sendFriend(useriD);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The shared adapter is touched only when it exists. Both actions refresh it; a delete
            // also clears the favorite mark and removes the row at position, while an add only
            // sets the mark. It uses the dialog's id, which matches the useriD passed in this
            // file.
            if (SPConstants.ADAPTERPERSON != null) {
                SPConstants.ADAPTERPERSON.refreshItems();
                if (action == ACTION_DELETE) {
                    SPConstants.ADAPTERPERSON.updateFavorite(id, false);
                    SPConstants.ADAPTERPERSON.removePerson(position);
                } else if (action == ACTION_ADD) {
                    SPConstants.ADAPTERPERSON.updateFavorite(id, true);
                }
            }
        }
    }


    /**
     * Reports document points for this person id on a background thread; the cancellation checks
     * skip the REST call for a cancelled task.
     */
    private class SetPointsForDocumentAsync extends AsyncTask<String, Void, String> {

        boolean sucess;

        @Override
        protected void onPreExecute() {
            if(isCancelled()){
                return;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if(!isCancelled()){
                // The returned flag is stored in sucess for onPostExecute.
                sucess = restMgr.reportPointsToServerFromUserDocument(id);
            }
            return null;
        }

        protected void onProgressUpdate(int variable) {
        }

        @Override
        protected void onPostExecute(String result) {
            if(sucess){

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Same flow as the document task but reports poll points for this person id.
     */
    private class SetPointsForPollAsync extends AsyncTask<String, Void, String> {

        boolean sucess;

        @Override
        protected void onPreExecute() {
            if(isCancelled()){
                return;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if(!isCancelled()){
                // The returned flag is stored in sucess for onPostExecute.
                sucess = restMgr.reportPointsToServerFromUserPoll(id);
            }
            return null;
        }

        protected void onProgressUpdate(int variable) {
        }

        @Override
        protected void onPostExecute(String result) {
            if(sucess){

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
