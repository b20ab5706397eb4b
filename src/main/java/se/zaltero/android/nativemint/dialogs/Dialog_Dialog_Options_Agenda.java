/*
 * Builds a full-width, bottom-anchored options dialog for one agenda item and decides in the
 * constructor which rows to show and wire. Those choices come from sign-in state, the project id,
 * the gamification flags and whether the passed links are empty or the text "null". Every tap goes
 * through the single onClick switch keyed by view id. That switch opens follow-up dialogs or
 * activities, writes local rows through DBWriter, or starts AsyncTasks that report to the server
 * through RESTManager. isMyAgenda is shared state: onClick reads it to choose add or remove, then
 * toggleIsMyAgenda flips it before the new value reaches the shared adapters. Call
 * setAgendaItemPosition and setNoteTitle before the user taps, or the note and check-in actions
 * carry -1 and an empty title.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_DocumentReader;
import se.zaltero.android.nativemint.leadingage.Activity_Gamification;
import se.zaltero.android.nativemint.leadingage.Activity_Socialmedia;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.CustomLabels;

/**
 * The dialog is its own click listener, but only rows whose listener the constructor sets can
 * reach onClick; rows left unwired do nothing when tapped.
 */
public class Dialog_Dialog_Options_Agenda extends Dialog implements android.view.View.OnClickListener{

	private final String TAG = this.getClass().getSimpleName();

	Button cancel;
	/**
	 * id is the agenda item key used for note counts, my-agenda rows, evaluation, gamification and
	 * point reporting; showCheckIn is only compared against "" and "null".
	 */
	String id, color,pollWebLink,documentWebLink,showCheckIn;
	TextView note,calendar,evaluate,checkinevent,document,poll,myAgenda;
    InterestingEvent ie;
    Activity activity;
    String header;
    ProfileManager profileMgr;
    /**
     * Checked twice: in the constructor to decide whether the check-in row appears, and again in
     * onClick before the gamification screen is started.
     */
    private boolean enableGetPoints = false;
    private RESTManager restMgr;
    boolean isSignedIn;
    /**
     * Stays -1 until setAgendaItemPosition is called; it is handed to Dialog_Note so the note can
     * refer back to the list row.
     */
    int agendaItemListPosition = -1;

    /**
     * Current membership of this item in the user's agenda; after each my-agenda tap it is
     * flipped, so a second tap does the opposite action.
     */
    boolean isMyAgenda;

    /**
     * Empty unless setNoteTitle is called; it is used both as the note dialog title and as the
     * "header" extra for the gamification screen.
     */
    String noteTitle = "";

    private CustomLabels customLabels;

    /**
     * Optional; when null, adding or removing still updates the database, the server and the
     * shared adapters.
     */
    private Dialog_Dialog_Options_Agenda.OnClickListener listener = null;

    public Dialog_Dialog_Options_Agenda(Activity activity, String color, String id, String pollWebLink, InterestingEvent ie, String header, String documentWebLink, String showCheckIn, boolean isMyAgenda, boolean enableGetPoints){
		super(activity);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_dialog_options_agenda);
		// Full width and content height, then gravity BOTTOM so the dialog sits against the bottom
		// edge of the screen.
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		this.getWindow().setAttributes(lp);

        this.isMyAgenda = isMyAgenda;

		customLabels = new CustomLabels(activity);
		
		this.activity = activity;
		this.ie = ie;
		this.header = header;
		this.id = id;
		this.color = color;
		this.pollWebLink = pollWebLink;
		this.documentWebLink = documentWebLink;
		this.showCheckIn= showCheckIn;
		// Turns a null link into an empty string so the equals checks further down cannot throw;
		// only the local parameter changes, so the field assigned above keeps the caller's value.
		if(pollWebLink == null){
			pollWebLink = "";
		}
		
		if(documentWebLink == null){
			documentWebLink = "";
		}
        profileMgr = new ProfileManager(activity);
        // Sign-in state is read once here; onClick uses this snapshot even if the user signs in or
        // out while the dialog is open.
        isSignedIn = profileMgr.isSignedIn();

        restMgr = new RESTManager(activity);
        this.enableGetPoints = enableGetPoints;

		note = (TextView) findViewById(R.id.note);
		evaluate = (TextView) findViewById(R.id.evaluation);
		calendar = (TextView) findViewById(R.id.calendar);
        myAgenda = (TextView) findViewById(R.id.my_agenda);

		// The note and my-agenda rows are set up and given listeners only for a signed-in user;
		// otherwise they keep whatever the layout defines.
		if(isSignedIn) {
			note.setVisibility(View.VISIBLE);
			note.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_WRITE_A_NOTE));
			note.setOnClickListener(this);
			// Darkens the text on press and restores it on release; returning false lets the event
			// go on to the click listener, so onClick still fires.
			note.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						note.setTextColor(activity.getResources()
								.getColor(R.color.GrayDark));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						note.setTextColor(activity.getResources()
								.getColor(R.color.GrayMedium));
					}
					return false;
				}
			});
			// The database is opened only to count notes and is closed at once; any existing note
			// for this id switches the label from write to edit.
			DBWriter db = new DBWriter(activity);
			int noteCount = db.getNoteCount(id);
			db.close();
			if (noteCount > 0){
				note.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_EDIT_NOTE) );
			}
            // My Agenda option
            String projId = RESTManager.PROJID;
            // The my-agenda row is hidden only when the project id equals "1451" (case ignored);
            // every other id shows it.
            if (!projId.equalsIgnoreCase("1451")) {
                myAgenda.setVisibility(View.VISIBLE);
                myAgenda.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_MY_AGENDA));
                myAgenda.setOnClickListener(this);
                myAgenda.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            myAgenda.setTextColor(activity.getResources()
                                    .getColor(R.color.GrayDark));
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            myAgenda.setTextColor(activity.getResources()
                                    .getColor(R.color.GrayMedium));
                        }
                        return false;
                    }
                });
            } else {
                myAgenda.setVisibility(View.GONE);
            }
        }

		// Evaluation is shown whatever the sign-in state, and its label comes from a string
		// resource rather than from CustomLabels.
		evaluate = (TextView) findViewById(R.id.evaluation);
		evaluate.setVisibility(View.VISIBLE);
		evaluate.setText(activity.getResources()
				.getString(R.string.com_itmmobile_mint_submenu_evaluate));
		evaluate.setOnClickListener(this);
		evaluate.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {            
		        	evaluate.setTextColor(activity.getResources()
		    				.getColor(R.color.GrayDark));
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	evaluate.setTextColor(activity.getResources()
		    				.getColor(R.color.GrayMedium));
		        }
				return false;
			}
		});


        String projId = RESTManager.PROJID;
        // The same project-id test as for my-agenda decides whether the calendar row is shown.
        if (!projId.equalsIgnoreCase("1451")) {
            // Calendar button
            calendar.setVisibility(View.VISIBLE);
            calendar.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_CALENDAR));
            calendar.setOnClickListener(this);
            calendar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        calendar.setTextColor(activity.getResources()
                                .getColor(R.color.GrayDark));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        calendar.setTextColor(activity.getResources()
                                .getColor(R.color.GrayMedium));
                    }
                    return false;
                }
            });
        } else {
            calendar.setVisibility(View.GONE);
        }

        checkinevent = (TextView) findViewById(R.id.checkinevent);
        // All three conditions must hold for the row to appear; showCheckIn is dereferenced here,
        // so it must be non-null whenever this branch runs.
        if (isSignedIn && enableGetPoints && SPConstants.HASGAMIFICATIONMODULE) {
            checkinevent.setVisibility(View.VISIBLE);
            // An empty showCheckIn or the literal "null" hides the row again; any other value,
            // such as "1", keeps it visible and wires it.
            if (showCheckIn.equals("")||showCheckIn.equals("null")) {
                checkinevent.setVisibility(View.GONE);
            } else {
                checkinevent = (TextView) findViewById(R.id.checkinevent);
                checkinevent.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.ADD_POINTS));
                checkinevent.setOnClickListener(this);
                checkinevent.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            checkinevent.setTextColor(activity.getResources()
                                    .getColor(R.color.GrayDark));
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            checkinevent.setTextColor(activity.getResources()
                                    .getColor(R.color.GrayMedium));
                        }
                        return false;
                    }
                });
            }
        }

		document = (TextView) findViewById(R.id.document);
		document.setVisibility(View.VISIBLE);
		
		// The custom label replaces the layout text unless it is empty, the text "null", or
		// exactly "DokumentLink".
		String arg_documentLabel = customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_DOCUMENT);
		if (arg_documentLabel.equals("")||arg_documentLabel.equals("null")||arg_documentLabel.equals("DokumentLink")) {
		} else {
			document.setText(arg_documentLabel);
		}
		// A link of "" or "null" hides the document row; any other string makes it tappable and is
		// stored in the field read by onClick.
		if (documentWebLink.equals("")||documentWebLink.equals("null")) {
			document.setVisibility(View.GONE);
		} else {
			 this.documentWebLink = documentWebLink;
				document.setOnClickListener(this);
				document.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
				        if (event.getAction() == MotionEvent.ACTION_DOWN) {            
				        	document.setTextColor(activity.getResources()
				    				.getColor(R.color.GrayDark));
				        } else if (event.getAction() == MotionEvent.ACTION_UP) {
				        	document.setTextColor(activity.getResources()
				    				.getColor(R.color.GrayMedium));
				        }
						return false;
					}
				});
		}

		poll = (TextView) findViewById(R.id.poll);
		// This tests the local parameter, which is already "" when the caller passed null, so a
		// missing poll link hides the row rather than throwing.
		if (pollWebLink.equals("")||pollWebLink.equals("null")) {
			poll.setVisibility(View.GONE);
		} else {
			poll.setVisibility(View.VISIBLE);
			poll.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.POLL));
			poll.setOnClickListener(this);
			poll.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						poll.setTextColor(activity.getResources()
								.getColor(R.color.GrayDark));
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						poll.setTextColor(activity.getResources()
								.getColor(R.color.GrayMedium));
					}
					return false;
				}
			});
		}

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setText(activity.getResources().getString(R.string.com_itmmobile_mint_cancel));
		cancel.setOnClickListener(this);
		// A Utils instance is created before the static getThemeColor call and then discarded.
		new Utils(activity);
		cancel.setBackgroundColor(Utils.getThemeColor("ThemeSecondColor"));

        // An item already in the agenda starts with the remove label; the text is set even when
        // the row itself is hidden.
        if (isMyAgenda) {
            myAgenda.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_REMOVE_FROM_MY_AGENDA));
        }

		
		int theme = new EzSPHolder(activity).getInt("theme");
		switch (theme) {
		default:
			break;
		}
	}

    /**
     * Must be called before the note row is tapped, because the value is read when the note dialog
     * is built.
     */
    public void setAgendaItemPosition(int agendaItemPosition) {
        this.agendaItemListPosition = agendaItemPosition;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    /**
     * Receives the new membership state: true right after an add, false right after a remove.
     */
    public  interface OnClickListener {
        void onAgendaClicked(boolean isMyAgenda);
    }

    public void setOnAgendaAddListener(OnClickListener listener){
        this.listener = listener;
    }

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
     case R.id.my_agenda:

            /*
            If the user is not signed in and he tries to add a bookmark, we display an info.
             */
            if (!isSignedIn){

                Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_required_login), Toast.LENGTH_LONG).show();
                break;
            }

         // The add path writes the local row first, then starts the server sync, shows a toast and
         // notifies the listener with true.
         if (!isMyAgenda) {
                DBWriter db = new DBWriter(activity.getApplicationContext());
                db.insertMyAgenda(id);
                db.close();

             // Updates the user on the server in the background
             new UserAgendaAsync(activity, true, id).execute();

                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.com_itmmobile_mint_added), Toast.LENGTH_SHORT).show();

             if(listener != null) {
                 listener.onAgendaClicked(true);
             }

         } else {
                DBWriter db = new DBWriter(activity.getApplicationContext());
                db.removeMyAgenda(id);
                db.close();

             // Updates the user on the server in the background
             new UserAgendaAsync(activity, false, id).execute();

                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.com_itmmobile_mint_removed), Toast.LENGTH_SHORT).show();

             if(listener != null) {
                 listener.onAgendaClicked(false);
             }
            }

            // The toggle runs after the database write and the listener call, which depend on the
            // old value, and before the adapters, which get the new one. Example: false leads to
            // insert, onAgendaClicked(true), the flag becomes true, then updateFavorite(id, true).
            toggleIsMyAgenda();

         // Mode 0 is private; commit writes synchronously, so the "updateadapters" flag is stored
         // before the dialog closes.
         SharedPreferences settings = activity.getApplicationContext().getSharedPreferences(SPConstants.SpHolderName, 0);
         SharedPreferences.Editor editor = settings.edit();
         editor.putBoolean("updateadapters", true);
         editor.commit();

         // These static adapters are null until their screens create them, hence the checks before
         // each refresh.
         if (SPConstants.ADAPTERAGENDA != null) {
             SPConstants.ADAPTERAGENDA.refreshList();
             SPConstants.ADAPTERAGENDA.updateFavorite(id, isMyAgenda);
         }
         if (SPConstants.ADAPTERHOMEEVENTLIST != null) {
             SPConstants.ADAPTERHOMEEVENTLIST.updateFavorite(id, isMyAgenda);
         }

         dismiss();
         break;

			// The two branches build the same Dialog_Note; only newNote differs, true when the
			// item has no notes yet. Title and list position are both set before show.
			case R.id.note:
				DBWriter db = new DBWriter(activity);
				int noteCount = db.getNoteCount(id);
				db.close();

                // newNote is true if the note is new
                boolean newNote =  false;
                if (noteCount == 0) {
                    Log.i("", "note count is 0");
                    newNote = true;
                    Dialog_Note note = new Dialog_Note(activity, "", id + "", "1", null, false, newNote, "");
                    note.setTitle(noteTitle);
                    note.setListPostion(agendaItemListPosition);
                    note.show();
                } else {
                    Log.i("", "note count is NOT 0");
                    Dialog_Note note = new Dialog_Note(activity, "", id + "", "1", null, false, newNote, "");
                    note.setListPostion(agendaItemListPosition);
                    note.setTitle(noteTitle);
                    note.show();
                }

				dismiss();
				
				break;
			// Adding to the calendar is delegated to the caller's InterestingEvent callback; this
			// dialog does no calendar work itself.
			case R.id.calendar:
				ie.interestingEvent();
				dismiss();
				break;
			case R.id.evaluation:
				// The evaluation dialog opens over this one without dismissing it.
				Dialog_Evaluation dialogEval = new Dialog_Evaluation(activity, id, color, header);
				dialogEval.show();
				break;
			
			case R.id.checkinevent:
                // The flag is checked again here, so even a wired row does nothing when points are
                // disabled.
                if(enableGetPoints) {
                    Intent intentGamification = new Intent(activity.getApplicationContext(), Activity_Gamification.class);
                    intentGamification.putExtra("header", noteTitle);
                    intentGamification.putExtra("gamificationMode", "event");
                    intentGamification.putExtra("eventId", id);
                    intentGamification.putExtra("fromHomePage", true);
                    intentGamification.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intentGamification);
                }

				break;
			case R.id.poll:
				// Points are reported only when the network is available, but the poll page opens
				// in either case, after a toast when offline.
				if (restMgr.networkAvailable()) {
					// A new task is created on every tap, because an AsyncTask can run only once;
					// the field holds only the latest one.
					setPointsForPollAsync = new SetPointsForPollAsync();
					setPointsForPollAsync.execute();
				}else{
					Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent(activity, Activity_Socialmedia.class);
				intent.putExtra("socialmediaUrl", pollWebLink);
				intent.putExtra("socialmediaHeader", customLabels.getCustomLabel(CustomLabels.FragmentLabel.POLL));
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(intent);
				break;
			case R.id.document:
				// Same pattern as the poll row: report points if online, then always open the
				// document reader with the stored link.
				if (restMgr.networkAvailable()) {
					setPointsForDocumentAsync = new SetPointsForDocumentAsync();
					setPointsForDocumentAsync.execute();
				}else{
					Toast.makeText(activity, activity.getResources().getString(R.string.com_itmmobile_mint_no_internet_connection), Toast.LENGTH_SHORT).show();
				}
				Intent documentreaderintent = new Intent(activity, Activity_DocumentReader.class);
				documentreaderintent.putExtra("documentreaderUrl", documentWebLink);
				documentreaderintent.putExtra("documentreaderHeader", customLabels.getCustomLabel(CustomLabels.FragmentLabel.AGENDA_DOCUMENT));
				documentreaderintent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(documentreaderintent);
				break;
			case R.id.cancel:
				dismiss();
				break;
			default:
				break;
		}

	}

    /**
     * Flips the flag and the label together, so the row always offers the opposite of the current
     * state.
     */
    private void toggleIsMyAgenda(){
        if(isMyAgenda){
            isMyAgenda = false;
            myAgenda.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_ADD_TO_MY_AGENDA));
        } else {
            isMyAgenda = true;
            myAgenda.setText(customLabels.getCustomLabel(CustomLabels.FragmentLabel.DETAIL_VIEWS_MENU_REMOVE_FROM_MY_AGENDA));
        }
    }

    /**
     * Runs the user update off the main thread: doInBackground checks the network and, if it is
     * up, calls updateUserInREST with 1 and the stored password. It returns null and does nothing
     * before or after.
     */
    private class UserAgendaAsync extends AsyncTask<String,Void,String> {

        String agendaIDs = null;
        boolean isAddingAgenda = false;
        RESTManager restManager = null;
        DBWriter dbWriter = null;
        Context context = null;
        ProfileManager profileManager = null;

        private UserAgendaAsync(Context context, boolean isAdding, String agendaIDs) {
            this.context = context;
            this.dbWriter = new DBWriter(context);
            this.profileManager = new ProfileManager(context);
            this.restManager = new RESTManager(context);
            this.agendaIDs = agendaIDs;
            this.isAddingAgenda = isAdding;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg) {

            if (restManager.networkAvailable()) {
                profileManager.updateUserInREST(1, profileManager.getPassword());
            }

            return null;

        }

        @Override
        protected void onPostExecute(String arg) {
        }

    }


    SetPointsForDocumentAsync setPointsForDocumentAsync;
	/**
	 * Reports document points for id through the dialog's restMgr in the background; the result
	 * goes into sucess, which onPostExecute checks without acting on it.
	 */
	private class SetPointsForDocumentAsync extends AsyncTask<String, Void, String> {

		boolean sucess;
		@Override
        protected void onPreExecute()
        {
            if(!this.isCancelled())
            {
            }
        }
        @Override
        protected String doInBackground(String... arg)
        {
            if(!isCancelled())
            {
            	// Runs on a worker thread and reads id and restMgr from the enclosing dialog
            	// instance.
            	sucess = restMgr.reportPointsToServerFromAgendaDocument(id);
            }
			return null;
            
        }
        protected void onProgressUpdate(int progress)
        {
        }
        @Override
        protected void onPostExecute(String result)
        {
            if(sucess)
            {

            }
            
        }

        protected void onCancelled(){
            super.onCancelled();
        }
	}
	
	SetPointsForPollAsync setPointsForPollAsync;
	/**
	 * Same shape as the document task, but it calls the poll reporting method for id.
	 */
	private class SetPointsForPollAsync extends AsyncTask<String, Void, String>{

		boolean sucess;
		@Override
        protected void onPreExecute()
        {
            if(!this.isCancelled())
            {
            }
        }
        @Override
        protected String doInBackground(String... arg)
        {
            if(!isCancelled())
            {
            	// Runs on a worker thread; the boolean result is stored but nothing further
            	// depends on it.
            	sucess = restMgr.reportPointsToServerFromAgendaPoll(id);
            }
			return null;
            
        }
        protected void onProgressUpdate(int progress)
        {
        }
        @Override
        protected void onPostExecute(String result)
        {
            if(sucess)
            {

            }
            
        }

        protected void onCancelled(){
            super.onCancelled();
        }
	}
}
