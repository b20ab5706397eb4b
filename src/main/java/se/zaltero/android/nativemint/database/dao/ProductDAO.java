/*
 * Declares the ShoppingProducts schema for shop items and registers the table with DAOBase, keyed
 * on ProductID. Name, descriptions, price, currency, stock, images, sort order, dates and external
 * links are all held as TEXT. Its sync hooks return null or false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDAO extends DAOBase{

	public static final String TABLE = "ShoppingProducts";
	public static final String ID = "ProductID";
	/**
	 * ProductCategories is one TEXT column, so a product's several categories have to fit into a
	 * single string value.
	 */
	public static final String CATEGORIES = "ProductCategories";
	public static final String ID_LOCAL = "_id";
	public static final String NAME = "ProductName";
	public static final String DESCRIPTION = "Description";
	public static final String DESCRIPTION_SHORT = "ShortDesc";
	public static final String UNITPRICE = "UnitPrice";
	public static final String CURRENCY = "Currency";
	public static final String STOCK = "Stock";
	public static final String THUMBNAIL = "Thumbnail";
	public static final String SORTORDER = "SortOrder";
	public static final String DATE_CHANGED = "DateChanged";
	public static final String DATE_CREATED = "DateCreated";
	public static final String IMAGE_BIG = "BigImage";
	public static final String OTHERSYSTEM_SKU = "OtherSystemSKU";
	public static final String EXTERNAL_LINK = "ExternalLink";
	public static final String EXTERNAL_LINKTEXT = "ExternalLinkText";
	
    /**
     * Columns are created in this order, not in the order of the constants above, which matters to
     * any code that reads cursor columns by position: CATEGORIES is eighth and OTHERSYSTEM_SKU is
     * last. There is no IF NOT EXISTS, so a second run fails.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+TABLE+" ("+
    		ID_LOCAL+" INTEGER PRIMARY KEY AUTOINCREMENT, "+
    		ID+" TEXT, "+
    		NAME+" TEXT, "+
    		DESCRIPTION+" TEXT, "+
    		DESCRIPTION_SHORT+" TEXT, "+
    		UNITPRICE+" TEXT, "+
    		CURRENCY+" TEXT, "+
    		CATEGORIES+" TEXT, "+
    		STOCK+" TEXT, "+
    		THUMBNAIL+" TEXT, "+
    		SORTORDER+" TEXT, "+
    		DATE_CHANGED+" TEXT, "+
    		DATE_CREATED+" TEXT, "+
    		IMAGE_BIG+" TEXT, "+
    		EXTERNAL_LINK+" TEXT, "+
    		EXTERNAL_LINKTEXT+" TEXT, "+
    		OTHERSYSTEM_SKU+" TEXT);";
    
	public ProductDAO(Context context) {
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
