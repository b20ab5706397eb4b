/*
 * Lists message conversations for the signed-in user, one row per other sender, and polls for new
 * ones while the screen is in front. populateList reloads all messages, keeps the first message
 * from each sender other than the user, and rebuilds the adapter and click listener. A tap opens
 * Dialog_Messages for that sender. onResume starts a TimerTask on mTimer every 5000 ms, and onStop
 * cancels it. Each tick runs GetData in the background. When GetData finds more messages than are
 * held, it posts updateAdapterRunnable, which rebuilds the list, refreshes an open dialog, marks
 * messages read on the server and clears the notification with id 1. Messages are also marked read
 * once when the view is created.
 */
package se.zaltero.android.nativemint.fragments;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Message;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Messages;
import se.zaltero.android.nativemint.dialogs.Dialog_Messages_SendTo;
import se.zaltero.android.nativemint.dialogs.Dialog_SignIn_Alternatives;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_List_Messages extends FragmentMother implements
		View.OnClickListener {
	public static final String TAG = "Fragment_List_Messages";

	private ListView listView;
	private RESTManager restManager;
	private ProfileManager profileMgr;
	/**
	 * Holds the full list from the last load, not only the one-per-sender rows shown. GetData
	 * compares its size with a fresh query to decide whether to refresh.
	 */
	CopyOnWriteArrayList<Message> messageArray;
	CopyOnWriteArrayList<Message> checkMessageArray;
	String color;
	/**
	 * The static fields are shared by every instance of this fragment. spHolder is replaced each
	 * time a view is created.
	 */
	static Boolean isVisible;
	int theme;
	private TimerTask mTask;
	private final Timer mTimer = new Timer();
	Runnable updateAdapterRunnable;
	static EzSPHolder spHolder;
	Dialog_Messages dialogMessages;

	public static Fragment newInstance() {
		Fragment_List_Messages f = new Fragment_List_Messages();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	/**
	 * This handler is used only through post(), so the runnable runs on the handler's thread, not
	 * in the background task.
	 */
	static Handler updateMessageHandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_list_messages, null);

		listView = (ListView) root.findViewById(R.id.listView);
		restManager = new RESTManager(getActivity());
		profileMgr = new ProfileManager(getActivity());
		spHolder = new EzSPHolder(getActivity());
		messageArray = (new CopyOnWriteArrayList<Message>());
		checkMessageArray = (new CopyOnWriteArrayList<Message>());

		// populateList runs before the signed-in check that onResume makes, so it also runs here
		// when nobody is signed in.
		populateList();
		color = "";
		isVisible = true;
		
		updateAdapterRunnable = new Runnable() {			
			@Override
			public void run() {
				// The fragment may already be detached when the posted runnable runs. In that case
				// getActivity() is null, and the runnable stops before any of its calls need the
				// activity.
				if (getActivity() == null) {
					return;
				}
				populateList();	
				// A conversation dialog left open is reloaded and the messages are marked read
				// again, so new messages seen there count as read.
				if (dialogMessages != null && dialogMessages.isShowing()){
					dialogMessages.populateListView(true);
					SetMessagesRead setMsgReadAsync = new SetMessagesRead();
					setMsgReadAsync.execute();
				}
				NotificationManager mNotificationManager = (NotificationManager) getActivity()
						.getSystemService(getActivity().NOTIFICATION_SERVICE);
				mNotificationManager.cancel(1);
			}
		};

		// Marking read runs once per view creation. A failure to start the task is logged, and the
		// view is still returned.
		try{
			SetMessagesRead setMsgReadAsync = new SetMessagesRead();
			setMsgReadAsync.execute();
		}catch(IllegalStateException e){
			EzLog.e(TAG, "Failed to register messages read. Stacktrace below: ");
			e.printStackTrace();
		}
		
		
		theme = new EzSPHolder(getActivity()).getInt("theme");
		switch (theme) {

		}

		return root;
	}

	private void updateMessages() {
		GetData get = new GetData();
		get.execute();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (profileMgr.isSignedIn()) {
			populateList();
		}
		spHolder.putBoolean("fulhaxxMessagesIsVisible", true);

		if (profileMgr.isSignedIn()) {

			// A new task is made on each resume; the previous one and onStop cancel it, but mTimer itself stays alive.
			if (mTask != null) {
				mTask.cancel();
			}
			mTask = new TimerTask() {
				@Override
				public void run() {
					EzLog.d(TAG,
							"MTIMER TICK!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					if (mTask != null) {

					}

					updateMessages();
				}
			};

			// The task was just created and never scheduled, so this check leads to scheduling:
			// the first run is immediate and then one every 5000 ms on mTimer.
			if (mTask.scheduledExecutionTime() <= 0) {
				mTimer.schedule(mTask, 0, 5000);// every 5 seconds
			} else {

				EzLog.d(TAG, "MTIMER WAS ALREADY ON SCHEDULE..");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EzLog.d(TAG, "Fragment Messages onPause()!");
		isVisible = false;
		spHolder.putBoolean("fulhaxxMessagesIsVisible", false);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mTask != null) {
			mTask.cancel();
		}
	}

	/**
	 * The caller passes the activity. A sender id of "-1" opens no dialog, matching the row click
	 * check.
	 */
	public void openMessage(String userID, Activity activty) {
		if (!userID.equals("-1")) {
			dialogMessages = new Dialog_Messages(activty, userID,
					true, null);
			dialogMessages.show();
		}
	}

	private void populateList() {
		final String userID = profileMgr.getID();
		AdapterContentLoader contentLoader = new AdapterContentLoader(
				getActivity());
		messageArray = contentLoader.getMessages();
		CopyOnWriteArrayList<Message> messagesToKeep = new CopyOnWriteArrayList<Message>();
		ArrayList<String> messagesFrom = new ArrayList<String>();
		for (Message message : messageArray) {
			String from = message.getFromID();
			// Keeps only the first message seen from each sender and skips the user's own
			// messages. For example, senders A, B, A and self give two rows, A and B, in the
			// loader's order.
			if (!from.equals(userID) && !messagesFrom.contains(from)) {
				messagesFrom.add(from);
				messagesToKeep.add(message);
			}
		}

		Adapter_Message adapter = new Adapter_Message(getActivity(),
				messagesToKeep, true);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The sender id is read from the adapter attached to the list at the time of the
				// tap, so it matches the rows currently shown.
				String fromID = ((Adapter_Message) parent.getAdapter())
						.getFromID(position).toString();

				if (!fromID.equals("-1")) {
					dialogMessages = new Dialog_Messages(getActivity(),
							fromID, true, null);
					dialogMessages.show();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void exeButtonPress() {
		// Signed-in users get the recipient picker. Others get a sign-in prompt. Both receive
		// color, which onCreateView sets to "".
		if (profileMgr.isSignedIn()) {
			Dialog_Messages_SendTo dialog = new Dialog_Messages_SendTo(
					getActivity(), color);
			dialog.show();
		} else {
			Dialog_SignIn_Alternatives signIn = new Dialog_SignIn_Alternatives(
					getActivity(),
					"Want to send a message? Please sign in", color);
			signIn.show();
		}
	}

	/**
	 * GetData runs doInBackground off the main thread and onPostExecute on it. The flag set in the
	 * background decides whether the list is refreshed afterwards.
	 */
	private class GetData extends AsyncTask<String, Void, String> {

		boolean updateAdapters = false;

		@Override
		protected void onPreExecute() {
			if (!isCancelled()) {
			}

		}

		@Override
		protected String doInBackground(String... params) {
			EzLog.d(TAG, "Checking if there are new messages in DB.");
			if (profileMgr.isSignedIn() && getActivity() != null) {
				AdapterContentLoader contentLoader = new AdapterContentLoader(getActivity());
				checkMessageArray = contentLoader.getMessagesFrom(profileMgr.getID());				
				// Only a larger count triggers a refresh. For example, 7 messages from the new
				// query against 5 held means an update. An equal or smaller count, such as after
				// deletions, leaves the list as it is.
				if (checkMessageArray.size() > messageArray.size()) {
					EzLog.d(TAG, "Found more messages in DB. update adapter");
					messageArray = checkMessageArray;
					updateAdapters = true;
				} else {
					EzLog.d(TAG, "No new messages in DB.");
				}
			}

			return null;

		}

		protected void onProgressUpdate(int progress) {

		}

		@Override
		protected void onPostExecute(String result) {
			if (updateAdapters) {

				updateMessageHandler.post(updateAdapterRunnable);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private class SetMessagesRead extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
					
			
			// The call runs inside doInBackground, so the REST request for the signed-in user's id
			// is made off the main thread.
			restManager.registerMessagesRead(profileMgr.getID());
			
			return null;
		}
	}
}
