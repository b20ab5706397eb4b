package se.zaltero.android.nativemint.fragments;

import org.json.JSONObject;

/**
 * Describes one configured fragment. Id and position can only be set by a constructor; header,
 * type, filter and automatch stay mutable through public setters.
 */
public class FragmentSetting {

	private String id;
	private String position;
	private String header;
	private int fragmentType;
	private String filter;
	private JSONObject automatch;
	
	/**
	 * Leaves automatch null; callers that read getAutomatch() must handle that.
	 */
	public FragmentSetting(String id, String position, String header, int fragmentType, String filterOption) {
		setHeader(header);
		setFragmentType(fragmentType);
		setFilter(filterOption);
		setId(id);
		setPosition(position);
	}
	
	public FragmentSetting(String id, String position, String header, int fragmentType, String filterOption, JSONObject automatch) {
		setHeader(header);
		setFragmentType(fragmentType);
		setFilter(filterOption);
		setId(id);
		setPosition(position);
		setAutomatch(automatch);
	}
	
	/** Get the unique iD of this fragmentsetting
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/** Set the unique ID of this fragmentsetting
	 * @param id 
	 */
	private void setId(String id) {
		this.id = id;
	}

	/** Get the position of this fragmentsetting
	 * @return position
	 */
	public String getPosition() {
		return position;
	}

	/** Set the position of this fragmentsetting
	 * @param position
	 */
	private void setPosition(String position) {
		this.position = position;
	}

	/** Get the header of this fragment
	 * @return header
	 */
	public String getHeader() {
		return header;
	}

	/** Set the header of the fragment
	 * @param header
	 */
	public void setHeader(String header) {
		this.header = header;
	}

	/** Get the type of the fragment this fragmentsetting is attached to
	 * @return fragmenttype
	 */
	public int getFragmentType() {
		return fragmentType;
	}

	/** Set the type of the fragment this fragmentsetting is attached to
	 * @param fragmentType
	 */
	public void setFragmentType(int fragmentType) {
		this.fragmentType = fragmentType;
	}

	/** Get the filter associated with this fragment
	 * @return filter
	 */
	public String getFilter() {
		return filter;
	}

	/** Set the filter for this fragmentsetting
	 * @param filter
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}

	/** Get the automatch filter for this fragmentsetting
	 * @return the automatch filter
	 */
	public JSONObject getAutomatch() {
		return automatch;
	}

	/** Set the automatch filter for this fragmentsetting
	 * @param automatch filter
	 */
	public void setAutomatch(JSONObject automatch) {
		this.automatch = automatch;
	}
	
}
