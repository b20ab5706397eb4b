/*
 * Defines NotesTable, a local table of notes keyed by an autoincrement local id with a parent id,
 * type, text, project id and sync flag. No remote sync goes through DAOBase: getRestURL returns
 * null, update() returns false and both updateInDB variants do nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteDAO extends DAOBase
{
	public static final String ID_LOCAL = "_id";
	public static final String ID_PARENT= "noteIdParent";
	public static final String TYPE 	= "noteType";
	public static final String TEXT 	= "noteText";
	public static final String IS_SYNCED= "noteIsSynced";
	public static final String PROJECTID = "ProjectID";

	public static final String TABLE = "NotesTable";

	public static final String CREATE_TABLE 
	= "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
				+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ID_PARENT+ " TEXT, "
				+ PROJECTID+ " TEXT, "
				+ TYPE + " TEXT, "
				+ TEXT + " TEXT, "
	+ IS_SYNCED + " TEXT);";

	public NoteDAO(Context context)
	{
		// The local autoincrement column is passed as the id column, because notes have no server
		// id column.
		super(context, TABLE, ID_LOCAL);
	}

	@Override
	public String getRestURL()
	{
		return null;
	}

	@Override
	public void updateInDB(JSONArray jsonArray)
	{
	}

	@Override
	public void updateInDB(JSONObject jsonObject) 
	{

	}

	@Override
	public boolean update()
	{
		return false;
	}
}
