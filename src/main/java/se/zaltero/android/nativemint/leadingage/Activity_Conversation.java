/*
 * Shows one conversation's messages in a list and lets the user send a new one. onCreate reads the
 * serialized Conversation from the intent and builds the views in setupContent. The send button
 * starts SendMsgAsyncTask, which posts the message through RESTManager off the main thread. On
 * success the task appends a local copy to the conversation and calls setupContent again, which
 * rebuilds the list. The adapter is also placed in the static SPConstants.ADAPTERCONVERSATION
 * while this screen lives, and onDestroy clears it. Leaving the screen returns an "update" extra
 * that tells the caller whether anything was sent.
 */
package se.zaltero.android.nativemint.leadingage;

import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.adapters.Adapter_Conversation;
import se.zaltero.android.nativemint.adapters.Conversation;
import se.zaltero.android.nativemint.adapters.Message;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.dialogs.Dialog_Loader;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Activity_Conversation extends BaseMenuActivity  
{
	private Conversation conversation;
	private ListView messages;
	private ProfileManager profileMgr;
	private RESTManager restMgr;
	private EditText newMessage;
	private Button send;
	/**
	 * Set once any send succeeds and never reset; onBackPressed hands it back to the caller as the
	 * "update" extra.
	 */
	private boolean hasSentNewMessage;
	/**
	 * Kept in a field so that setupContent, which runs again after every successful send, can
	 * remove the previous watcher before adding a new one. Without this, watchers would pile up on
	 * the same EditText.
	 */
	private TextWatcher messageWatcher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_conversation);
	    
	    setupTopBar(getIntent().getStringExtra("header"), BaseMenuActivity.ButtonType.BACK, getMenuButtonListener("left"), BaseMenuActivity.ButtonType.NONE, null, 2, 2);
	    
	    // The caller must put the conversation into the intent as a Serializable under
	    // "conversation". setupContent and the send task use it directly.
	    conversation = (Conversation) getIntent().getSerializableExtra("conversation");
	    profileMgr = new ProfileManager(this);
	    restMgr = new RESTManager(this);
	    hasSentNewMessage = false;
	    
	    setupContent();
	}

	@Override
	protected android.view.View.OnClickListener getMenuButtonListener(final String button) 
	{
		View.OnClickListener listener = new View.OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				// Only "left" does anything; any other name yields a listener whose click is
				// ignored.
				if(button.equals("left"))
					onBackPressed();
			}
		};
		
		return listener; 
	}
	
	@Override
	public void onBackPressed() 
	{
		Intent returnIntent = new Intent();
		// RESULT_OK is returned on every back press, so callers tell a changed conversation from
		// an unchanged one only by this flag.
		returnIntent.putExtra("update",hasSentNewMessage);
		setResult(RESULT_OK,returnIntent);     
		finish();
	} 
	
	private void setupContent()
	{
		// Converts dp to pixels, so 10dp at density 2.0 gives 20px. The padding is reapplied after
		// every setBackground call because setting a background drawable can replace the view's
		// padding with the drawable's own.
		int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, getResources().getDisplayMetrics());
		final int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,20, getResources().getDisplayMetrics());
		send = (Button)findViewById(R.id.send);
		send.setText(getResources().getString(R.string.com_itmmobile_mint_submit));
		final LayerDrawable grayBG = (LayerDrawable)getResources().getDrawable(R.drawable.slightly_rounded_rectangle_blue_mint);
		// mutate gives this drawable its own state, so the gray filter does not tint other views
		// that load the same resource.
		grayBG.mutate();
		final int color = getResources().getColor(R.color.GrayLightDarkest);
		grayBG.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		final StateListDrawable blueBG = (StateListDrawable)getResources().getDrawable(R.drawable.button_selector_blue_mint);
		// The instance is constructed before the static getThemeColor call and is not kept.
		new Utils(this);
		final int c = Utils.getThemeColor("ThemeColor");
		ColorFilter f = new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP);
		blueBG.setColorFilter(f);
		send.setBackground(grayBG);
		send.setTextColor(getResources().getColor(R.color.Black));
		send.setPadding(horizontalPadding, verticalPadding, horizontalPadding,verticalPadding);
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{ 
				// Whitespace-only text is not sent. The button stays disabled until onPostExecute
				// enables it again, so repeated taps cannot start a second task while one is
				// running.
				if(newMessage.getText().toString().trim().length() > 0)
				{
					send.setEnabled(false);
					SendMsgAsyncTask s = new SendMsgAsyncTask();
					s.execute();
				}
			}
		});
	
		newMessage = (EditText)findViewById(R.id.new_message);
		newMessage.setHint(getResources().getString(R.string.com_itmmobile_mint_conversation_type_message));
		newMessage.removeTextChangedListener(messageWatcher);
		newMessage.addTextChangedListener(messageWatcher = new TextWatcher() 
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Tests the raw length, so whitespace-only text still shows the active blue style
				// even though a click ignores it.
				if (s.length() >0)
				{
					send.setBackground(blueBG);
					send.setTextColor(getResources().getColor(R.color.White));
					send.setPadding(horizontalPadding, verticalPadding, horizontalPadding,verticalPadding);
				}
				else
				{
					send.setBackground(grayBG);
					send.setTextColor(getResources().getColor(R.color.Black));
					send.setPadding(horizontalPadding, verticalPadding, horizontalPadding,verticalPadding);

				}
			}
				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable e) {}
		});
			
		messages = (ListView)findViewById(R.id.messages);
		final Conversation conversation = this.conversation;
		final Adapter_Conversation adapter = new Adapter_Conversation(this, conversation);
		// Publishes the adapter through a static field; onDestroy clears it only if it still
		// points at this screen's adapter.
		SPConstants.ADAPTERCONVERSATION = adapter;
		messages.setAdapter(adapter);
		// Posting defers the scroll until the list has been laid out, so it lands on the newest
		// (last) message; after a send this also scrolls to the message just added.
		messages.post(new Runnable() 
		{
		    @Override
		    public void run() 
		    {
		    	messages.setSelection(adapter.getCount() - 1);
		    }
		});
	}
	
	@Override
	public void questionAnswerRestartDownloadSplash(boolean pressedYes) 
	{
		
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}  
	
	@Override
	public void onDestroy()
	{
		// The identity check keeps this screen from clearing an adapter that a newer conversation
		// screen has since stored.
		if (SPConstants.ADAPTERCONVERSATION == messages.getAdapter())
			SPConstants.ADAPTERCONVERSATION = null;
		super.onDestroy();
	}
	
	/**
	 * Sends the text in the input field as a message to the other participant and, on success,
	 * shows it locally. A non-cancelable loader blocks the screen for the whole round trip.
	 */
	private class SendMsgAsyncTask extends AsyncTask<Void, Void, Void> 
	{
		private boolean sucess;
		private JSONObject messageObject;
		private Dialog_Loader wait = new Dialog_Loader(Activity_Conversation.this,"Sending Message...");
		
		@Override
		protected void onPreExecute() 
		{
			wait.setCancelable(false);
			wait.show();
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			messageObject = new JSONObject();
			try
			{
				// The profile ID string is parsed as an integer. A non-numeric ID throws
				// NumberFormatException, which is caught below and leaves sucess false.
				messageObject.put("FromUserID", Integer.valueOf(profileMgr.getID()));
				messageObject.put("Content", newMessage.getText().toString().trim());
				messageObject.put("MessageTypeID", 1);
				messageObject.put("Status", 0);
				messageObject.put("Subject", "");
				// The recipient is whichever participant is not the current user. For example, if
				// person1 is "12" and the user's ID is "12", ToUserID becomes person2's ID.
				messageObject.put("ToUserID", Integer.valueOf((conversation.getPerson1ID().equals(profileMgr.getID())?conversation.getPerson2ID():conversation.getPerson1ID())));
			
				sucess = restMgr.sendMessage(messageObject); 
				// Messages are refreshed after the send call whether or not it succeeded.
				restMgr.getMessages();
			} 
			catch (NumberFormatException e) 
			{
				EzLog.d("Dialog_MEssages", "Failed when sending message!!!!!!!!!!!!");
				e.printStackTrace();
			} 
			catch (JSONException e) 
			{
				EzLog.d("Dialog_MEssages", "Failed when sending message!!!!!!!!!!!!");
				e.printStackTrace();
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}
			// Every caught exception leaves sucess at its default of false, so onPostExecute shows
			// the failure toast.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			if(sucess)
			{
				wait.dismiss();
				newMessage.setText("");
				hasSentNewMessage = true;
				// Builds the local entry from the JSON that was sent. The ID "-1" and the time
				// "now" are fixed values, because the server's response is not read here.
				Message message = new Message("-1",profileMgr.getID(), messageObject.optString("ToUserID"), messageObject.optString("Content"), "now", profileMgr.getNameFirst(), profileMgr.getNameLast(), profileMgr.getCompany(), profileMgr.getImage());
				conversation.getMessages().add(message);
				// Rebuilds the adapter and the list, so the appended message appears and the view
				// scrolls to it.
				setupContent();
			}
			else
			{
				Toast.makeText(Activity_Conversation.this, "Failed to send message", Toast.LENGTH_SHORT).show();
				wait.dismiss();
			}
			// The button is enabled again in both the success and the failure branch.
			send.setEnabled(true);
		}
	}
}
