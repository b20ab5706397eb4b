/*
 * Holds one module's name, entry view, colour, id and ordered list of fragment settings. An
 * optional automatch JSON object can be set after construction.
 */
package se.zaltero.android.nativemint.modulesettings;

import java.util.ArrayList;

import org.json.JSONObject;

import se.zaltero.android.nativemint.fragments.FragmentSetting;

public class ModuleSetting 
{
	private String moduleName;
	private int entryView;
	private ArrayList<FragmentSetting> fragmentSettings = new ArrayList<FragmentSetting>();
	private JSONObject automatch;
	private String color;
	String id;
	
	public ModuleSetting(String id, String moduleName, String entryView, String color)
	{
		this.setModuleName(moduleName);
		// entryView arrives as text and is parsed here, so a null or non-numeric value throws
		// NumberFormatException.
		this.setEntryView(Integer.valueOf(entryView));
		this.color = color;
		this.id = id;
	}
	
	/**
	 * Headers come back in the order fragments were added, one per fragment, duplicates included.
	 */
	public ArrayList<String> getHeaders()
	{
		ArrayList<String> headers = new ArrayList<String>();
		for(FragmentSetting fragmentSetting : fragmentSettings)
		{
			headers.add(fragmentSetting.getHeader());
		}
		return headers;
	}

	public int getNumberOfFragments()
	{
		return fragmentSettings.size();
	}
	
	public void addFragmentSetting(FragmentSetting fragmentSetting)
	{
		fragmentSettings.add(fragmentSetting);
	}
	
	/**
	 * Position indexes the list in insertion order; outside 0 to size-1 it throws
	 * IndexOutOfBoundsException.
	 */
	public FragmentSetting getFragmentSetting(int position)
	{
		return fragmentSettings.get(position);
	}

	public int getEntryView() {
		return entryView;
	}

	public void setEntryView(int entryView) {
		this.entryView = entryView;
	}
	
	public String getId() 
	{
		return id;
	}

	private void setId(String id) 
	{
		this.id = id;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public String getColor()
	{
		return color;
	}

	/**
	 * Null unless setAutomatch has been called.
	 */
	public JSONObject getAutomatch() {
		return automatch;
	}

	public void setAutomatch(JSONObject automatch) {
		this.automatch = automatch;
	}

}
