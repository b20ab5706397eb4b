/*
 * Defines the per-seminar gamification table: its column names and a CREATE TABLE statement keyed
 * by a local autoincrement id, with SeminarID stored as text. As a DAOBase it never fetches,
 * because update returns false and both updateInDB overloads are empty. getRestURL names the same
 * gamification endpoint as GamificationDAO, but with base64=false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class GamificationSeminarsDAO extends DAOBase
{
    public static final String TABLE            = "GamificationSeminarsTable";

    public static final String ID_LOCAL         = "localID";
    public static final String SEMINARID        = "SeminarID";
    public static final String CHECKINPOINTS    = "CheckInPoints";
    public static final String DOCUMENTPOINTS   = "DocumentPoints";
    public static final String EVALUATIONPOINTS = "EvaluationPoints";
    public static final String CHECKINCODE      = "CheckInCode";
    /**
     * Constant names and column names differ here: HASCHECKINCODE maps to "HasCheckInPoints".
     * HASDOCUMENTCODE and HASEVALUATIONCODE likewise end in "Points", so SQL built from these
     * constants uses the names on the right.
     */
    public static final String HASCHECKINCODE   = "HasCheckInPoints";
    public static final String HASDOCUMENTCODE  = "HasDocumentPoints";
    public static final String HASEVALUATIONCODE= "HasEvaluationPoints";
    public static final String HASPOLLPOINTS    = "HasPollPoints";
    public static final String POLLPOINTS       = "PollPoints";


    /**
     * Every column is TEXT, including points and flags, so numeric and boolean values are stored
     * and read back as strings.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE +" (localID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ""+ SEMINARID +" TEXT, "
            + ""+ CHECKINPOINTS +" TEXT, "
            + ""+ DOCUMENTPOINTS +" TEXT, "
            + ""+ EVALUATIONPOINTS +" TEXT, "
            + ""+ CHECKINCODE +" TEXT, "
            + ""+ HASCHECKINCODE +" TEXT, "
            + ""+ HASDOCUMENTCODE +" TEXT, "
            + ""+ HASEVALUATIONCODE +" TEXT, "
            + ""+ HASPOLLPOINTS +" TEXT, "
            + ""+ POLLPOINTS +" TEXT);";



    public GamificationSeminarsDAO(Context context) {
        // The local id is the key column for inherited deleteId and deleteIdArray.
        super(context, TABLE, ID_LOCAL);
    }

    @Override
    public String getRestURL() {

        String globalPassword;
        globalPassword = spHolder.getString("GlobalPassword");
        return "https://api.eventplatform.example/Projects/" + RESTManager.PROJID + "/gamification?base64=false";
    }


    /**
     * Returns false without touching the network, so nothing is fetched through this class.
     */
    public boolean update() {
        return false;
    }

    @Override
    public void updateInDB(JSONArray array) {

    }

    @Override
    public void updateInDB(JSONObject object) {

    }

}
