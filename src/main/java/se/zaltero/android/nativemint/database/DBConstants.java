/*
 * Holds the database file name, a version number, and the table and column names used when
 * deleting stored data; DBCreator.checkdatabase reads DBNAME.
 */
package se.zaltero.android.nativemint.database;

public class DBConstants {
    /**
     * Not final, so any code can reassign it; checkdatabase builds its path from whatever value
     * this holds at call time.
     */
    public static String DBNAME = "lobby.db";
    public static final int DATABASE_VERSION = 43;

    public static final String DELETE_CONTENTS = "Contents";
    public static final String DELETE_INFOCONTENTS = "InfoContents";
    public static final String DELETE_USERS = "Users";
    public static final String DELETE_EVENTS = "Events";
    public static final String DELETE_EVENT_INFO_CATEGORIES = "EventInfoCategories";
    public static final String DELETE_CAT_SPONSORS = "Sponsors";

    public static final String DELETE_THEMES = "Themes";
    public static final String DELETE_PROFILESETTINGS = "ProfileSettings";
    public static final String DELETE_PICTURE_IDS = "Pictures";
    public static final String DELETE_PRODUCT_CATEGORIES = "ProductCategories";
    public static final String DELETE_PRODUCTS = "Products";

    public static final String DELETE_SPONSORS_SPONSOR_ID = "SponsorID";
    public static final String DELETE_SPONSORS_MODULE_ID = "ModuleID";
}
