/*
 * Presents a full-screen lobby listing projects and switches the app into the project the user
 * taps. The constructor builds the views, starts GetLobby and attaches an Adapter_Lobby for the
 * current chosenView. GetLobby's onPostExecute installs the row click handler and reports why the
 * list is empty, and the All and Recent buttons rebuild the adapter for another view. A tap stores
 * the project id, records it as recent and swaps the project databases. It then either sends a
 * private project that has not been unlocked to code sign-in, or subscribes to push and opens the
 * splash screen, finishing the hosting Activity in both cases. Search text comes back from
 * Dialog_Lobby_Search through interestingEvent.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.parse.PushService;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Lobby;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_Push;
import se.zaltero.android.nativemint.leadingage.Activity_Signin_Code;
import se.zaltero.android.nativemint.leadingage.Activity_Splash;
import se.zaltero.android.nativemint.other.Utils;
import se.zaltero.android.nativemint.projectdynamics.ProjectDatabaseSwapper;

public class Dialog_Lobby extends Dialog implements View.OnClickListener, InterestingEvent{

	public static String TAG = "MINT LOBBY";

	RESTManager restMgr;

	ProjectDatabaseSwapper dbSwap;

	/**
	 * Read only when the list is empty, to choose between the updating and no-projects messages;
	 * set to true by setProjectsUpdated.
	 */
	public boolean projectsUpdated;

	ArrayList<String> names;
	ArrayList<String> icons;
	ArrayList<String> ids;
	ArrayList<String> projectInfo;

	/**
	 * Static, so the last tapped row index stays readable by other classes after this dialog is
	 * gone.
	 */
	public static int position;

	//Views
	ListView listView;
	ListAdapter listAdapter;
	Context context;
	Animation fadeIn, iconImageGrow;
	InterestingEvent ie;
	Button btnRecent, btnAll;
	LinearLayout mintButton;
	LinearLayout mintBtnImageBackground;
	ImageView mintBtnImage;

	/**
	 * View codes handed to Adapter_Lobby through chosenView.
	 */
	private final int GET_ALL = 1;
	private final int GET_RECENT = 2;
	private final int GET_NEARBY = 3;
	/**
	 * Starts as GET_ALL (1). The adapter gets this value whenever it is built, in the constructor
	 * and when the All or Recent button is tapped.
	 */
	private int chosenView = 1;

	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	Dialog_Loader dialog;

	public Dialog_Lobby(final Context context, InterestingEvent ie) {
		// The translucent full-screen theme together with the MATCH_PARENT window layout below
		// makes the dialog cover the whole screen.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mintlobby);

		this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		Log.i(TAG, "ACTIVITY_LOBBY START.");
		this.context = context;
		this.ie = ie;

		restMgr = new RESTManager(context);

		dbSwap = new ProjectDatabaseSwapper(context);

		fadeIn    = AnimationUtils.loadAnimation(context, R.anim.activity_fade_in);
		iconImageGrow	= AnimationUtils.loadAnimation(context, R.anim.icon_grow_image);

		//Initiate views
		btnAll						= (Button) findViewById(R.id.lobby_btn_all);
		btnRecent					= (Button) findViewById(R.id.lobby_btn_recent);
		btnAll.setOnClickListener(this);
		btnRecent.setOnClickListener(this);

		mintButton				= (LinearLayout) findViewById(R.id.lobby_mint_button);
		mintButton.setBackgroundResource(R.drawable.btn_circle_bg);
		mintButton.setVisibility(View.VISIBLE);
		mintButton.setOnClickListener(this);
		mintButton.setVisibility(View.GONE);

		mintBtnImageBackground	= (LinearLayout) findViewById(R.id.mintbuttonimagebackground);
		mintBtnImage			= (ImageView) findViewById(R.id.mintbuttonimage);

		mintBtnImageBackground.setBackgroundColor(Color.parseColor("#333333"));
		mintBtnImage.setBackgroundResource(R.drawable.ic_search);

		RelativeLayout background = (RelativeLayout) findViewById(R.id.lobby_layout);
		background.setBackgroundColor(Color.parseColor("#FFFFFF"));

		//Set up the lobby list click handling
		GetLobby setupLobby = new GetLobby();
		// The task starts before listView and listAdapter are assigned below, but its
		// onPostExecute, which reads both, is posted to the main thread and so runs after this
		// constructor returns.
		setupLobby.execute();

		//Initiate ListView
		listView 					= (ListView) findViewById(R.id.mintlobby_listview);
		listAdapter					= new Adapter_Lobby(context, chosenView);
		//Change which list of projects shown
		((Adapter_Lobby) listAdapter).setSearch("");
		listView.setAdapter(listAdapter);

		//Update list
		updateAdapter("");
	}

	public void updateAdapter(String search){

	}

	/**
	 * Replaces the adapter and resets its filter to empty, so switching views drops any search;
	 * for example, tapping Recent sets chosenView to 2 and builds Adapter_Lobby with 2.
	 */
	private void rebuildAdapter() {
		listAdapter = new Adapter_Lobby(context, chosenView);
		((Adapter_Lobby) listAdapter).setSearch("");
		listView.setAdapter(listAdapter);
	}

	@Override
	public void onClick(View v) {
		Dialog_Lobby_Search dialog;
		switch (v.getId()) {
		//Swap to get all projects
		case R.id.lobby_btn_all:
			chosenView = GET_ALL;
			rebuildAdapter();
			break;
		//Swap to get recent projects
		case R.id.lobby_btn_recent:
			chosenView = GET_RECENT;
			rebuildAdapter();
			break;
		//Search for/filter projects
		case R.id.lobby_mint_button:
			// The search dialog gets this lobby as its InterestingEvent, so submitting a search
			// calls back into interestingEvent here.
			dialog = new Dialog_Lobby_Search(context, this, "#333333");
			dialog.show();
			mintBtnImageBackground.startAnimation(iconImageGrow);
			break;
		default: break;
		}

	}

	@Override
	public void interestingEvent() {
		// Applies the text Dialog_Lobby_Search stored under lobbySearch to the current adapter; a
		// later All or Recent tap rebuilds the adapter and clears it.
		EzSPHolder sp = new EzSPHolder(context);
		String search = sp.getString("lobbySearch");
		((Adapter_Lobby) listAdapter).setSearch(search);
	}

	public void setProjectsUpdated(){
		projectsUpdated = true;
		Toast.makeText(context, "Updated data", Toast.LENGTH_SHORT).show();
	}

	private class GetLobby extends AsyncTask<String, Void, String> {

		protected void onPreExecute(){

		}

		protected String doInBackground (String... params)
		{
			return null;
		}

		protected void onProgressUpdate(int progress) {


		}

		protected void onPostExecute(String result){

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent,

						View view, int position, long id) {

					//Position is the position of the click
					Dialog_Lobby.position = position;

					// The adapter item at the tapped row, turned into a string, is used as the
					// project id.
					String projectID = listAdapter.getItem(position).toString();

					String publicEvent = ((Adapter_Lobby) listAdapter).getPublicEvent(position);

					// Only the value "1" marks the app public; the flag is static and shared
					// across the app.
					if(publicEvent.equalsIgnoreCase("1")) Utils.APPISPUBLIC = true;
					else Utils.APPISPUBLIC = false;

					DBWriter db = new DBWriter(context);

					// The preference, the recent list and the database swap are all updated before
					// the sign-in check, so a project that still needs its code becomes current
					// anyway.
					new EzSPHolder(context).putString("currentProjectID", projectID);

					EzLog.d(TAG, "CURRENTID set to " + projectID);

					db.setLobbyRecent(projectID);
					dbSwap.setDatabasesTo(projectID);

					// Static, so code elsewhere reads the tapped project id from here.
					RESTManager.PROJID_FOR_NOTES = projectID;

					// Looked up with the project id, so the password state is kept separately for
					// each project.
					boolean hasSignedIn = new EzSPHolder(context).getBooleanInOtherSP(projectID, "HasEnteredEventPassword");

					// Only exactly "0" with no earlier password entry leads to sign-in; a value
					// that is neither "0" nor "1" takes the public route below. Without a network
					// the user stays in the lobby and sees a toast.
					if(publicEvent.equals("0") && !hasSignedIn) {
						if(restMgr.networkAvailable()){
							Intent i = new Intent(context, Activity_Signin_Code.class);
							i.putExtra("fromLobby", true);
							context.startActivity(i);
							// ie is notified before the hosting Activity finishes; the cast needs
							// the context to be an Activity.
							ie.interestingEvent();
							((Activity) context).finish();
						} else {
							Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
						}
					} else {
						// Subscribes using RESTManager.PROJID, not the local projectID read from
						// the tapped row.
						PushService.subscribe(context, "x" + RESTManager.PROJID, Activity_Push.class);
						PushService.setDefaultPushCallback(context, Activity_Push.class);

						Intent intent = new Intent(context, Activity_Splash.class);
						context.startActivity(intent);
						ie.interestingEvent();
						((Activity) context).finish();
					}
				}
			});

			//Check if listView is empty
			if(listAdapter.isEmpty()){
				//Print error message depending on reason for empty listView
				if(!new RESTManager(context).networkAvailable()){
					Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
				} else if(!projectsUpdated){
					// The updating toast appears only while this dialog is on screen.
					if(isShowing()){
						Toast.makeText(context, "Updating data", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "No projects available", Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task resets the static public flag to false.
			Utils.APPISPUBLIC = false;
		}
	}


}
