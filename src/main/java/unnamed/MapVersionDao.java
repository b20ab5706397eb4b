/*
 * Stores map version rows in a SQLite table and deletes them together with their files. open must
 * run before insertMapVersion or deleteMapVersions, because database stays null until then. Every
 * row is read back through readMapVersion, which relies on the column order in columns.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public final class MapVersionDao {
	
	public SQLiteDatabase database;
	public MapVersionDatabaseHelper dbHelper;
	/**
	 * readMapVersion reads these columns by index 0 to 4, so reordering this array breaks every
	 * read.
	 */
	public String[] columns = new String[]{ "_id", "map_key", "version_id", "file_name", "map_type" };

	public MapVersionDao(Context context) {
		dbHelper = new MapVersionDatabaseHelper(context);
	}

	/**
	 * Reads the row at the cursor's current position; the caller positions the cursor and closes
	 * it. The stored text of map_type goes back through MapType.fromString.
	 */
	public static MapVersionEntry readMapVersion(Cursor cursor) {
		
		MapVersionEntry entry = new MapVersionEntry();
		
		entry.id = cursor.getLong(0);
		entry.mapKey = cursor.getString(1);
		entry.versionId = cursor.getString(2);
		entry.fileName = cursor.getString(3);
		entry.mapType = MapType.fromString(cursor.getString(4));
		
		return entry;
	}

	/**
	 * Stores mapType by its enum name. It then queries the row back by its generated id, so the
	 * returned entry carries the id the database assigned.
	 */
	public final MapVersionEntry insertMapVersion(String mapKey, String versionId, String fileName, MapType mapType) {
		
		ContentValues values = new ContentValues();
		
		values.put("map_key", mapKey);
		values.put("version_id", versionId);
		values.put("file_name", fileName);
		values.put("map_type", mapType.name());

		long insertId = database.insert("map_version", null, values);

		Cursor cursor = database.query("map_version", 
				this.columns, 
				"_id = " + insertId, 
				null, 
				null, 
				null, 
				null);

		cursor.moveToFirst();
		MapVersionEntry newComment = readMapVersion(cursor);
		
		cursor.close();
		
		return newComment;
	}

	public final void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Removes every row matching both the key and the type, deleting each one by id as it is read
	 * and collecting the removed entries. When nothing matches, the cursor is simply closed.
	 */
	public final void deleteMapVersions(Context context, String mapKey, MapType mapType) {

		Cursor cursor = database.query("map_version", 
				this.columns, 
				"map_key = ? AND map_type = ?",
				new String[]{ String.valueOf(mapKey), mapType.name() },
				null, null, null);
		
		int count = cursor.getCount();

		if (count == 0) {
			cursor.close();
			
		} else {
			cursor.moveToFirst();
			
			Set<MapVersionEntry> entries = new HashSet<MapVersionEntry>();
			
			while (cursor.isAfterLast() == false) {
				MapVersionEntry entry = readMapVersion(cursor);
				entries.add(entry);
				database.delete("map_version", "_id = " + entry.id, null);

				cursor.moveToNext();
			}
			
			cursor.close();
			
			// Delete the map files only when no other version entry still refers to them
			for (MapVersionEntry entry: entries) {
				
				Cursor cursor2 = database.query("map_version", 
						this.columns, 
						"file_name = ?",
						new String[]{ String.valueOf(entry.fileName) },
						null, null, null);
				
				// The check runs after all matching rows are already gone, so only rows under
				// another key or type can keep the files. The info file name is versionId plus
				// "_mapInfo.json", for example v7_mapInfo.json.
				if (cursor2.getCount() == 0) {
					context.deleteFile(entry.fileName);
					context.deleteFile(entry.versionId + "_mapInfo.json");
				}
				
				cursor2.close();
			}
		}
	}
}
