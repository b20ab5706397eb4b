/*
 * Lists agenda entries with their automatch percentage, grouped under rows whose id is "header",
 * and filters them by title. agendas is the full list and modifiedAgendas the shown one; they
 * start as the same list, and the filter only replaces modifiedAgendas, so every filter runs over
 * the full list. Percentages come from objects, indexed by an entry's position in agendas. getView
 * refills one shared ViewHolder from the view field on each call.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalribex.ez.utils.EzUnixTime;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

public class Adapter_Automatch_Agenda extends BaseAdapter implements Filterable
{
	/**
	 * The row being bound by the current getView call; bindViews looks its views up here.
	 */
	private View view;
	private Context context;

	private ArrayList<Agenda> agendas;
	private ArrayList<Agenda> modifiedAgendas;
	private EzUnixTime unixConverter;
	
	/**
	 * Pairs whose value is a percentage string, at the same index as the matching entry in
	 * agendas; a first pair named "no" with value "match" marks that nothing matched.
	 */
	private List<NameValuePair> objects;
	
	/**
	 * A single holder for all rows, refilled by bindViews on every call instead of being stored on
	 * each view.
	 */
	private ViewHolder holder;

	public Adapter_Automatch_Agenda(Context context, int resource, int textViewResourceId, List<NameValuePair> objects, ArrayList<Agenda> agendas)
	{
		this.objects = objects;
		this.context = context;
		holder = new ViewHolder();
		unixConverter = new EzUnixTime();
		this.agendas = agendas;
		this.modifiedAgendas = this.agendas;
	}

	private class ViewHolder
	{
		private ImageView automatchBanner;
		private TextView automatchPercent;
		private RelativeLayout background;
		private TextView header;
		private TextView location;
		private TextView time;
		private TextView timeEnd;
		@SuppressWarnings("unused")
		private RelativeLayout headerLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The no-match row is inflated fresh on every call and never reuses convertView.
		if(position == 0
				&& objects.get(position) != null
				&& objects.get(position).getName().equals("no")
				&& objects.get(position).getValue()
						.equals("match"))
		{
			
				convertView = vi.inflate(R.layout.item_list_info, null);
				TextView message = (TextView) convertView.findViewById(R.id.item_list_info_title);
				message.setText(context.getResources().getString(R.string.com_itmmobile_mint_automatch_no_match_message));
			
			return convertView;
		}
		else
		{
			view = convertView;
			if(view == null) {
				view = vi.inflate(R.layout.item_list_automatch_agenda, null);
				TextView percentView = (TextView) view.findViewById(R.id.item_list_automatch_percent);
				// Stores the layout's original percent text size in pixels as the tag, so rows
				// showing 10 to 99 can restore it after a recycled view was resized.
				percentView.setTag(percentView.getTextSize());
			}

			bindViews();

			// Header rows hide time, location and percent views and show white text on the theme
			// color.
			if(modifiedAgendas.get(position).getId().equals("header"))
			{				
				holder.time.setVisibility(View.GONE);
				holder.timeEnd.setVisibility(View.GONE);
				holder.location.setVisibility(View.GONE);
				holder.automatchBanner.setVisibility(View.GONE);
				holder.automatchPercent.setVisibility(View.GONE);
				holder.header.setText(modifiedAgendas.get(position).getHeader());
				holder.header.setTextColor(Color.WHITE);
				
				holder.background.setBackgroundColor(new Utils(context).getThemeColor("ThemeColor"));
			}
			else
			{
				// Looks the entry up in the full list, since position counts in the possibly
				// filtered one. For example, a value of "87.6" rounds to 88 and shows "88%"; "9.4"
				// gives 9 and the small-number size.
				Double imp = Double.parseDouble(objects.get(agendas.indexOf(modifiedAgendas.get(position))).getValue());
				int percent = (int) Math.round(imp);
				
				
				// A recycled view may have shown a header, so every view hidden there is shown
				// again.
				holder.time.setVisibility(View.VISIBLE);
				holder.timeEnd.setVisibility(View.VISIBLE);
				holder.time.setTextColor(new Utils(context).getThemeColor("ThemeSecondColor"));
				holder.location.setVisibility(View.VISIBLE);
				holder.automatchBanner.setVisibility(View.VISIBLE);
				holder.automatchPercent.setVisibility(View.VISIBLE);

				
				holder.header.setText(modifiedAgendas.get(position).getHeader());
				holder.header.setTextColor(context.getResources().getColor(R.color.Black));
				// A recycled header row would keep the theme color; the layout has no background.
				holder.background.setBackgroundColor(Color.TRANSPARENT);
				holder.time.setText(unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getStartTime()));
				holder.timeEnd.setText(unixConverter.getUnixDateFormated(modifiedAgendas.get(position).getEndTime()));
				
				/* Some entries might have no location */
				if(modifiedAgendas.get(position).getLocation() != null)
				{
					// The text "null" is treated like a missing location and shown as "-".
					holder.location.setText(modifiedAgendas.get(position).getLocation()
							.equals("null") ? "-" : modifiedAgendas.get(position).getLocation());
				}
				else
					holder.location.setText("-");
				/* Set size of automatch percentage; 10 to 99 use the layout's size, kept when the row was inflated */
				if(percent < 10)
					holder.automatchPercent.setTextSize(14);
				else if(percent == 100)
					holder.automatchPercent.setTextSize(11);
				else
					holder.automatchPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) holder.automatchPercent.getTag());

				/* Set returned percentage */
				holder.automatchPercent.setText(percent + "%");
			}

		}
		return view;
	}

	/**
	 * Must run after view is set; the ids belong to the item_list_automatch_agenda layout.
	 */
	private void bindViews()
	{
		holder.automatchBanner = (ImageView) view.findViewById(R.id.item_list_automatch_banner);
		holder.automatchPercent = (TextView) view.findViewById(R.id.item_list_automatch_percent);
		holder.background = (RelativeLayout) view.findViewById(R.id.item_list_automatch_masterlayout);
		holder.header = (TextView) view.findViewById(R.id.item_list_automatch_header);
		holder.location = (TextView) view.findViewById(R.id.item_list_automatch_location);
		holder.time = (TextView) view.findViewById(R.id.item_list_automatch_time);
		holder.timeEnd = (TextView) view.findViewById(R.id.item_list_automatch_time_end);
	}

	@Override
	public int getCount()
	{
		int size = 0;
		try
		{
			// A null list, possible only if the constructor got null, is reported as zero rows.
			size = modifiedAgendas.size();
		}
		catch(NullPointerException e)
		{
			
		}
		return size;
	}

	@Override
	public Agenda getItem(int position)
	{
		// Positions refer to the filtered list, so the same position can return different entries
		// after filtering.
		return modifiedAgendas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Filter getFilter()
	{
		Filter filter = new Filter()
		{

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Only the shown list is replaced; agendas stays whole for the next filter.
				modifiedAgendas = (ArrayList<Agenda>) results.values;
				notifyDataSetChanged();

			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				ArrayList<Agenda> filteredAgenda = new ArrayList<Agenda>();
				// Matching is a case-insensitive substring test on each entry's header; an empty
				// constraint keeps every entry.
				String charString = constraint.toString().toLowerCase();
				
				for(int i = 0; i < agendas.size(); i++)
				{
					Agenda agenda = agendas.get(i);

					// Every header is kept in this pass and pruned in the next.
					if(agenda.getId().equals("header"))
					{
						filteredAgenda.add(agenda);
					}
					else if(agenda.getHeader().toLowerCase().contains(charString))
						filteredAgenda.add(agenda);
				}

				// remove headers that have no entries following them
				for(int i = 0; i < filteredAgenda.size(); i++)
				{
					// For example, [H1, H2, e1, H3]: H1 is followed by H2 and removed, and i steps
					// back to recheck that index; H2 precedes e1 and stays; H3 is last and
					// removed, leaving [H2, e1].
					if(filteredAgenda.get(i).getId().equals("header")
							&& i + 1 < filteredAgenda.size() && filteredAgenda.get(i + 1).getId().equals("header"))
					{
						filteredAgenda.remove(i);
						i--;
					}
					else if(i == filteredAgenda.size() - 1 && filteredAgenda.get(i).getId().equals("header"))
						filteredAgenda.remove(i);
				}

				results.count = filteredAgenda.size();
				results.values = filteredAgenda;
				return results;
			}
		};
		return filter;
	}

}
