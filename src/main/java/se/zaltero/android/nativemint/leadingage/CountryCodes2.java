package se.zaltero.android.nativemint.leadingage;

/** Country calling codes; Activity_Person_Details builds one before dialling. */
public class CountryCodes2 {

	public CountryCodes2() {
	}
}
