/*
 * Shows a dialog for writing, editing or removing one note attached to either an agenda event or a
 * person, identified by a parent id and a type code. The constructor builds the view; for person
 * notes it fills a card from the local database, and when editing it prefills the stored note
 * text. Pressing save creates, updates or deletes the note in the local DBWriter, then repeats the
 * change on the server in a background task. After the save it notifies an optional note adapter
 * and the right-menu callback, and when the task completes it refreshes list adapters held
 * statically in SPConstants. The details button, shown only when opened from the menu, opens the
 * matching event or person screen.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.graphics.EzGraphicsFactory;
import com.zalribex.ez.utils.EzUnixTime;

import se.zaltero.android.nativemint.adapters.Adapter_Note;
import se.zaltero.android.nativemint.adapters.Note;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;
import se.zaltero.android.nativemint.leadingage.Activity_Agenda_Details;
import se.zaltero.android.nativemint.leadingage.Activity_Person_Details;
import se.zaltero.android.nativemint.leadingage.BaseMenuActivity;
import se.zaltero.android.nativemint.other.Utils;

public class Dialog_Note extends Dialog implements android.view.View.OnClickListener{

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Text captured when save is pressed; SendNoteAsync reads this field on its background thread,
     * so it must be assigned before that task is executed.
     */
    private String newnote;

    private Button close, details;
    private TextView title;
    private EditText text;
    private RoundedImageView profilePicture;
    private ImageView profilePictureSquare;
    private TextView personName, personCompany, personTitle;
    private TextView atti1Label, atti2Label;
    private LinearLayout   personLayout, borderPersonLayout;
    private View       personView;
    private Person     personDetails;
    private LinearLayout dialogBackground;

    private Activity activity;

    private DBWriter db;
    /**
     * Filled only by loadNote from the row's _id; the shown code reads it only for logging.
     */
    private int     noteid;
    /**
     * True selects the create path on save; false means an existing note was loaded, and save then
     * updates it, or deletes it when the text is blank.
     */
    private boolean saveNew = false;
    private String type;
    private String parentID;
    private String orignote;

    private Adapter_Note adapterNote;

    private int             theme;
    private int             listPosition = -1;

    // TWO TYPES OF NOTES > PERSON AND AGENDA
    public static final String TYPE_AGENDA = "1";
    /**
     * Background tasks compare these codes with equalsIgnoreCase, and any type other than
     * TYPE_PERSON is sent and deleted through the event-note endpoints.
     */
    public static final String TYPE_PERSON = "2";

    /**
     * isNewNote is passed to the note adapter to tell an insert from an update; isNoteDeleted is
     * passed to the shared adapters' updateNote calls after the server call.
     */
    private boolean isNewNote = false;
    private boolean isNoteDeleted = false;

    /**
     * Stays null on the delete path, so the adapter then receives null; when built, its id is an
     * empty string because no server id is known yet.
     */
    private Note newNoteTobeAdded = null;

    private MenuRightUpdateListener callback;
    private EzUnixTime unixTime;
    /**
     * Both headers are filled only when the dialog comes from the menu and are passed as the
     * "header" extra; they stay null if the lookup cursor is empty.
     */
    private String agendaHeader;
    private String personHeader;

    /**
     * The context must be an Activity because it starts the detail activities and is checked for
     * BaseMenuActivity; comesFromMenu controls the details button and saveNewNote chooses between
     * an empty editor and loading the stored note.
     */
    public Dialog_Note(Activity context, String color, String id, String type, MenuRightUpdateListener callback, boolean comesFromMenu, boolean saveNewNote, String origtext) {
        super(context);

        // Must run before setContentView, since the framework rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_note);
        // Applied after the content view so the dialog spans the screen width while its height
        // wraps the content.
        getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        this.callback = callback;
        this.activity = context;
        this.type     = type;
        db = new DBWriter(context);

        unixTime = new EzUnixTime();

        saveNew  = saveNewNote;
        parentID = id;
        orignote = origtext;

        //Setup ui
        dialogBackground = (LinearLayout) findViewById(R.id.dialog_note_background);
        new Utils(context);
        dialogBackground.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
        // Alpha runs 0–255, so 50 leaves the theme color at roughly 20% opacity (50 / 255 ≈ 0.2).
        dialogBackground.getBackground().setAlpha(50);
        text     = (EditText) findViewById(R.id.dialog_note_text);
        close    = (Button)   findViewById(R.id.dialog_note_btn);

        // Person notes show the person card instead of the title view; every other type code gets
        // the title, which is why setTitle only works for non-person notes.
        if(TYPE_PERSON.equals(type)){
            setupPersonLayout();

        } else {
            title = (TextView) findViewById(R.id.dialog_note_title);
            new Utils(context);
            title.setTextColor(Utils.getThemeColor("ThemeSecondColor"));
            title.setVisibility(View.VISIBLE);
        }

        close.setText(context.getResources().getString(R.string.com_itmmobile_mint_save));
        new Utils(context);
        close.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        close.setOnClickListener(this);

        // Button leading to the note's event or person
        details = (Button) findViewById(R.id.dialog_note_details_btn);
        details.setOnClickListener(this);

        if(comesFromMenu){
            details.setVisibility(View.VISIBLE);

            // type must be non-null here, since equals is called on it directly.
            if(type.equals(TYPE_AGENDA)){
                Cursor c = db.getAgendaByID(parentID);
                if(c.moveToFirst()){
                    // Only the first matching row is used; its StartTime value is turned into the
                    // header text by getNextDayFromunix.
                    agendaHeader = unixTime.getNextDayFromunix(c.getString(c.getColumnIndex("StartTime")));
                }
                c.close();
                details.setText(activity.getResources().getString(R.string.com_itmmobile_mint_note_gotoevent));

            }else if(type.equals(TYPE_PERSON)){

                Cursor c = db.getPersonByID(parentID);
                if(c.moveToFirst()){
                    personHeader = c.getString(c.getColumnIndex("FirstName"));
                }
                c.close();

                details.setText(activity.getResources().getString(R.string.com_itmmobile_mint_note_gotouser));
            }

        } else {
            details.setVisibility(View.GONE);
        }

        new Utils(context);
        details.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));
        // Asks for the keyboard to be shown whenever the dialog window takes focus, so typing can
        // start right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Only existing notes are loaded; a new note starts with an empty editor.
        if(!saveNewNote){
            loadNote();
        }

        EzSPHolder sp = new EzSPHolder(context);
        theme = sp.getInt("theme");

        switch (theme){
            default:

                break;
        }
    }

    /**
     * Depends on setPersonDetail running first, because every field below is read from
     * personDetails.
     */
    private void setupPersonLayout(){
        setPersonDetail();

        personLayout = (LinearLayout) findViewById(R.id.item_list_person_layout);
        // Alpha 0 makes the list-row background fully transparent inside the dialog.
        personLayout.getBackground().setAlpha(0);
        borderPersonLayout = (LinearLayout) findViewById(R.id.sponsor_item_border_line);
        borderPersonLayout.setVisibility(View.GONE);

        personView        = (View) findViewById(R.id.person_detail_note);
        personView.setVisibility(View.VISIBLE);
        profilePictureSquare   = (ImageView) findViewById(R.id.image);
        profilePictureSquare.setVisibility(View.GONE);
        profilePicture = (RoundedImageView) findViewById(R.id.roundimage);
        personName     = (TextView) findViewById(R.id.name);
        personCompany  = (TextView) findViewById(R.id.attr_1);
        personTitle    = (TextView) findViewById(R.id.attr_2);
        atti1Label     = (TextView) findViewById(R.id.attr_1_label);
        atti2Label     = (TextView) findViewById(R.id.attr_2_label);

        atti1Label.setVisibility(View.GONE);
        atti2Label.setVisibility(View.GONE);

        EzGraphicsFactory factory = new EzGraphicsFactory();
        String base64Image = personDetails.getProfilePicture();

        // A null picture falls back to the placeholder; a non-null string of 22 characters or
        // fewer sets no image at all.
        if(base64Image != null){

            if(base64Image.length() > 22){
                // Strips a data URI prefix: for "data:image/jpeg;base64,/9j..." the first 22
                // characters match, and substring(23) also drops the comma, leaving "/9j...".
                if(base64Image.substring(0, 22).equals("data:image/jpeg;base64")){
                    base64Image = base64Image.substring(23, base64Image.length());
                }

                // Anything that is not the JPEG prefix form is passed to the decoder unchanged.
                Bitmap background    = factory.decodeImageByteStringtoBitmap(base64Image);
                BitmapDrawable bmDrawable = new BitmapDrawable(activity.getResources(), background);
                profilePicture.setImageDrawable(bmDrawable);
            }

        } else {
            profilePicture.setImageResource(R.drawable.nopic);
        }

        personName.setText(personDetails.getName_full());
        new Utils(activity);
        personName.setTextColor(Utils.getThemeColor("ThemeColor"));
        personCompany.setText(personDetails.getCompany());
        personTitle.setText(personDetails.getTitle());
    }

    /**
     * If the cursor is empty, the Person keeps whatever defaults its constructor gives and the
     * card is built from those.
     */
    private void setPersonDetail(){
        personDetails = new Person();

        Cursor personData = db.getPersonByID(parentID);

        if(personData.moveToFirst()){
            personDetails.setName_first(personData.getString(personData.getColumnIndex("FirstName")));
            personDetails.setName_last(personData.getString(personData.getColumnIndex("LastName")));
            personDetails.setCompany(personData.getString(personData.getColumnIndex("CompanyName")));
            personDetails.setTitle(personData.getString(personData.getColumnIndex("Title")));
            personDetails.setProfilePicture(personData.getString(personData.getColumnIndex("UserPictureBase64")));
            personDetails.setId(personData.getString(personData.getColumnIndex("UserID")));
        }

        personData.close();
    }

    /**
     * So we know where to put our note in case we save or delete.
     */
    public void setNoteAdapter(Adapter_Note adapter_note) { this.adapterNote = adapter_note; }

    /**
     * Ignored for person notes, whose title view is never looked up or shown.
     */
    public void setTitle(String title){
        if(TYPE_AGENDA.equals(type)){
            this.title.setText(title);
        }
    }

    public void setListPostion(int postion) { this.listPosition = postion; }

    /**
     * Looks up the note by parent id and type and uses only the first row; the writer is closed
     * afterwards as well as the cursor.
     */
    private void loadNote() {
        Cursor note = db.getNoteWithParentIDAndType(parentID, type);

        if(note.moveToFirst()){
            noteid = note.getInt(note.getColumnIndex("_id"));
            text.setText(note.getString(note.getColumnIndex("noteText")));

            // position of cursor sat to last string character
            int pos = text.getText().length();
            // sets cursor to last position in editext textbox
            text.setSelection(pos);
            Log.i("TESTINGNOTES-NOTEID", noteid + "");

        } else {
            Log.i(TAG,  "NOTE cursor was null!!");
        }

        note.close();
        db.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dialog_note_btn:
                // Blank means nothing remains after trimming, so "   " counts as no content even
                // though its raw length is 3.
                boolean isNoContent = true;
                newnote = text.getEditableText().toString();

                String noteTrim = newnote.trim();
                if(noteTrim.length() > 0){ isNoContent = false; }

                // Three outcomes: create when saveNew is set, update when editing with text, and
                // delete when editing with blank text; a blank new note does nothing beyond
                // closing the dialog.
                if (saveNew){
                    if (newnote.length() > 0 && !isNoContent){
                        // If the local insert fails, no server call is made, no Note is built and
                        // isNewNote stays false.
                        if(db.saveNote(parentID,type, text.getEditableText().toString())) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_submenu_strings_note_save), Toast.LENGTH_SHORT).show();

                            Log.i("TESTINGNOTES-SAVE",type+"");
                            try {
                                SendNoteAsync noteAsync = new SendNoteAsync();
                                noteAsync.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Built after the task is started; the adapter receives it together
                            // with isNewNote = true.
                            newNoteTobeAdded = new Note("", parentID, newnote, type);
                            isNewNote = true;
                        }
                    }

                }
        else if (newnote.length() > 0 && !isNoContent){
            // The existing local note for this parent is removed before updateNoteLocal writes the
            // new text; the "updated" toast appears whatever that write returns.
            db.deleteEventNote(parentID);
            Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_submenu_strings_note_updated), Toast.LENGTH_SHORT).show();

                    if(db.updateNoteLocal(parentID,type,text.getEditableText().toString())){
                        try {
                            Log.i("TESTINGNOTES-UPDATE", noteid +"");
                            SendNoteAsync noteAsync = new SendNoteAsync();
                            noteAsync.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // false tells the adapter to treat newNoteTobeAdded as a replacement, not an
                    // insertion.
                    isNewNote = false;

                    newNoteTobeAdded = new Note("", parentID, newnote, type);

                } else {
                    // Set before the delete task starts, so the task's onPostExecute passes true
                    // to the adapters.
                    isNoteDeleted = true;
                    db.deleteEventNote(parentID);
                    new DeleteNoteAsync(parentID, type).execute();
                }

                // The adapter is optional; without setNoteAdapter only the callback and shared
                // adapters learn of the change.
                if(adapterNote != null){
                    adapterNote.notifyDataChange(newNoteTobeAdded, isNewNote);
                }

                // Hides the keyboard before dismiss, while the focused view still belongs to the
                // dialog window whose token is needed.
                View view = getCurrentFocus();

                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                this.dismiss();

                // Runs after dismiss and usually before the background task finishes, so the right
                // menu is rebuilt again in onPostExecute.
                if(callback != null){
                    callback.onMenuRightListUpdate();
                }

                break;

            case R.id.dialog_note_details_btn:

                // Opens the screen the note belongs to; the header extra may be null if the
                // earlier lookup found no row.
                if(type.equals(TYPE_AGENDA)){
                    Intent intent = new Intent(activity, Activity_Agenda_Details.class);
                    intent.putExtra("header", agendaHeader);
                    intent.putExtra("eventID", parentID);
                    activity.startActivity(intent);
                }else if(type.equals(TYPE_PERSON)){
                    Intent intent = new Intent(activity, Activity_Person_Details.class);
                    intent.putExtra("header", personHeader);
                    intent.putExtra("personID", parentID);
                    activity.startActivity(intent);
                }

                break;
        }

    }


    @Override
    public void onStop() {

    }

    /**
     * Sends newnote to the server for this parent; nothing is returned, and the lists are
     * refreshed on completion.
     */
    private class SendNoteAsync extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            RESTManager checkNet = new RESTManager(activity);

            // Offline, nothing is sent, though the local change made in onClick remains.
            if(checkNet.networkAvailable()){
                // Person notes go through sendUserNote; every other type goes through
                // sendEventNote.
                if(type.equalsIgnoreCase(TYPE_PERSON)){
                    ProfileManager profileMgr = new ProfileManager(activity);
                    if(parentID.equals(profileMgr.getID())){
                        RESTManager restManager = new RESTManager(activity);
                        restManager.sendUserNote(parentID, type, newnote);
                    }
                    else
                    {
                        RESTManager restManager = new RESTManager(activity);
                        restManager.sendUserNote(parentID,type,newnote);
                    }
                }

                else{
                    Log.i("TESTINGNOTES","I am now here in sendnoteasyc else");
                    RESTManager restManager = new RESTManager(activity);
                        DBWriter db = new DBWriter(getContext());
                        Cursor array = db.getAgendaMy();
                        array.getCount();
                        array.close();
                        db.close();
                        restManager.sendEventNote(parentID,type,newnote);

                    }
                }
            return null;
        }

        /**
         * Runs on the UI thread. A hosting BaseMenuActivity gets its right menu rebuilt.
         */
        @Override
        protected void onPostExecute(Void result) {
            // SPConstants holds adapters that may be null when their screens are not built; each
            // is refreshed and its row updated for this parent.
            if(SPConstants.ADAPTERPERSON != null){
                SPConstants.ADAPTERPERSON.refreshItems();
                SPConstants.ADAPTERPERSON.updateNote(parentID, isNoteDeleted);
            }

            // Event lists are touched only for agenda notes.
            if(TYPE_AGENDA.equals(type)){
                if(SPConstants.ADAPTERHOMEEVENTLIST != null){
                    SPConstants.ADAPTERHOMEEVENTLIST.updateNote(parentID, isNoteDeleted);
                }

                if(SPConstants.ADAPTERAGENDA != null){
                    SPConstants.ADAPTERAGENDA.refreshList();
                    SPConstants.ADAPTERAGENDA.updateNote(parentID, isNoteDeleted);
                }
            }

            if (activity instanceof BaseMenuActivity) ((BaseMenuActivity) activity).setupRightMenu();
        }
    }

    /**
     * Carries its own copies of the parent id and type; its type field shadows the dialog's, so
     * the checks inside use the copy passed in.
     */
    private class DeleteNoteAsync extends AsyncTask<Void, Void, Void> {

        RESTManager restManager;
        String pId;
        String type;

        public DeleteNoteAsync(String id, String type){
            restManager = new RESTManager(activity);
            this.pId = id;
            this.type = type;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Person notes are deleted through the user-note endpoint, all other types through the
            // event-note endpoint, keyed only by parent id.
            if(type.equalsIgnoreCase(TYPE_PERSON)){
                restManager.deleteUserNoteFromAPI(pId);
            } else {
                restManager.deleteEventNoteFromAPI(pId);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Same refresh sequence as SendNoteAsync, but isNoteDeleted is true here because
            // onClick sets it before executing this task.
            if(SPConstants.ADAPTERPERSON != null){
                SPConstants.ADAPTERPERSON.refreshItems();
                SPConstants.ADAPTERPERSON.updateNote(parentID, isNoteDeleted);
            }

            if(TYPE_AGENDA.equals(type)){
                if(SPConstants.ADAPTERHOMEEVENTLIST != null){
                    SPConstants.ADAPTERHOMEEVENTLIST.updateNote(parentID, isNoteDeleted);
                }

                if(SPConstants.ADAPTERAGENDA != null){
                    SPConstants.ADAPTERAGENDA.refreshList();
                    SPConstants.ADAPTERAGENDA.updateNote(parentID, isNoteDeleted);
                }
            }

            if (activity instanceof BaseMenuActivity) ((BaseMenuActivity) activity).setupRightMenu();
        }
    }
}
