/*
 * Backs a list of interests, one row per interest with a toggle, and keeps choosenInterests as a
 * parallel list of (interest text, "true"/"false") pairs. The constructor seeds that list from the
 * profile's comma-separated interests, setAllValue and setFromSettings rewrite it and redraw, and
 * getView binds each row's toggle to its pair and writes user changes back. The registered
 * listener hears only changes made by the user, not states applied while a row is drawn.
 */
package se.zaltero.android.nativemint.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalribex.ez.database.EzSPHolder;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Adapter_Automatch extends ArrayAdapter<String>
{

	/**
	 * Holds the keys compared with the profile, while interests holds the displayed texts;
	 * getCount uses this size, so it must have as many entries as interests.
	 */
	private ArrayList<NameValuePair> interestsArray;
	
	private String[] interests;
	/**
	 * One pair per index of interests, keyed by its text, valued "true" or "false", and read and
	 * written by row position.
	 */
	public ArrayList<NameValuePair> choosenInterests;
	private ToggleButton toggle;
	private TextView setInterestView;
	private LinearLayout interestLayout;
	private OnAutomatchPresetChanged toggleListener = null;
	private Context context;
	int theme;
	
	
	
	public Adapter_Automatch(Context context, int resource, int textViewResourceId, ArrayList<NameValuePair> interestsArray, String[] interests)
	{
		super(context, resource, textViewResourceId, interests);
		this.context = context;
		this.interests = interests;
		this.choosenInterests = new ArrayList<NameValuePair>();
		this.interestsArray = interestsArray;
		setInterestList();
	}

	/**
	 * Appends one pair per interest, so callers clear choosenInterests first. For example, profile
	 * interests "a,b" split into "a" and "b"; an interest whose key is "b" gets "true", every
	 * other "false", with exact, case-sensitive matching.
	 */
	private void setInterestList()
	{		
		ProfileManager profileManager = new ProfileManager(context);
		String profileInterests = profileManager.getInterests();
		
		String[] profileInterestsArray = profileInterests.split(",");
		
		for(int i = 0; i < interests.length; i++)
		{
			boolean isChosenInProfile = false;
			for(int j = 0; j < profileInterestsArray.length; j++)
				if(interestsArray.get(i).getName().equals(profileInterestsArray[j]))
					isChosenInProfile = true;

			if(isChosenInProfile)
				choosenInterests.add(new BasicNameValuePair(interests[i], "true"));
			else
				choosenInterests.add(new BasicNameValuePair(interests[i], "false"));
		}
	}

	/**
	 * Rebuilds every pair with the same value, then redraws so all toggles follow.
	 */
	public void setAllValue(boolean value)
	{
		for(int i = 0; i < choosenInterests.size(); i++)
				choosenInterests.set(i, new BasicNameValuePair(interests[i], (value ? "true" : "false")));
		this.notifyDataSetChanged();
	}
	
	public void setFromSettings()
	{
		this.choosenInterests.clear();
		setInterestList();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return interestsArray.size();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.edit_profile_info_interest, null);
		}
		
		interestLayout = (LinearLayout)convertView.findViewById(R.id.interest_layout);
		// Converts 5 dp to pixels for this screen's density, used as top and bottom padding.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		interestLayout.setPadding(0, pixel, 0, pixel);
		
		setInterestView = (TextView)convertView.findViewById(R.id.interest_name);
		toggle = (ToggleButton)convertView.findViewById(R.id.toggle);
		
		// Uses the default locale's language name in lowercase; a name matching neither branch
		// leaves the toggle's background unchanged.
		String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
		if(locale.contains("us") || locale.contains("english"))
		{
			toggle.setBackgroundResource(R.drawable.toggle_selector);
		}
		else if(locale.contains("sv") || locale.contains("svenska"))
		{
			toggle.setBackgroundResource(R.drawable.toggle_selector_sv);
		}
			
		setTextColorList();
		
		setInterestView.setText(interests[position]);
		// The listener is replaced before setChecked below, so a recycled row never writes into
		// the pair of the position it showed earlier.
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{	
				if(isChecked)
					choosenInterests.set(position, new BasicNameValuePair(interests[position], "true"));
				else
					choosenInterests.set(position, new BasicNameValuePair(interests[position], "false"));
				
				// a "preset" tag marks a programmatic change, which does not notify the listener
				if(toggleListener != null && !buttonView.getTag().toString().equals("preset"))
					toggleListener.doAction();
				
				buttonView.setTag("");
			}
		});
		
		// The "preset" tag makes the callback skip toggleListener while the stored state is
		// applied. setChecked calls the callback only when the state changes, so the tag is
		// cleared again afterwards in case it was not called.
		if(choosenInterests.get(position).getValue().equals("true"))
		{
			toggle.setTag("preset");
			toggle.setChecked(true);
		}
		else
		{
			toggle.setTag("preset");
			toggle.setChecked(false);
		}
		toggle.setTag("");
		
		return convertView;

	}
	
	private void setTextColorList()
	{
		EzSPHolder spHolder = new EzSPHolder(context);
		theme = spHolder.getInt("theme");
		switch(theme)
		{
			default:
				break;
		}
	}
	
	public interface OnAutomatchPresetChanged
	{
		public void doAction();
	}
	
	public void setToggleListener(OnAutomatchPresetChanged listener)
	{this.toggleListener = listener;}
}
