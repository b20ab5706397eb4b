/*
 * Defines the SQLite schema for the app's local data and keeps it in step with the version number
 * it is given. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored
 * version is lower. Both end in one shared method that issues every CREATE TABLE, so the schema
 * lives in a single place. An upgrade first clears the EzSPHolder store, drops every table, resets
 * RESTManager's last-updated dates and sets firstTimeRun, then recreates the tables empty, so
 * local data is fetched again rather than migrated. checkdatabase separately tests whether a file
 * with the configured name exists.
 */
package se.zaltero.android.nativemint.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.io.File;

import se.zaltero.android.nativemint.connection.RESTManager;

public class DBCreator extends SQLiteOpenHelper {

    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Kept for onUpgrade, which needs it to build the EzSPHolder and RESTManager instances.
     */
    private Context context;
    /**
     * Private and never reassigned here, so checkdatabase's path is always just
     * DBConstants.DBNAME.
     */
    private String DB_PATH = "";

    /**
     * The arguments go straight to SQLiteOpenHelper and no database is opened here; onCreate or
     * onUpgrade run later, when the database is first opened through this helper.
     */
    public DBCreator(Context context, String name, SQLiteDatabase.CursorFactory factory,
                     int version) {

        super(context, name, factory, version);
        this.context = context;

    }

    /**
     * SQLiteOpenHelper calls this when the file has no schema version yet, inside a transaction it
     * commits after storing the new version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "CREATING TABLES--------------------------");
        createDatabaseForNewAndUpgrade(db);
    }

    // Creates all tables; used both when the database is created and after an upgrade.
    private void createDatabaseForNewAndUpgrade(SQLiteDatabase db) {
        // All statements share one try, so the first SQLiteException skips every later table. The
        // five Shopping tables below have no IF NOT EXISTS, so each needs its table to be absent,
        // as on first creation or right after onUpgrade drops it. Otherwise execSQL throws and
        // nothing after it is created.
        try {
            // ModuleTable, FragmentTable and the two Gamification tables are keyed by localID;
            // most others use _id, the column name Android's CursorAdapter expects for a row id.
            db.execSQL("CREATE TABLE IF NOT EXISTS ModuleTable (localID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "ModuleID TEXT, ModuleName TEXT, Icon TEXT, CustomMenuColor TEXT, Sorting TEXT, entryview TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS FragmentTable (localID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "id TEXT, belongsTo TEXT, position TEXT, header TEXT, type TEXT, filter TEXT);");

            // Apart from the key, every column is TEXT, so times, day numbers and flags such as
            // isMyAgenda are stored and compared as strings; in an ORDER BY on DayNumber, "10"
            // sorts before "9".
            db.execSQL("CREATE TABLE IF NOT EXISTS AgendaTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "EventID TEXT, ShortName TEXT, Description TEXT, StartTime TEXT, EndTime TEXT, DayNumber TEXT, " +
                       "Interests TEXT, Categories TEXT, Category TEXT, Speakers TEXT, isMyAgenda TEXT, isAutomatch TEXT, Location TEXT, PollWebLink TEXT, DocumentLink TEXT, " +
                       "ShowOnDashboard TEXT, ShowCheckIn TEXT, Tracks TEXT, SpeakerNames TEXT, ProjectID TEXT, " +
                       "Moderators TEXT, ModeratorNames TEXT, LongName TEXT, latLong TEXT, LastChanged TEXT, " +
                       "Image TEXT, Bookable TEXT, pinArray TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS AgendaTracksTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "Color TEXT, Name TEXT, SortOrder TEXT, TrackID TEXT);");

            // This statement is the one that defines PersonTable's columns. Roles is its only
            // non-key INTEGER column, so role values keep integer affinity while every other field
            // is text.
            db.execSQL("CREATE TABLE IF NOT EXISTS PersonTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "UserID TEXT, FirstName TEXT, LastName TEXT, Title TEXT, CompanyName TEXT, Description TEXT, UserPicture TEXT, " +
                       "UserPictureBase64 TEXT, Country TEXT, City TEXT, Phone TEXT, PhoneAreaCode TEXT, " +
                       "Email TEXT, UserProfileSettings TEXT, UserTwitter TEXT, UserFacebook TEXT, FbUserID TEXT, " +
                       "LinkedInID TEXT, AdminLvlID TEXT, DateCreated TEXT, GUID TEXT, NetworkActivated TEXT, " +
                       "Password TEXT, ProjectUsers TEXT, StandNo TEXT, TestUser TEXT, " +
                       "UserEvents TEXT, UserType TEXT, isFriend TEXT, isSynced TEXT, MapLocations TEXT, " +
                       "OtherSystemUserID TEXT, ConfirmationCode TEXT, USstate TEXT, ZipCode TEXT, Address TEXT, " +
                       "DocumentLink TEXT, SponsorLevelID TEXT, SortOrder TEXT, Grade TEXT, Logotype TEXT, ExhibitorLogotype TEXT, LogotypeBase64 TEXT, LinkedInPage TEXT, GripId TEXT, " +
                       "UserHomepage TEXT, ShowCheckIn TEXT, " +
                       "AddressLine2 TEXT, Category TEXT, InstagramPage TEXT, Roles INTEGER, Youtube TEXT, RepresentativeRole TEXT, RepresentedBy TEXT, Snapchat TEXT, automatch TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS MessageTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "MessageId TEXT, FromUserID TEXT, ToUserID TEXT, FirstName TEXT, " +
                       "LastName TEXT, CompanyName TEXT, UserPicture TEXT, Content TEXT, DateCreated TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS InfoTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "InfoContentID TEXT, Topic TEXT, Sorting TEXT, ContentType TEXT, " +
                       "Content TEXT, DocumentLink TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS InterestsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, ProfileSettingValueID " +
                       "TEXT, ValueLabel TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS CategorysTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, EventInfoCategoryID " +
                       "TEXT, CategoryName TEXT);");

            // LocationName has no UNIQUE constraint, so nothing here stops the same location name
            // being stored twice.
            db.execSQL("CREATE TABLE IF NOT EXISTS LocationsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "LocationName TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS PhotosTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "PictureID TEXT, Picture TEXT, Comment TEXT, " +
                       "DateCreated TEXT, Published TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS NotesTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "noteIdParent TEXT, ProjectID TEXT, noteType TEXT, noteText TEXT, noteIsSynced TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS LandingpageTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "IntroPageID TEXT, CustomerID TEXT, ConnectedtoCustomerID TEXT, IntroTopic TEXT, " +
                       "IntroText TEXT, BackgroundImage TEXT, BackgroundColor TEXT, " +
                       "OverlayContentColor TEXT, OverlayTransparentLvl TEXT, StartProjectID TEXT, " +
                       "introLinks TEXT, TemplateID TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS LandingpageButtonTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "IntroLinkID TEXT, Topic TEXT, StyleCode TEXT, btnImage TEXT, " +
                       "ContentType TEXT, CustomerID TEXT, Sorting TEXT, Content TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS BuildingsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "BuildingID TEXT, BuildingName TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS FloorplansTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, FloorID TEXT, " +
                       "CustomFloorPlanName TEXT, ImageID TEXT, ImageBase64 TEXT, DefaultPlan TEXT, BuildingID TEXT);");

            // No table declares a foreign key, so links such as PinsTable.FloorPlanID or
            // FloorplansTable.BuildingID are plain text. Nothing checks them, and deleting a row
            // does not cascade to rows that refer to it.
            db.execSQL("CREATE TABLE IF NOT EXISTS PinsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "PinID TEXT, Xaxel TEXT, Yaxel TEXT, " +
                       "PinTypeID TEXT, FloorPlanID TEXT);");

            // _id here is plain TEXT with no PRIMARY KEY, so SQLite fills nothing in. Rows get
            // only the hidden rowid, and _id can repeat or be null unless the writer sets it.
            db.execSQL("CREATE TABLE IF NOT EXISTS ProjectLobbyTable (_id TEXT, " +
                       "ProjectID TEXT, AppName TEXT, ProjectName TEXT, " +
                       "PublicEvent TEXT, active TEXT, recent TEXT, " +
                       "Banner TEXT, RegistrationUrl TEXT, BannerIsIcon TEXT, Base64 TEXT, Icon TEXT);");

            // The SponsorID column name matches DBConstants.DELETE_SPONSORS_SPONSOR_ID.
            db.execSQL("CREATE TABLE IF NOT EXISTS SponsorTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "SponsorID TEXT, Banner TEXT, Content TEXT, ModuleIDs TEXT, IsProjectSponsor TEXT);");

            //SHOPPING SETTINGS
            db.execSQL("CREATE TABLE ShoppingSettings (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ShoppingStartDate TEXT, " +
                        "ShoppingEndDate TEXT);");

            //PRODUCTS
            db.execSQL("CREATE TABLE ShoppingProducts (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ProductID TEXT, " +
                        "ProductName TEXT, " +
                        "Description TEXT, " +
                        "ShortDesc TEXT, " +
                        "UnitPrice TEXT, " +
                        "Currency TEXT, " +
                        "ProductCategories TEXT, " +
                        "Stock TEXT, " +
                        "Thumbnail TEXT, " +
                        "SortOrder TEXT, " +
                        "DateChanged TEXT, " +
                        "DateCreated TEXT, " +
                        "BigImage TEXT, " +
                        "ExternalLink TEXT, " +
                        "ExternalLinkText TEXT, " +
                        "OtherSystemSKU TEXT);");

            //CATEGORIES
            db.execSQL("CREATE TABLE ShoppingCategories (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ProductCategoryID TEXT, " +
                        "ProductCategoryParentID TEXT, " +
                        "ProductCategoryName TEXT, " +
                        "Description TEXT, " +
                        "DateChanged TEXT, " +
                        "DateCreated TEXT, " +
                        "SortOrder TEXT);");

            //CARTS
            db.execSQL("CREATE TABLE ShoppingCarts (" +
                       "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                       "ShoppingCartID TEXT, " +
                       "ShoppingCartLocalIdentifier TEXT, " +
                       "ShoppingCartStatusID TEXT, " +
                       "TransactionTypeID TEXT, " +
                       "DatePaid TEXT, " +
                       "ShoppingCartActive TEXT, " +
                       "DateChanged TEXT, " +
                       "DateCreated TEXT);");

            //CART_ROWS
            db.execSQL("CREATE TABLE ShoppingCartRows (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ShoppingCartRowID TEXT, " +
                    "ShoppingCartRowLocalIdentifier TEXT, " +
                    "BelongsToCart TEXT, " +
                    "Currency TEXT, " +
                    "ProductID TEXT, " +
                    "UnitPrice TEXT, " +
                    "Units TEXT, " +
                    "DateChanged TEXT, " +
                    "DateCreated TEXT, " +
                    "ShoppingCartActive TEXT, " +
                    "verified TEXT);");

            //OFFERS
            db.execSQL("CREATE TABLE IF NOT EXISTS OffersTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Description TEXT, DocumentLink TEXT, Image TEXT, Interests TEXT, LastChanged TEXT, Name TEXT, OfferID TEXT, Type TEXT, UserID TEXT);");

            //POSITIONING SPECIFIC
            db.execSQL("CREATE TABLE IF NOT EXISTS PositionEventsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "PositionEventID TEXT UNIQUE, Image TEXT, LinkText TEXT, StartTime TEXT, Repeating TEXT, UserID TEXT, OnEnter TEXT, Url TEXT, SortOrder TEXT, EndTime TEXT, EventIds TEXT, HasViewed TEXT);");

            // UNIQUE on BeaconID makes a second row with the same ID violate the constraint.
            // Whether that insert fails, is ignored or replaces the old row depends on the
            // conflict mode of the insert that writes it. The same holds for the other UNIQUE ID
            // columns in this block.
            db.execSQL("CREATE TABLE IF NOT EXISTS IbeaconsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "BeaconID TEXT UNIQUE, ProximityUUID TEXT, Major TEXT, Minor TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS IbeaconGroupsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "BeaconGroupID TEXT UNIQUE, BeaconIds TEXT, PositionEventIds TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS GeofencesTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "GeofenceID TEXT UNIQUE, Xaxel TEXT, Yaxel TEXT, Height TEXT, Width TEXT, Events TEXT, FloorPlanID TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS PushMessagesTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Id TEXT UNIQUE, DateCreated TEXT, Message TEXT, Topic TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS GaltaNorDataTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "FloorPlanID TEXT, dataDate TEXT, name TEXT, venueId TEXT, mapVersionId TEXT, mapId TEXT, customerId TEXT, floors TEXT, base64Json TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS SponsorLevelsTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SponsorLevelID TEXT UNIQUE, Name TEXT, SortOrder TEXT);");


            // Same columns as InfoTable plus isDownloadedData, kept as a separate table so its
            // rows never mix with InfoTable's.
            db.execSQL("CREATE TABLE IF NOT EXISTS MembersInfoTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "InfoContentID TEXT, Topic TEXT, Sorting TEXT, ContentType " +
                    "TEXT, Content TEXT, isDownloadedData TEXT, DocumentLink TEXT);");

            // Id is a text column for the item's own ID, separate from the local autoincrement _id
            // key.
            db.execSQL("CREATE TABLE IF NOT EXISTS MembersAgendaTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, Address TEXT, AddressLine2 TEXT, " +
                    "City TEXT, ContactEmail TEXT, ContactName TEXT, ContactPhone TEXT, Country TEXT, Description TEXT, " +
                    "EndDateTime TEXT, Id TEXT, Location TEXT, LocationName TEXT, Name TEXT, PostalCode TEXT, " +
                    "ProjectID TEXT, Registered TEXT, StartDateTime TEXT);");

            // PersonTable already exists from the first statement, so IF NOT EXISTS makes this and
            // the next PersonTable statement no-ops; neither of their column lists takes effect.
            db.execSQL("CREATE TABLE IF NOT EXISTS PersonTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "UserID TEXT, FirstName TEXT, LastName TEXT, Title TEXT, CompanyName TEXT, Description TEXT, UserPicture TEXT, " +
                    "UserPictureBase64 TEXT, Country TEXT, City TEXT, Phone TEXT, PhoneAreaCode TEXT, " +
                    "Email TEXT, UserProfileSettings TEXT, UserTwitter TEXT, UserFacebook TEXT, FbUserID TEXT, " +
                    "LinkedInID TEXT, AdminLvlID TEXT, DateCreated TEXT, GUID TEXT, NetworkActivated TEXT, " +
                    "Password TEXT, ProjectUsers TEXT, StandNo TEXT, TestUser TEXT, " +
                    "UserEvents TEXT, UserType TEXT, isFriend TEXT, isSynced TEXT, MapLocations TEXT, " +
                    "OtherSystemUserID TEXT, ConfirmationCode TEXT, USstate TEXT, ZipCode TEXT, Address TEXT, " +
                    "DocumentLink TEXT, Grade TEXT, Logotype TEXT, LogotypeBase64 TEXT, LinkedInPage TEXT, " +
                    "UserHomepage TEXT, ShowCheckIn TEXT, " +
                    "AddressLine2 TEXT, Category TEXT, InstagramPage TEXT, Roles INTEGER, GripId TEXT, automatch TEXT);");

            db.execSQL("CREATE TABLE IF NOT EXISTS PersonTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "UserID TEXT, FirstName TEXT, LastName TEXT, Country TEXT, City TEXT, PhoneAreaCode TEXT, " +
                            "MapLocations TEXT, USstate TEXT, ZipCode TEXT, Address TEXT);");

            // Has NotesTable's columns without ProjectID; noteIsSynced is text, so it compares
            // only against the exact string that was written.
            db.execSQL("CREATE TABLE IF NOT EXISTS MemberNotesTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "noteIdParent TEXT, noteType TEXT, noteText TEXT, noteIsSynced TEXT);");

            //SELFIETICKET
            db.execSQL("CREATE TABLE IF NOT EXISTS SelfieTicketTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, Type TEXT, Url TEXT, Base64 TEXT);");

            //GAMIFICATION
            db.execSQL("CREATE TABLE IF NOT EXISTS GamificationTable (" +
                            "localID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "EarnPointsImage TEXT, " +
                            "PointsAddedImage TEXT, " +
                            "EarnPointsImagebase64 TEXT, " +
                            "PointsAddedImagebase64 TEXT, " +
                            "Seminars TEXT);");

                    // Points and the Has flags are all TEXT, so summing points needs parsing or a
                    // CAST.
                    db.execSQL("CREATE TABLE IF NOT EXISTS GamificationSeminarsTable (" +
                                "localID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "SeminarID TEXT, " +
                                "CheckInPoints TEXT, " +
                                "DocumentPoints TEXT, " +
                                "EvaluationPoints TEXT, " +
                                "CheckInCode TEXT, " +
                                "HasCheckInPoints TEXT, " +
                                "HasDocumentPoints TEXT, " +
                                "HasEvaluationPoints TEXT, " +
                                "HasPollPoints TEXT, " +
                                "PollPoints TEXT);");

            /*
             * HOME MODULE --------------------------- START
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS HomeNewContentTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "BackgroundImg TEXT, ButtonInterface TEXT, Buttons TEXT, ContentText TEXT, LastChanged TEXT, MenuID TEXT, MenuTopic TEXT, HtmlInterface TEXT, Sorting TEXT);");
            /*
             * HOME MODULE --------------------------- END
             */

            Log.i("MyDBHelper", "Created tables");
        }
        catch (SQLiteException e) {
            // Only SQLiteException is caught, and it is swallowed. SQLiteOpenHelper then commits
            // and records the new version, so later opens call neither onCreate nor onUpgrade, and
            // any table skipped by the failure stays missing until the version rises again.
            Log.e("Create Table error", e.getMessage());
        }
    }

    // Called when the database needs to be upgraded.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
        // Sets a static flag that stays true for the rest of the process; nothing in this class
        // resets it.
        SPConstants.DATABASEVERSIONINCREASED = true;
        // Clears the whole EzSPHolder store before anything else, which is why firstTimeRun is
        // written again further down.
        new EzSPHolder(context).clear();
        Log.w(TAG, "UPDATING FROM " + oldVersion + " TO " + newVersion + "--------------------------");

        // Every table is dropped whatever oldVersion is: going from 42 to 43 discards the same
        // local rows as going from 1 to 43. IF EXISTS keeps the drop from failing on tables an
        // older schema never had.
        db.execSQL("DROP TABLE IF EXISTS ModuleTable");
        db.execSQL("DROP TABLE IF EXISTS FragmentTable");

        db.execSQL("DROP TABLE IF EXISTS AgendaTable");
        db.execSQL("DROP TABLE IF EXISTS AgendaTracksTable");

        db.execSQL("DROP TABLE IF EXISTS PersonTable");
        db.execSQL("DROP TABLE IF EXISTS MessageTable");
        db.execSQL("DROP TABLE IF EXISTS InfoTable");
        db.execSQL("DROP TABLE IF EXISTS InterestsTable");
        db.execSQL("DROP TABLE IF EXISTS CategorysTable");
        db.execSQL("DROP TABLE IF EXISTS LocationsTable");
        db.execSQL("DROP TABLE IF EXISTS PhotosTable");
        db.execSQL("DROP TABLE IF EXISTS NotesTable");

        db.execSQL("DROP TABLE IF EXISTS LandingpageTable");
        db.execSQL("DROP TABLE IF EXISTS LandingpageButtonTable");
        db.execSQL("DROP TABLE IF EXISTS BuildingsTable");
        db.execSQL("DROP TABLE IF EXISTS FloorplansTable");
        db.execSQL("DROP TABLE IF EXISTS PinsTable");
        db.execSQL("DROP TABLE IF EXISTS ProjectLobbyTable");
        db.execSQL("DROP TABLE IF EXISTS SponsorTable");
        db.execSQL("DROP TABLE IF EXISTS ShoppingSettings");
        db.execSQL("DROP TABLE IF EXISTS ShoppingProducts");
        db.execSQL("DROP TABLE IF EXISTS ShoppingCategories");
        db.execSQL("DROP TABLE IF EXISTS ShoppingCarts");
        db.execSQL("DROP TABLE IF EXISTS ShoppingCartRows");

        db.execSQL("DROP TABLE IF EXISTS OffersTable");

        db.execSQL("DROP TABLE IF EXISTS PositionEventsTable");
        db.execSQL("DROP TABLE IF EXISTS LandingpageTable");
        db.execSQL("DROP TABLE IF EXISTS IbeaconsTable");
        db.execSQL("DROP TABLE IF EXISTS IbeaconGroupsTable");
        db.execSQL("DROP TABLE IF EXISTS GeofencesTable");
        db.execSQL("DROP TABLE IF EXISTS PushMessagesTable");
        db.execSQL("DROP TABLE IF EXISTS GaltaNorDataTable");
        db.execSQL("DROP TABLE IF EXISTS SponsorLevelsTable");

        db.execSQL("DROP TABLE IF EXISTS MembersInfoTable");

        db.execSQL("DROP TABLE IF EXISTS MembersAgendaTable");
        // PersonTable and LandingpageTable each appear more than once in this list; after the
        // first drop, IF EXISTS makes the repeats no-ops.
        db.execSQL("DROP TABLE IF EXISTS PersonTable");

        db.execSQL("DROP TABLE IF EXISTS PersonTable");
        db.execSQL("DROP TABLE IF EXISTS MemberNotesTable");

        db.execSQL("DROP TABLE IF EXISTS SelfieTicketTable");
        db.execSQL("DROP TABLE IF EXISTS GamificationTable");
        db.execSQL("DROP TABLE IF EXISTS GamificationSeminarsTable");
        db.execSQL("DROP TABLE IF EXISTS HomeNewContentTable");

        //Reset the last updated dates so the data is fetched again
        RESTManager restManager = new RESTManager(context);
        restManager.resetLastUpdated();

        EzSPHolder ezSPHolder = new EzSPHolder(context);
        // Written after the clear at the top of this method so the value survives it. Re-creating
        // the tables comes last, so the empty schema is in place when the upgrade transaction
        // commits.
        ezSPHolder.putBoolean("firstTimeRun",true);

        //and then re-create the tables
        createDatabaseForNewAndUpgrade(db);
    }

    /**
     * Check if the database file already exists.
     * @return true if it exists, false if it doesn't
     */
    public boolean checkdatabase() {

        boolean checkdb = false;
        try {
            EzLog.d(TAG, "DATABASE CHECK FOR " + DBConstants.DBNAME);
            // With DB_PATH empty this is just the bare file name, which java.io.File resolves
            // against the process's current working directory.
            String myPath = DB_PATH + DBConstants.DBNAME;
            File dbfile = new File(myPath);
            // exists() is true for a directory of that name as well as for a file.
            checkdb = dbfile.exists();
        }
        catch(SQLiteException e) {
        }
        // False both when no such path exists and when the block above threw an SQLiteException.
        return checkdb;

    }
}
