/*
 * Supplies rows for a message list from a CopyOnWriteArrayList of Message, with a view holder
 * stored as each row's tag. When the adapter is built for the messages list and receives a null or
 * empty list, it swaps in a new list holding one placeholder message with "-1" IDs. The
 * placeholder is later drawn with the app icon. getView shows the sender name, or "You" for an
 * empty from-name, along with the text and a time formatted by EzUnixTime.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.utils.EzUnixTime;
import com.lorentzos.flingswipe.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class Adapter_Message extends BaseAdapter {

	private static final String TAG = "LazyAdapter";

	/**
	 * Overwritten on every getView call, so it only ever refers to the row bound most recently.
	 */
	public ViewHolder holder;

	private LayoutInflater inflater = null;

	private Activity context;
	private CopyOnWriteArrayList<Message> messages;
	/**
	 * Read once from preferences at construction.
	 */
	int theme;
	View vi;
	EzUnixTime unixTimeConverter;

	public Adapter_Message(Activity context, CopyOnWriteArrayList<Message> messages, boolean isMessagesList) {
		theme = new EzSPHolder(context).getInt("theme");
		unixTimeConverter = new EzUnixTime();
		this.context = context;
		this.messages = messages;

		// The empty case builds a new list rather than adding to the caller's list, so the
		// caller's list stays empty; without isMessagesList an empty list is kept and no rows
		// show.
		if (this.messages != null && this.messages.size() == 0 && isMessagesList) {
			this.messages = new CopyOnWriteArrayList<Message>();
			this.messages.add(new Message("-1", "-1", "-1",
					"No messages yet, but feel free to connect with anyone in the app!", "", context.getString(R.string.app_name), "",
					"", ""));
		}

		// The null case gets the same single placeholder; a null list with isMessagesList false
		// stays null, and getCount would then throw.
		if (this.messages == null && isMessagesList) {
			this.messages = new CopyOnWriteArrayList<Message>();
			this.messages.add(new Message("-1", "-1", "-1",
					"No messages yet, but feel free to connect with anyone in the app!", "", context.getString(R.string.app_name), "",
					"", ""));
		}

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return messages.size();
	}

	public CharSequence getItem(int position) {
		// Returns the message ID, not the Message itself.
		return messages.get(position).getMessageID();
	}

	public CharSequence getFromID(int position) {
		return messages.get(position).getFromID();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(se.zaltero.android.nativemint.expofinca2018.R.layout.item_list_message, null);
			holder = new ViewHolder();
			holder.name = (TextView) vi.findViewById(se.zaltero.android.nativemint.expofinca2018.R.id.header);
			holder.message = (TextView) vi.findViewById(se.zaltero.android.nativemint.expofinca2018.R.id.message);
			holder.time = (TextView) vi.findViewById(se.zaltero.android.nativemint.expofinca2018.R.id.time);
			holder.image = (ImageView) vi.findViewById(se.zaltero.android.nativemint.expofinca2018.R.id.image);
			holder.layout = (LinearLayout) vi.findViewById(se.zaltero.android.nativemint.expofinca2018.R.id.fragment_message_layout);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// An empty from-name marks the user's own message; otherwise the label is built as "First
		// Last, Company" from the three sender fields.
		if (messages.get(position).getFromName().equals(""))

			holder.name.setText("You");

		else
			holder.name.setText(messages.get(position).getFromName() + " " + messages.get(position).getFromNameLast() + ", "
					+ messages.get(position).getFromCompany());

		// No cases are defined, so every theme value leaves the row unchanged.
		switch (theme) {

			default:
				break;

		}
		holder.message.setText(messages.get(position).getMessage());

		// The plain formatter only serves as a validity check that returns "failTime" on failure,
		// while the displayed text comes from the custom time-zone formatter.
		if (!unixTimeConverter.getUnixDateFormated(messages.get(position).getTime()).equals("failTime"))
			holder.time.setText(unixTimeConverter.getUnixDateFormatedWithCustomTimeZone(messages.get(position).getTime()));
		else
			holder.time.setText("");

		// The row's image view carries the sender's image URL as its tag.
		holder.image.setTag(messages.get(position).getFromImageURL());

		// Only rows with sender ID "-1", the placeholder, get an image set here, so other rows
		// keep whatever image their recycled view already showed.
		if (messages.get(position).getFromID().equals("-1"))
			holder.image.setImageResource(se.zaltero.android.nativemint.expofinca2018.R.drawable.app_icon);

		return vi;
	}

	public class ViewHolder {
		public TextView name;
		public TextView message;
		public TextView time;
		public ImageView image;
		public LinearLayout layout;

	}

}
