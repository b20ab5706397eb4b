/*
 * Integer codes for the two user-name sort orders.
 */
package se.zaltero.android.nativemint.other;

public class SortOrderUsers {
	
	public static final int SORT_NAME_LAST = 0;
	public static final int SORT_NAME_FIRST = 1;
}
