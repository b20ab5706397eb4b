/*
 * Shows the messages of one Conversation as chat rows, picking one of two layouts per message
 * depending on whether it is addressed to the current profile. getView also keeps the parent
 * ListView, which updateMessages uses after refetching the conversation from ConversationHandler
 * to scroll to the newest message.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import se.zaltero.android.nativemint.connection.ImageHandler;
import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_Conversation extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	private Conversation conversation;
	private ProfileManager profileMgr;
	
	private ListView listView = null;
	
	
	public Adapter_Conversation(Activity activity, Conversation conversation) {
		super();
		this.activity = activity;
		this.conversation = conversation;
		this.profileMgr = new ProfileManager(activity);
		inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Reloads the conversation with the other party and scrolls to the last message. Scrolling
	 * happens only after getView has run at least once, since listView is only set there.
	 */
	public void updateMessages(){
		String otherId = conversation.getPerson1ID();
		conversation = null;
		// Refetches by the other party's id and the current profile id and replaces the held
		// conversation, so getCount and getView read the new messages.
		conversation = ConversationHandler.getInstance().getConversation(activity, otherId, new ProfileManager(activity).getID());
		notifyDataSetChanged();
		if (listView != null) {
			listView.setSelection(conversation.getMessages().size() -1);
		}
	}

	@Override
	public int getCount() {
		return conversation.getMessages().size();
	}

	@Override
	public Object getItem(int position) {
		return conversation.getMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept so that updateMessages can scroll; the cast requires the adapter to be attached to
		// a ListView.
		listView = (ListView) parent;
		
		ViewHolder holder = null;
		Message message = conversation.getMessages().get(position);
		// True when the message is addressed to the current profile; it decides both the layout
		// and the name shown.
		boolean msg_from_me = message.getToID().equalsIgnoreCase(profileMgr.getID());
		
		// A recycled row is reused only when its tag text matches the kind this message needs;
		// otherwise it is dropped and a new row is inflated.
		if(convertView != null){
			if(msg_from_me && convertView.getTag().toString().equalsIgnoreCase("from_me")){
				holder = (ViewHolder) convertView.getTag();
			} else if(!msg_from_me && convertView.getTag().toString().equalsIgnoreCase("from_other")) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = null;
			}
		} 
		if (convertView == null){
			holder = new ViewHolder();
			if(msg_from_me){
				convertView = inflater.inflate(R.layout.message_from, null);
				convertView.setTag("from_me");
			} else {
				convertView = inflater.inflate(R.layout.message_to, null);
				convertView.setTag("from_other");
			}
			holder.image = (RoundedImageView) convertView.findViewById(R.id.image);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}
		
		// Placeholder first so a recycled row does not start out with another sender's picture.
		holder.image.setImageResource(R.drawable.nopic);
		
		holder.image.setTag(message.getFromID());
		ImageHandler.getInstance(activity).loadProfileImage(message.getFromID(), message.getFromImageURL(), "", holder.image);
		
		holder.message.setText(message.getMessage());
		
		if(message.getToID().equalsIgnoreCase(profileMgr.getID())) {
			holder.name.setText(message.getFromName());
		} else {
			// Messages not addressed to the current profile are labelled with the "you" string
			// instead of a name.
			holder.name.setText(activity.getResources().getString(R.string.com_itmmobile_mint_conversation_strings_you));
		}
		
		String timeString = "";
		
		// The literal "now" shows the just-now string; any other value is formatted as a message
		// date by EzUnixTime.
		if(message.getTime().equals("now")){
			timeString = activity.getResources().getString(R.string.com_itmmobile_mint_conversation_strings_just_now);
		} else {
			EzUnixTime uTime = new EzUnixTime();
			timeString = uTime.messageDateFormat(message.getTime());			
		}
		
		holder.time.setText(timeString);
		return convertView;
	}
	

	private class ViewHolder {
		private TextView message, name, time;
		private RoundedImageView image;
	}

}
