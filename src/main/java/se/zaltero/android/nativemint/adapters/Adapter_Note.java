/*
 * Lists notes, each row with a tinted delete button; a tap asks for confirmation before anything
 * is removed. A confirmed delete calls DBWriter.deleteUserNote with the note text and shows a
 * toast. It then starts DeleteNoteAsync, which calls the REST endpoint chosen by note type with
 * the parent ID, and finally removes the note from the list and refreshes. notifyDataChange merges
 * an edited note into the list or adds a new one. Theme and the "HasInterests" flag are read from
 * EzSPHolder once, at construction.
 */
package se.zaltero.android.nativemint.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalribex.ez.database.EzSPHolder;

import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_Note extends BaseAdapter {

	/**
	 * Records the position most recently bound by getView.
	 */
	int position;

	private static final String TAG = "noteAdapter";

	private LayoutInflater inflater = null;

	private Activity context;
	private CopyOnWriteArrayList<Note> notes;
	int theme;
	View vi;
	DBWriter db;
	Context con;
	boolean projectHasInterests;

	public Adapter_Note(Activity context, CopyOnWriteArrayList<Note> notes) {

		this.context = context;
		con = context.getApplicationContext();
		// One DBWriter is created per adapter and shared by every delete confirmation.
		db = new DBWriter(context);
		EzSPHolder spHolder = new EzSPHolder(context);
		theme = spHolder.getInt("theme");
		projectHasInterests = spHolder.getBoolean("HasInterests");
		this.notes = notes;
		// A null input list is swapped for a new one.
		if (this.notes == null) {
			this.notes = new CopyOnWriteArrayList<Note>();
		}

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		int i = 0;
		try {
			// Any NullPointerException here is swallowed, and the count is then 0.
			i = notes.size();
		} catch (NullPointerException e) {
		}
		return i;
	}

	public CharSequence getItem(int position) {
		// Returns the note text, not the Note object.
		return notes.get(position).getNote();
	}

	public CharSequence getParentID(int position) {
		return notes.get(position).getNoteParentID();
	}

	public long getItemId(int position) {
		return position;
	}

	public ViewHolder holder;

	public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_list_message, null);
			holder = new ViewHolder();
			holder.name = (TextView) vi.findViewById(R.id.header);
			// Captured once per inflated row as the layout's original name color, so "You" rows
			// can restore it after a recycled view was tinted with the theme color.
			holder.nameColor = holder.name.getTextColors();
			holder.note = (TextView) vi.findViewById(R.id.message);
			holder.time = (TextView) vi.findViewById(R.id.time);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			holder.icon = (ImageView) vi.findViewById(R.id.penIcon);
			holder.layout = (LinearLayout) vi.findViewById(R.id.fragment_message_layout);
			vi.setTag(holder);

		} else
			holder = (ViewHolder) vi.getTag();

		// The time field is always blank for notes.
		holder.time.setText("");

		if (notes.get(position).getFullName().equals("")) {

			holder.name.setText("You");
			holder.name.setTextColor(holder.nameColor);

		} else {
			holder.name.setText(notes.get(position).getFullName());
			holder.name.setTextColor(new Utils(context).getThemeColor("ThemeColor"));
		}

		holder.note.setText(notes.get(position).getNote());
		holder.icon.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.GONE);

		// Looked up on each bind rather than kept in the holder.
		ImageView deleteNote = (ImageView) vi.findViewById(R.id.deleteNote);
		deleteNote.setVisibility(View.VISIBLE);

		try {
			// A fixed gray tint is applied to the button background; any exception, such as one
			// from a missing background, is printed and ignored.
			ColorFilter c = new PorterDuffColorFilter(Color.parseColor("#808080"), PorterDuff.Mode.SRC_ATOP);

			deleteNote.getBackground().setColorFilter(c);
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Captures the index at bind time, so a click resolves the note now at that index, even if
		// the list has changed since then.
		final int itemPosition = position;
		deleteNote.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog("Delete Note", "Are you sure you want to delete this note?", itemPosition);

			}
		});

		return vi;
	}

	public String getName(int position) {
		return notes.get(position).getFullName();
	}



	private void showDialog(String title, String message, final int notePosition) {
		new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert).setTitle(title)
				.setMessage(message).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Both values are read before the note is removed from the list: the note
						// text goes to the local delete, and the parent ID goes to the REST call.
						String id = notes.get(notePosition).getNote();
						String dd = notes.get(notePosition).getNoteParentID();
						db.deleteUserNote(id);
						Toast.makeText(context, "Note Deleted !", Toast.LENGTH_SHORT).show();


						DeleteNoteAsync deleteAsync = new DeleteNoteAsync(dd, notes.get(notePosition).getType());
						deleteAsync.execute();

						// Removes the first element equal to the one at notePosition, then redraws
						// the list.
						notes.remove(notes.get(notePosition));
						notifyDataSetChanged();
						db.close();
					}
				}).setNegativeButton("No", null).setIcon(android.R.drawable.ic_dialog_alert).show();


	}

	/**
	 * Runs the REST delete off the main thread; onPostExecute is empty, so the earlier toast is
	 * the only feedback given.
	 */
	private class DeleteNoteAsync extends AsyncTask<Void, Void, Void> {
		/**
		 * Built when the task object is created, using the adapter's activity.
		 */
		RESTManager restManager = new RESTManager(context);
		String pId;
		String type;

		public DeleteNoteAsync(String id, String type) {
			this.pId = id;
			this.type = type;

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Type "2" is a user note, anything else an event note
			if (type.equalsIgnoreCase("2"))
				restManager.deleteUserNoteFromAPI(pId);
			else
				restManager.deleteEventNoteFromAPI(pId);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	public int getnotesSize() {
		return notes.size();
	}

	/**
	 * Does nothing when the list is empty, unless a new note is given.
	 * A null c only triggers a refresh. A parent ID with no match changes nothing.
	 */
	public void notifyDataChange(Note c, boolean newNote) {

		// Trace with list [A(p1), B(p2)] and an edited c whose parent ID is p2: B takes c's text
		// and moves to the front, giving [B, A]. A new note is instead appended to the end.
		int notesCout = notes.size();
		// Even on an empty list, a non-null new note is still added.
		if (notesCout != 0 || (c != null && newNote)) {

			if (!(c == null))
				if (!newNote) {
					// Update the existing note and move it to the top
					for (int x = 0; x < notes.size(); x++) {
						// c's parent ID must be non-null, because equals is called on it.
						if (c.getNoteParentID().equals(notes.get(x).getNoteParentID())) {
							notes.get(x).setNewValue(c.getNote());
							Note newNoteAdd = notes.get(x);
							notes.remove(x);
							notes.add(0, newNoteAdd);
							break;
						}
					}
				} else {
					notes.add(c);
				}
			String dd = notes.get(0).getFullName();
			notes.get(0).setFullName(dd);

			// Runs whenever the guard passes, including when c is null, so a null c causes only a
			// redraw.
			notifyDataSetChanged();
		}

	}

	public class ViewHolder {
		public TextView name;
		public TextView note;
		public TextView time;
		public ImageView image;
		public LinearLayout layout;
		public ImageView icon;
		public ColorStateList nameColor;

	}

}
