/*
 * Empty class with no fields or methods and no notification logic.
 */
package se.zaltero.android.nativemint.database.dao;

public class NotificationDAO 
{
}
