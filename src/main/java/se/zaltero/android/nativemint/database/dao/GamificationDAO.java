/*
 * Fetches the project's gamification data as a single JSON object and stores it through DBWriter.
 * update calls updateDBFromAPI with OBJECT. With doAutoDatabaseFinalization left true, the
 * validated body is reparsed and passed to updateInDB, which makes two DBWriter writes from the
 * same object.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class GamificationDAO extends DAOBase
{
    public static final String TABLE       = "GamificationTable";

    public static final String ID_LOCAL             = "localID";
    public static final String EARNIMAGE        = "EarnPointsImage";
    public static final String POINTSIMAGE      = "PointsAddedImage";
    public static final String EARNIMAGEBASE64  = "EarnPointsImagebase64";
    public static final String POINTSIMAGEBASE64= "PointsAddedImagebase64";
    public static final String SEMINARS         = "Seminars";


    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE +" (localID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ""+ EARNIMAGE +" TEXT, "
            + ""+ POINTSIMAGE +" TEXT, "
            + ""+ EARNIMAGEBASE64 +" TEXT, "
            + ""+ POINTSIMAGEBASE64 +" TEXT, "
            + ""+ SEMINARS +" TEXT);";



    public GamificationDAO(Context context) {
        // The table has no server id column, so the local autoincrement key is what inherited
        // deleteId targets.
        super(context, TABLE, ID_LOCAL);
    }

    @Override
    public String getRestURL() {

        String globalPassword;
        globalPassword = spHolder.getString("GlobalPassword");
        // The URL carries only the project id and base64=true; the password read above is not
        // added to it.
        return "https://api.eventplatform.example/Projects/" + RESTManager.PROJID + "/gamification?base64=true";
    }

    @Override
    public boolean update() {
        return updateDBFromAPI(ResponseJSON.OBJECT);
    }

    @Override
    public void updateInDB(JSONArray array) {
    }

    @Override
    public void updateInDB(JSONObject object) {
        // Both writes read the same parsed object, so the general settings and the per-seminar
        // data come from one response.
        _db.updateGamification(object);
        _db.updateGamificationSeminar(object);
    }
}
