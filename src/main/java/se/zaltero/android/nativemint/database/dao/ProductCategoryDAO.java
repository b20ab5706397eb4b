/*
 * Declares the ShoppingCategories schema and registers the table with DAOBase, keyed on
 * ProductCategoryID. It describes a category tree in which each row names its parent through
 * ProductCategoryParentID. Its sync hooks return null or false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductCategoryDAO extends DAOBase{

	public static final String TABLE = "ShoppingCategories";
	public static final String ID = "ProductCategoryID";
	public static final String ID_LOCAL = "_id";
	public static final String ID_PARENT = "ProductCategoryParentID";
	public static final String NAME = "ProductCategoryName";
	public static final String DESCRIPTION = "Description";
	public static final String DATE_CHANGED = "DateChanged";
	public static final String DATE_CREATED = "DateCreated";
	public static final String SORTORDER = "SortOrder";
	
    /**
     * Without IF NOT EXISTS, this statement raises an SQLite error when the table already exists,
     * so it may run only while the database is being created.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+TABLE+" ("+
    		ID_LOCAL+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
    		ID+" TEXT, "+
    		ID_PARENT+" TEXT, "+
    		NAME+" TEXT, "+
    		DESCRIPTION+" TEXT, "+
    		DATE_CHANGED+" TEXT, "+
    		DATE_CREATED+" TEXT, "+
    		SORTORDER+" TEXT);";
    
	public ProductCategoryDAO(Context context) {
		super(context, TABLE, ID);
	}

	@Override
	public String getRestURL() {
		return null;
	}

	@Override
	public void updateInDB(JSONArray response) {
	}

	@Override
	public void updateInDB(JSONObject response) {
		
	}

	@Override
	public boolean update() {
		return false;
	}

}
