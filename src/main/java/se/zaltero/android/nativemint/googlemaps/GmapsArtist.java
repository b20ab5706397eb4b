/*
 * Holds the id, name and time of one map list entry. getComparisonTime reads the hour from the
 * time text.
 */
package se.zaltero.android.nativemint.googlemaps;

import android.util.Log;

public class GmapsArtist {
	public String			id			= "";
	public String			name		= "";
	public String 			time		= "";
	
	public GmapsArtist(String idInput, String nameInput, String timeInput){
		id		= idInput;
		name	= nameInput;
		time	= timeInput;
	}
	
	/**
	 * Parses the first two characters: "09:30" gives 9. Text shorter than two characters or a
	 * non-digit prefix throws.
	 */
	public int getComparisonTime(){
		String 	timeString		= time.substring(0, 2);
		int		timeValue		= Integer.valueOf(timeString);
		
		Log.d("Gmapsartist", "timeValue = "+timeValue+".. (timestring = "+timeString+")");
		return timeValue;
	}
}
