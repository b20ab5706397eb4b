/*
 * Shows a full-screen conversation with one other user, whose id is fromID. It loads the stored
 * messages from that user into the list and sends typed text to the server in the background.
 * Unless the dialog was opened from the message fragment, it also polls every ten seconds for
 * newer stored messages. The constructor loads the list only for a signed-in user.
 * SendMsgAsyncTask posts the message, then reloads the list and notifies the
 * MenuRightUpdateListener. GetData compares stored and shown message counts and then reloads the
 * list. The dismiss method stops the polling timer, and populateListView also stops it when a load
 * throws.
 */
package se.zaltero.android.nativemint.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ConcurrentModificationException;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Message;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.MenuRightUpdateListener;

public class Dialog_Messages extends Dialog implements android.view.View.OnClickListener{

	private String TAG = "Dialog_Messages";
	private MenuRightUpdateListener callback;
	/**
	 * Static, so it is shared by all instances of this dialog. Each populateListView call replaces
	 * it with a new adapter.
	 */
	static Adapter_Message adapter;
	ListView listView;
	ProfileManager profileMgr;
	int theme;
	RESTManager restMgr;
	Activity context;
	EditText messageBox, textField;
	String myUserID;
	String fromID;
	boolean comesFromMEssageFragment;
	CountDownTimer timer;
	/**
	 * messageArray backs the visible list. checkMessageArray is the fresh load that GetData
	 * compares with it by size.
	 */
	CopyOnWriteArrayList<Message> messageArray, checkMessageArray;
	
	
	/**
	 * fromID is both the conversation to load and the ToUserID of sent messages.
	 * comesFromMEssageFragment decides whether polling starts.
	 */
	public Dialog_Messages(final Activity context, String fromID, boolean comesFromMEssageFragment, MenuRightUpdateListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_messages);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		callback = listener;
		
		this.context=context;
		this.fromID=fromID;
		this.comesFromMEssageFragment = comesFromMEssageFragment;
		theme = new EzSPHolder(context).getInt("theme");
		restMgr=new RESTManager(context);
		
		listView = (ListView) findViewById(R.id.listview);
	    messageBox = (EditText) findViewById(R.id.messagebox);	    
	    ImageButton sendButton = (ImageButton) findViewById(R.id.send);
	    sendButton.setOnClickListener(this);
	    
	    this.context = context;
		profileMgr = new ProfileManager(context);
		EzLog.d(TAG, "USER ID = "+profileMgr.getID());
		// When not signed in, myUserID and messageArray stay null. A later send then fails in
		// Integer.valueOf(null) with a NumberFormatException, which is caught, so the failure
		// toast appears.
		if(profileMgr.isSignedIn()){
			myUserID = profileMgr.getID();
			populateListView(false);		
		}
		
		EzLog.d(TAG, "CPMESSAGE MESSAGE DIALOG... comes from msg fragment = "+comesFromMEssageFragment);
		// From the message fragment no timer is created, so timer stays null and the cancel calls
		// in populateListView are skipped. Otherwise the timer runs for 99999999 ms with a tick
		// every 10000 ms, about 10000 ticks or roughly 27.8 hours or until the dialog is
		// dismissed, and each tick starts a new GetData task.
		if(!comesFromMEssageFragment){
		
			// Polls for new messages every ten seconds
			timer = new CountDownTimer(99999999, 10000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					EzLog.d(TAG, "CPMESSAGE Timer Tick");
					GetData getData = new GetData();
					getData.execute();

				}
				
				@Override
				public void onFinish() {
					EzLog.d(TAG, "CPMESSAGE Timer END!!!!!!!!!!!!!");
				}
			};
			
			timer.start();
		}else{
			EzLog.d(TAG, "CPMESSAGE dialog stated from fragment");
		}
		
		
		LinearLayout background = (LinearLayout) findViewById(R.id.dialog_messages_background);
		switch(theme){
		case 1:
			background.setBackgroundColor(Color.WHITE);
			break;
		}
	}
	
	  /**
	   * Cancelling here stops the timer, so no further GetData task is started after the dialog
	   * closes.
	   */
	  @Override
	  public void dismiss() {
		  if(timer!=null){
			  timer.cancel();
		  }
		  super.dismiss();
	  }
	
	  public void populateListView(boolean datasetChanged) {
		  
		  EzLog.d(TAG, "Messagex Populate listview in Dialog..");
		  
		  try{
			  messageArray = new AdapterContentLoader(context).getMessagesFrom(fromID);
			  
			  // Removing while looping works because a CopyOnWriteArrayList iterator walks a
			  // snapshot and never throws ConcurrentModificationException.
			  for(Message message : messageArray){
				  if(message.getMessage().equals("")){
					  EzLog.d(TAG, "Messagex was empty!, remove message!");
					  messageArray.remove(message);
				  }else{
					  EzLog.d(TAG, "Messagex was NOT empty! Do nothing!!");
				  }
			  }
			  adapter = new Adapter_Message(context, messageArray, false);
			  listView.setAdapter(adapter);
			  
		  }catch(NullPointerException ne){
			  ne.printStackTrace();
		      // After a failed load, polling stops and the list keeps its previous adapter.
		      if(timer!=null){
		    	  timer.cancel();
		    	  EzLog.d(TAG, "Timer in messages canceled");
		      }
		  }catch(ConcurrentModificationException ce){
			  ce.printStackTrace();
		      if(timer!=null){
		    	  timer.cancel();
		    	  EzLog.d(TAG, "Timer in messages canceled");
		      }
		  }
	  }
	
    /**
     * Handles clicks on the send button.
     * @param v
     */
    @Override
    public void onClick(View v) {
      switch(v.getId()){
      
        case R.id.send:
  	    	// Empty text sends nothing. Text of only spaces is still sent, since it is not
  	    	// trimmed.
  	    	if(!messageBox.getText().toString().equals("")){
  	    		SendMsgAsyncTask sendMsg = new SendMsgAsyncTask();
  	    		sendMsg.execute();
  	    	}
    	    break;
	        
          default:
            break;  
      }
    }

    private class SendMsgAsyncTask extends AsyncTask<Void, Void, Void> {

    	/**
    	 * Created together with the task, shown in onPreExecute, and dismissed in both branches of
    	 * onPostExecute.
    	 */
    	Dialog_Loader wait = new Dialog_Loader(context,  "Sending Message...");
    	/**
    	 * Stays false unless sendMessage returns true. No network, an empty box, or any caught
    	 * exception leaves it false, which leads to the failure toast.
    	 */
    	boolean sucess;

    	@Override
    	protected void onPostExecute(Void result) {
	       	 // Runs on the main thread, so it can reload the list and clear the text box.
	       	 if(sucess){
	    		 populateListView(true);
	    		 wait.dismiss();
	    		 messageBox.setText("");	    		 
	    		 if(callback!=null){
	    			 callback.onMenuRightListUpdate();
	    		 }
	    	 }else{
	    		 Toast.makeText(context, "Failed to send message", Toast.LENGTH_SHORT).show();
	    		 wait.dismiss();
	    	 }
	    }
	    
		@Override
		protected void onPreExecute() {
				wait.setCancelable(true);
				wait.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {

				if(restMgr.networkAvailable()){
					if(!messageBox.getText().toString().equals("")){
				    	JSONObject messageObject=new JSONObject();
			            try {
			                // Both user ids are parsed from their String form into ints.
			                // MessageTypeID, Status and the empty Subject are fixed values sent
			                // with every message.
			                messageObject.put("FromUserID",Integer.valueOf(myUserID));
			                messageObject.put("Content",messageBox.getText().toString());
			                messageObject.put("MessageTypeID",1);
			                messageObject.put("Status",0);
			                messageObject.put("Subject","");
			                messageObject.put("ToUserID",Integer.valueOf(fromID));
			                sucess = restMgr.sendMessage(messageObject);
			                // Called after the send and before onPostExecute reloads the list from
			                // the local loader.
			                restMgr.getMessages();
			             } catch (NumberFormatException e) {
			                EzLog.d("Dialog_MEssages", "Failed when sending message!!!!!!!!!!!!");
			                e.printStackTrace();
			            } catch (JSONException e) {
			            	EzLog.d("Dialog_MEssages", "Failed when sending message!!!!!!!!!!!!");
			                e.printStackTrace();
			            }catch (NullPointerException e) {
			                e.printStackTrace();
			            }
					}
				}
			return null;
		}
    	
    }
	private class GetData extends AsyncTask<String, Void, String> {

		boolean foundNew = false;
		@Override
		protected void onPreExecute() {
			if(!isCancelled()){
					
			}
		}

		@Override
		protected String doInBackground(String... params) {

			
			if(restMgr.networkAvailable()){
				EzLog.d(TAG, "Checking if there are new messages in DB.");
				if(profileMgr.isSignedIn()){
						if(context!=null){
							checkMessageArray = new AdapterContentLoader(context).getMessagesFrom(fromID);
							// New messages are detected only by count. The shown list has already
							// had empty messages removed, so 6 stored messages with one empty
							// among them compare greater than the 5 shown.
							if(checkMessageArray.size()>messageArray.size()){
								EzLog.d(TAG, "Found more messages in DB. update adapter");
								messageArray = checkMessageArray; 
								foundNew = true;
							}else{
								EzLog.d(TAG, "No new messages in DB.");
							}
						}
				}else{
					EzLog.d(TAG, "user is not signed in.");
				}
			}
			return null;
		}
		
		protected void onProgressUpdate(int progress) {
			
		}

		@Override
		protected void onPostExecute(String result) {
			
			// The list is reloaded after every poll, whether or not foundNew was set.
			populateListView(foundNew);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		  }

	}
}
