/*
 * Polls for unread messages every five seconds while the service lives and notifies the user about
 * them. onCreate schedules a timer task, but the fields that task uses (restManager, spHolder,
 * profileMgr, unixConverter) are only assigned in onStartCommand, so a start command must arrive
 * within the first five-second delay. On each tick, if the user is signed in, CheckMsgTask asks
 * the REST layer for a count on a background thread. It passes that count to sendNotification,
 * which posts a system notification, starts GetMsgTask to refetch messages and broadcasts the
 * count under the action "mintmessage". When the "myAgendaAlarm" preference is set, a tick also
 * walks the saved agenda, and onDestroy cancels the timer.
 */
package se.zaltero.android.nativemint.leadingage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.IBinder;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.utils.EzUnixTime;
import com.lorentzos.flingswipe.R;

import java.util.Timer;
import java.util.TimerTask;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;

public class Service_CheckMessage extends Service{

	private static final String TAG = "MSG SERVICE";
	RESTManager restManager;
	EzSPHolder spHolder;
	ProfileManager profileMgr;

	String userID;
	EzUnixTime unixConverter;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopSelf();
		EzLog.d(TAG, "STOPPED MESSANGING SERVICE.");
		return true;
	}

	@Override
	public void onRebind(Intent intent){

	}

	@Override
	public void onCreate()
	{
		EzLog.i("SERVICE", "SERVICE onCreate()");

		// The task runs on the Timer's own worker thread, not the main thread, and CheckMsgTask is
		// started from there.
		mTask = new TimerTask()
		{
			public void run()
			{	if(profileMgr.isSignedIn())
			{
				EzLog.i(TAG, "SERVICE CHECK FOR MESSAGES.");
				checkForMessages();
			}

			//check agenda
			if(spHolder.getBoolean("myAgendaAlarm")) {
				checkMyAgendaAlarm();
			}
			}
		};
		// Delay and period are both 5000 ms, so the first check comes five seconds after creation,
		// then every five seconds until onDestroy cancels the timer.
		mTimer.schedule(mTask, 5000, 5000); // every 5 seconds, the first after the start command
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		restManager = new RESTManager(getApplicationContext());
		spHolder = new EzSPHolder(getApplicationContext());
		profileMgr = new ProfileManager(getApplicationContext());
		unixConverter = new EzUnixTime();

		// With a null intent, getStringExtra throws; the exception is caught here and the null
		// check below then skips the stop logic.
		try{ //Get userID to check for messages
			userID = intent.getStringExtra("uID");
			EzLog.d(TAG, "SERVICE! THE USER ID = "+userID);}	
		catch(NullPointerException e){
			e.printStackTrace();	
		}

		if(intent != null){ //stop service if command "stop" is true
			String stopFlag;

			// The stop extra defaults to "true", so the service keeps running only when the start
			// command carries "stop" with some other value. Otherwise stopSelf ends the service
			// and onDestroy cancels the timer.
			if(intent.getStringExtra("stop") == null){ //no stop flag given: stop by default
				stopFlag =  "true";}
			else{
				stopFlag = intent.getStringExtra("stop");}

			EzLog.d(TAG, "shouldStop = "+stopFlag);

			if(stopFlag != null && stopFlag.equals("true")){
				stopSelf();
				EzLog.d(TAG, "SERVICE STOPPED SELF ON COMMAND");}

			EzLog.d(TAG, "onCreate SERVICE! USER ID = "+userID);
		}
		// 0 is the START_STICKY_COMPATIBILITY value.
		return 0;
	}

	@Override
	public void onStart(Intent intent, int startid)
	{
	}

	private final Timer mTimer = new Timer();
	private TimerTask mTask;

	private void checkForMessages(){
		/**Will check for unread messages in API.
		 * If there are new, populate DB.
		 * If there is, send Notification
		 */

		CheckMsgTask async = new CheckMsgTask();
		async.execute();
	}
	/**
	 * Last positive count for which a notification was considered; it starts empty, so the first
	 * positive count always differs from it.
	 */
	String lastCount = "";
	/**
	 * Called from CheckMsgTask.doInBackground, so it runs on a worker thread. Trace: a response "
	 * 3 " trims to "3" and parses to 3, which differs from lastCount "". lastCount becomes "3",
	 * messages are refetched and, unless the messages-visible flag is set, "You have 3 new
	 * messages" is posted. A later poll of "3" skips the notification but still broadcasts. A
	 * count of 0 leaves lastCount unchanged, so counts of 3, 0, 3 notify only once.
	 */
	public void sendNotification(String count){

		String conTrimmed = count.trim();
		int i = 0;
		try{
			// Text that is not an integer leaves i at 0, so nothing is notified or broadcast.
			i = Integer.valueOf(conTrimmed);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}

		if(i > 0){ //Only do if there is new messages		

			//Check if new messages
			if(!conTrimmed.equals(lastCount)){

				lastCount = conTrimmed;
				//Get new messages from API
				GetMsgTask getMsgs = new GetMsgTask();
				getMsgs.execute();
				spHolder = new EzSPHolder(getApplicationContext());
				//Check if Fulhaxx Messages fragment is currently visible
				boolean messageFragmentVisible =  spHolder.getBoolean("fulhaxxMessagesIsVisible");
				EzLog.d(TAG, "Messages fragment is visible? "+messageFragmentVisible);
				if(!messageFragmentVisible){
					String ns = Context.NOTIFICATION_SERVICE;
					NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

					CharSequence contentTitle = getResources().getString(R.string.app_name);
					CharSequence contentText;
					if(conTrimmed.equals("1")){
						contentText = "You have 1 new message";	}
					else{
						contentText = "You have "+conTrimmed+" new messages";
					}
					Intent notificationIntent = new Intent(this, Activity_ContentDisplayer.class); // What to view
					PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0); // request code 0 and notification-flags 0

					Notification.Builder builder = new Notification.Builder(this);

					builder.setAutoCancel(false);
					builder.setContentTitle(contentTitle);
					builder.setContentText(contentText);
					builder.setSmallIcon(se.zaltero.android.nativemint.expofinca2018.R.drawable.app_icon);
					builder.setContentIntent(contentIntent);
					Notification notification = builder.build();

					notification.flags = Notification.FLAG_AUTO_CANCEL; //Makes sure that Notification is cleared when clicked on.

					// The fixed id 1 makes each new message notification replace the previous one
					// instead of stacking.
					mNotificationManager.notify(1, notification); //notification id

				}else{
					EzLog.d(TAG, "MESSAGES ARE IS DISPLAYED. WONT SHOW NOTIFICATION FOR MESSAGES. COUNT = "+conTrimmed);
				}
			}
			else{
				EzLog.d(TAG, "SKIPPED NOTIFICATION. CHECK COUNT = "+conTrimmed+".. saved Count was = "+conTrimmed);
			}

			//Forward the count from the service to the activity's broadcast receiver.
			EzLog.d(TAG, "CHECK MESSAGE COUNT = "+conTrimmed);

			// This broadcast goes out for every positive count, even when the notification was
			// skipped, so a registered receiver sees each poll's count.
			Intent toActivity = new Intent("mintmessage");
			toActivity.putExtra("count", conTrimmed);
			toActivity.putExtra("message", "THIS TEXT IS DIRECTLY FROM THE SERVICE");

			EzLog.d(TAG, "MTASK TRIGGERED SOMETHING TO SEND.");
			getApplicationContext().sendBroadcast(toActivity);
		} //end of count > 0

	} //END OF SEND NOTIFCATION 

	@Override
	public void onDestroy(){
		mTimer.cancel();
	}

	private class CheckMsgTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			EzLog.d(TAG, "SERVICE ASYNC doinBackground checkMsg in ASYNC in SERVICE.");

			if(restManager.networkAvailable()){

				// A null response skips both the refetch and sendNotification.
				String response = restManager.checkForMessages();
				EzLog.d(TAG, "SERVICE ASYNC doinBackground Response = "+response);

				if(response != null){
					//redownload messages
					restManager.getMessages();

					sendNotification(response);

				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			EzLog.d(TAG, "SERVICE ASYNC onPost checkMsg in ASYNC in SERVICE.");
		}

	}

	private class GetMsgTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			if(restManager.networkAvailable()){
				restManager.getMessages();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

	}


	/**
	 * Reads every row of the user's saved agenda and logs its StartTime, the formatted time and
	 * the current time; it raises no alarm itself. The cursor and database are closed after the
	 * loop.
	 */
	private void checkMyAgendaAlarm() {
		DBWriter db = new DBWriter(this.getApplicationContext());
		Cursor c = db.getAgendaMy();
		long systemTime = System.currentTimeMillis();

		if(c.moveToFirst()) {
			do {

			String time = c.getString(c.getColumnIndex("StartTime"));
				EzLog.d(TAG, "TIME = " + time);
				EzLog.d(TAG, "TIME CONVERTED = " + unixConverter.formatUnixTime(time));
				EzLog.d(TAG, "SYSTEM TIME = " + systemTime);
			}while(c.moveToNext());
		}
		c.close();
		db.close();

		EzLog.d(TAG, "SERVICE - MYAGENDA ALARM ACTIVE");
	}
}
