/*
 * Stores the project's menu modules (name, icon, menu color, sort order, entry view) in
 * ModuleTable. update() asks DAOBase's updateDBFromAPI for an array response, and
 * updateInDB(JSONArray) hands arrays whole to _db.updateModules.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class ModuleDAO extends DAOBase
{
	public static final String TABLE 	= "ModuleTable";
	public static final String ID_LOCAL = "localID";
	public static final String ID 		= "ModuleID";
	public static final String NAME 	= "ModuleName";
	public static final String ICON 	= "Icon";
	public static final String COLOR 	= "CustomMenuColor";
	public static final String SORTING 	= "Sorting";
	public static final String ENTRYVIEW = "entryview";

	public static final String CREATE_TABLE 
	= "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
	+ ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
	+ ID + " TEXT, "
	+ NAME + " TEXT, "
	+ ICON + " TEXT, "
	+ COLOR + " TEXT, "
	+ SORTING + " TEXT, "
	+ ENTRYVIEW + " TEXT" + ");";

	public ModuleDAO(Context context)
	{
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL()
	{
		// The URL asks for base64=true and carries the global password read from spHolder on each
		// call.
		String globalPassword = spHolder.getString("GlobalPassword");
		
		if(RESTManager.PROJID.equalsIgnoreCase("1451"))
		{
			return "https://api.conference.example/Projects/" + RESTManager.PROJID + "/ProjectModules?base64=true&globalPassword="+globalPassword;
		}
		
		return "https://api.conference.example/Projects/" + RESTManager.PROJID + "/ProjectModules?base64=true&globalPassword="+globalPassword;
		
		
	}

	@Override
	public void updateInDB(JSONArray jsonArray)
	{
		_db.updateModules(jsonArray);	
	}
	
	/**
	 * Single-object responses are ignored, since this table is filled only from arrays.
	 */
	@Override
	public void updateInDB(JSONObject jsonObject)
	{
		
	}

	@Override
	public boolean update()
	{
		return updateDBFromAPI(ResponseJSON.ARRAY);
	}

}
