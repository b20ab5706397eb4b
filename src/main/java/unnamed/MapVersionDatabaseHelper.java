/*
 * Opens the mapversions.db SQLite database at schema version 1 and creates the map_version table
 * on first use; onUpgrade does nothing, so raising the version leaves existing tables unchanged.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class MapVersionDatabaseHelper extends SQLiteOpenHelper {
    public MapVersionDatabaseHelper(Context context) {
        super(context, "mapversions.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL(
                "CREATE TABLE map_version ( _id INTEGER PRIMARY KEY AUTOINCREMENT, map_key TEXT, version_id TEXT, file_name TEXT, map_type TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
}
