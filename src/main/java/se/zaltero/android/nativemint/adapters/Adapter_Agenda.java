/*
 * Turns Agenda objects into list rows, adding a header row at each day change in my agenda.
 * agendas holds every row and modifiedAgendas the shown ones, which the filter replaces with a
 * subset searched from agendas. Star and pen states are two id sets read from the database by
 * readMarks and patched in memory by the update methods. getView draws header or event rows and
 * recycles views through a ViewHolder.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.HashSet;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.SearchDefinition;
import se.zaltero.android.nativemint.other.Utils;

/**
 * Adapter for agenda rows plus header rows (id "header", text in the header field). My agenda gets
 * a day header before each day. The star shows events in my agenda, the pen events with a note;
 * both are read from the database and kept by refreshList, updateFavorite and updateNote.
 */
public class Adapter_Agenda extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * The filter always searches agendas; modifiedAgendas is agendas itself after setAgendas and a
	 * new filtered list after the filter runs.
	 */
	private ArrayList<Agenda> agendas, modifiedAgendas;
	private boolean isMyAgenda;
	private boolean isFromRightMenuMyAgenda = false;
	private boolean isAutomatch = false;
	private ArrayList<NameValuePair> matches;
	private String color;
	private LayoutInflater inflater;
	private EzUnixTime unixConverter = new EzUnixTime();
	/**
	 * Ids with a filled star, from EventID of getAgendaMy; notes below holds ids with an active
	 * pen, from noteIdParent of getAgendaNotes.
	 */
	private HashSet<String> favorites = new HashSet<String>();
	private HashSet<String> notes = new HashSet<String>();

	public Adapter_Agenda(Context context, ArrayList<Agenda> agendas, boolean isMyAgenda, String color) {
		this.context = context;
		this.isMyAgenda = isMyAgenda;
		this.color = color;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setAgendas(agendas);
		readMarks();
	}

	private class ViewHolder {
		TextView timeStart, timeEnd, header, location, category;
		ImageView pen, star;
	}

	/** A null list becomes one explanatory header; my agenda gets a header at each new day. */
	private void setAgendas(ArrayList<Agenda> list) {
		agendas = new ArrayList<Agenda>();
		if (list == null) {
			String text = isMyAgenda ? context.getString(R.string.com_itmmobile_mint_agenda_my_empty)
					: new SearchDefinition(context).getSearchSpecificationsForAgenda();
			agendas.add(new Agenda("header", text, "", "", "", "", "[]", "[]", "", "", false));
		} else if (isMyAgenda) {
			String day = null;
			for (Agenda a : list) {
				// Header rows and rows without a day number never start a new day. Example: day
				// numbers 1, 1, 2 give header, event, event, header, event.
				if (!a.getId().equals("header") && a.getDayNo() != null && !a.getDayNo().equals(day)) {
					day = a.getDayNo();
					// The header text comes from the start time of the day's first event, and the
					// header keeps that day number.
					agendas.add(new Agenda("header", unixConverter.getNextDayFromunix(a.getStartTime()),
							"", "", "", "", "[]", "[]", "", day, false));
				}
				agendas.add(a);
			}
		} else {
			agendas.addAll(list);
		}
		// Pointing the shown list at the full list drops any filter applied before.
		modifiedAgendas = agendas;
	}

	/** Reads which events are in my agenda and which have notes. */
	private void readMarks() {
		// Clearing first lets ids no longer in the database lose their star or pen.
		favorites.clear();
		notes.clear();
		DBWriter db = new DBWriter(context);
		Cursor c = db.getAgendaMy();
		while (c.moveToNext()) favorites.add(c.getString(c.getColumnIndex("EventID")));
		c.close();
		c = db.getAgendaNotes();
		while (c.moveToNext()) notes.add(c.getString(c.getColumnIndex("noteIdParent")));
		c.close();
		db.close();
	}

	/**
	 * Re-reads the stars and pens. My agenda opened from the right menu lists only what is in my
	 * agenda now, so its rows are loaded again.
	 */
	public void refreshList() {
		// Only here can rows vanish, as an event leaves my agenda, so the rows are reloaded;
		// elsewhere the rows stay and only the marks change.
		if (isMyAgenda && isFromRightMenuMyAgenda) {
			setAgendas(new AdapterContentLoader(context).getAgendaMy());
		}
		readMarks();
		notifyDataSetChanged();
	}

	public void updateFavorite(String eventID, boolean isAddedAgenda) {
		// Changes the in-memory set only, so the star updates without a database read until
		// readMarks replaces it.
		if (isAddedAgenda) favorites.add(eventID); else favorites.remove(eventID);
		notifyDataSetChanged();
	}

	public void updateNote(String eventID, boolean isNoteDeleted) {
		// The flag is inverse to updateFavorite: true removes the pen.
		if (isNoteDeleted) notes.remove(eventID); else notes.add(eventID);
		notifyDataSetChanged();
	}

	/** Automatch lists show each event's match percentage, by event id, from matches. */
	public void setIsAutomatch(boolean isAutomatch, ArrayList<NameValuePair> matches) {
		this.isAutomatch = isAutomatch;
		this.matches = matches;
		notifyDataSetChanged();
	}

	public void setIsFromRightMenuMyAgenda(boolean isFromRightMenuMyAgenda) {
		this.isFromRightMenuMyAgenda = isFromRightMenuMyAgenda;
	}

	@Override
	public int getCount() {
		return modifiedAgendas == null ? 0 : modifiedAgendas.size();
	}

	@Override
	public Agenda getItem(int position) {
		return modifiedAgendas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String matchPercent(String eventID) {
		// The first pair whose name equals the event id wins; "72.6" gives "73%", while a missing
		// id or an unparseable value gives an empty string.
		if (matches != null) {
			for (NameValuePair m : matches) {
				if (m != null && m.getName().equals(eventID)) {
					try {
						return Math.round(Double.parseDouble(m.getValue())) + "%";
					} catch (NumberFormatException e) {
						return "";
					}
				}
			}
		}
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (vi == null) {
			vi = inflater.inflate(R.layout.item_list_agenda, parent, false);
			holder = new ViewHolder();
			holder.timeStart = (TextView) vi.findViewById(R.id.time_start);
			holder.timeEnd = (TextView) vi.findViewById(R.id.time_end);
			holder.header = (TextView) vi.findViewById(R.id.header);
			holder.location = (TextView) vi.findViewById(R.id.location);
			holder.category = (TextView) vi.findViewById(R.id.category);
			holder.pen = (ImageView) vi.findViewById(R.id.agenda_pen_image);
			holder.star = (ImageView) vi.findViewById(R.id.agenda_star_image);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		new Utils(context);
		Agenda a = modifiedAgendas.get(position);
		holder.header.setText(a.getHeader());
		if (a.getId().equals("header")) {
			int rowViews = View.GONE;
			holder.timeStart.setVisibility(rowViews);
			holder.timeEnd.setVisibility(rowViews);
			holder.location.setVisibility(rowViews);
			holder.category.setVisibility(rowViews);
			holder.pen.setVisibility(rowViews);
			holder.star.setVisibility(rowViews);
			holder.header.setTextColor(Color.WHITE);
			vi.setBackgroundColor(Utils.getThemeColor("ThemeColor"));
			return vi;
		}
		// A recycled view may come from a header row, so everything hidden there is shown again.
		holder.timeStart.setVisibility(View.VISIBLE);
		holder.timeEnd.setVisibility(View.VISIBLE);
		holder.location.setVisibility(View.VISIBLE);
		holder.category.setVisibility(View.VISIBLE);
		holder.pen.setVisibility(View.VISIBLE);
		holder.star.setVisibility(View.VISIBLE);
		int timeColor;
		try {
			timeColor = Color.parseColor(color);
		} catch (RuntimeException e) {
			timeColor = Utils.getThemeColor("ThemeColor");
		}
		holder.timeStart.setTextColor(timeColor);
		holder.header.setTextColor(Color.BLACK);
		holder.timeStart.setText(unixConverter.getUnixDateFormated(a.getStartTime()));
		holder.timeEnd.setText("- " + unixConverter.getUnixDateFormated(a.getEndTime()));
		String location = a.getLocation();
		holder.location.setText(location == null || location.equals("null") ? "" : location);
		String category = a.getCategory() == null || a.getCategory().equals("null") ? "" : a.getCategory();
		// The trim drops the leading space when no percentage is found, so only the category
		// shows; otherwise the row reads e.g. "73% Keynote".
		holder.category.setText(isAutomatch ? (matchPercent(a.getId()) + " " + category).trim() : category);
		holder.star.setImageResource(favorites.contains(a.getId()) ? R.drawable.icon_star_active : R.drawable.icon_star_inactive);
		holder.pen.setImageResource(notes.contains(a.getId()) ? R.drawable.icon_pen_active : R.drawable.icon_pen_inactive);
		// Stripes follow the shown position, header rows included, so filtering shifts the
		// colours.
		vi.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#efefef") : Color.WHITE);
		return vi;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Only the shown list is replaced; agendas keeps every row for the next search.
				modifiedAgendas = (ArrayList<Agenda>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String s = constraint.toString().toLowerCase();
				ArrayList<Agenda> filtered = new ArrayList<Agenda>();
				// Header rows always pass so day headers survive; the loop below removes the empty
				// ones. Header text and location are matched case-insensitively.
				for (Agenda a : agendas) {
					if (a.getId().equals("header") || a.getHeader().toLowerCase().contains(s)
							|| (a.getLocation() != null && a.getLocation().toLowerCase().contains(s))) {
						filtered.add(a);
					}
				}
				// Drop headers directly followed by another header, and a trailing header
				for (int i = 0; i < filtered.size(); i++) {
					if (filtered.get(i).getId().equals("header") && (i + 1 == filtered.size()
							|| filtered.get(i + 1).getId().equals("header"))) {
						filtered.remove(i);
						// Stepping back two, clamped at -1, makes i++ recheck the previous row,
						// which may now be a header before a header or at the end. Example: header
						// A, header B: A is removed, i goes to -1 then 0, and B, now trailing, is
						// removed too.
						i -= 2;
						if (i < -1) i = -1;
					}
				}
				FilterResults results = new FilterResults();
				results.count = filtered.size();
				results.values = filtered;
				return results;
			}
		};
	}
}
