/*
 * Names the custom button label table and its document and poll button columns, with no create
 * statement and no sync; every DAOBase hook is empty, returns null or returns false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomButtonLabelDAO extends DAOBase {

    public static final String TABLE = "CustomLabelButtonTable";

    // Table fields
    public static final String DOCUMENT = "DocumentButton";
    public static final String POLL = "PollButton";

    /**
     * The TABLE parameter shadows the static field, so the caller's table name, not
     * CustomLabelButtonTable, is what reaches DAOBase.
     */
    public CustomButtonLabelDAO(Context context, String TABLE, String ID) {
        super(context, TABLE, ID);
    }

    @Override
    public String getRestURL() {
        return null;
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {

    }

    @Override
    public void updateInDB(JSONObject jsonObject) {

    }

    @Override
    public boolean update() {
        return false;
    }
}
