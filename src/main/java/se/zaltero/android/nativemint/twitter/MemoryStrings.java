/*
 * Holds named string constants for a profile image location, preference keys for profile and
 * account fields, a data-enabled flag key and two update-scope values; as interface fields they
 * are implicitly final, so code reads them but cannot reassign them.
 */
package se.zaltero.android.nativemint.twitter;

public interface MemoryStrings {
	public static String lazyListimageLoaderLocation = "";
	
	public static String extMemProfileLocation = "/sdcard/profile_image/profile.jpeg";
	
	public static String preferenceProfileName = "preferencesMyProfileName";
	public static String preferenceProfileEmail = "preferencesMyProfileEmail";
	public static String preferenceProfileMobile = "preferencesMyProfileMobile";
	public static String preferenceProfileCountry = "preferencesMyProfileCountry";
	public static String preferenceProfileDescription = "preferencesMyProfileDescription";

	public static String preferenceTwitterName = "preferencesTwitterName";
	public static String preferenceTwitterDescription = "preferencesTwitterDescription";
	public static String preferenceTwitterUsername = "preferencesTwitterUsername";

	/**
	 * Unlike the camel-case constants above, this and the update values are written in upper case;
	 * callers must use each name exactly as spelled.
	 */
	public static String PREFERENCE_DATA_ENABLED = "preferencesDataEnabled";

	public static String UPDATE_NETWORK_FRIENDS = "updateNetworkFriends";
	public static String UPDATE_NETWORK_ALL = "updateNetworkAll";
}
