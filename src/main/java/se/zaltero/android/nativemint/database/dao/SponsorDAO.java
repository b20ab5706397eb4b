/*
 * Keeps the sponsor table in step with the project's Sponsors endpoint. update asks the base class
 * to refresh with the OBJECT response kind, and the object overload of updateInDB unpacks such a
 * response. Its "Sponsors" array goes to the database helper, and its banner change interval goes
 * to shared preferences. The request URL carries the base class's last-changed value and the
 * stored global password, while the array overload of updateInDB does nothing.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;

import com.zalribex.ez.database.EzSPHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;

public class SponsorDAO extends DAOBase {

    public static final String TABLE = "SponsorTable";
    public static final String ID_LOCAL = "_id";
    public static final String ID = "SponsorID";
    public static final String IMAGE = "Banner";
    public static final String CONTENT = "Content";
    public static final String MODULE_IDS = "ModuleIDs";
    public static final String IS_PROJECTSPONSOR = "IsProjectSponsor";


    public static final String CREATE_TABLE = ("CREATE TABLE IF NOT EXISTS " + TABLE
            + " (" + ID_LOCAL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ID + " TEXT, "
            + IMAGE + " TEXT, "
            + CONTENT + " TEXT, "
            + MODULE_IDS + " TEXT, "
            + IS_PROJECTSPONSOR + " TEXT);");

    public SponsorDAO(Context context) {
        // The server's SponsorID column, not the local _id, is passed to the base class as the id
        // column.
        super(context, TABLE, ID);
    }

    /**
     * Override that reads the ModuleID and SponsorID pairs of the deleted sponsor links
     * @param idArray ModuleID + SponsorID
     */
    @Override
    public void deleteIdArray(JSONArray idArray) {

        // Both arrays are sized to the input. An entry that is not an object, or that lacks a key,
        // leaves null in each slot not yet filled, and the loop moves on to the next index.
        String[] moduleIDArray = new String[idArray.length()];
        String[] sponsorIDArray = new String[idArray.length()];


        for (int i=0; i < idArray.length(); i++) {
            try {
                JSONObject sponsorObject = idArray.getJSONObject(i);
                moduleIDArray[i] = sponsorObject.getString("ModuleID");
                sponsorIDArray[i] = sponsorObject.getString("SponsorID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public String getRestURL() {
        String globalPassword = spHolder.getString("GlobalPassword");
        String URL = ("https://api.eventapp.example/Projects/" + RESTManager.PROJID + "/Sponsors?lastUpdate=" + getLastChanged() + "&globalPassword=" + globalPassword);

        return URL;
    }

    @Override
    public void updateInDB(JSONArray jsonArray) {



    }

    @Override
    public void updateInDB(JSONObject jsonObject) {
        EzSPHolder spHolder;


        JSONArray sponsorArray;
        try {
            // If "Sponsors" is missing, nothing is written. If only "BannerChangeIntervall" is
            // missing, the sponsors are already stored when the exception is caught.
            sponsorArray = jsonObject.getJSONArray("Sponsors");
            _db.updateSponsors(sponsorArray);
            spHolder = new EzSPHolder(context);
            spHolder.putString("BannerChangeIntervall", jsonObject.getString("BannerChangeIntervall"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean update() {
        return updateDBFromAPI(ResponseJSON.OBJECT);
    }
}
