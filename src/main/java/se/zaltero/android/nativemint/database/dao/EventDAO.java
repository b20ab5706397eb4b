/*
 * Fetches the signed-in user's event list and passes it to DBWriter.updateAllEvents. The class
 * mirrors the DAOBase methods but does not extend it, so it has no last-changed stamp and no
 * status-code check. getUserEvents does the work, while update always returns false.
 */
package se.zaltero.android.nativemint.database.dao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.zalribex.ez.connection.EzHttp;
import com.zalribex.ez.database.EzSPHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;

public class EventDAO {
    protected DBWriter _db;
    protected Context context;
    protected EzSPHolder spHolder;
    /**
     * Supplies the user name and password used for basic auth in getUserEvents.
     */
    private ProfileManager profileMgr;

    public EventDAO(Context context) {
        this.context = context;
        this._db = new DBWriter(context);
        this.spHolder = new EzSPHolder(context);
        this.profileMgr = new ProfileManager(context);
    }

    public String getRestURL() {

        String globalPassword;
        globalPassword = spHolder.getString("GlobalPassword");

        // lastUpdate is always empty. The stored global password is URL encoded before it is appended.
        return "https://api.eventplatform.example/Projects/" + RESTManager.PROJID + "/myprofile?lastUpdate=&globalPassword=" + Uri.encode(globalPassword);
    }

    public void updateInDB(JSONArray array) {
        _db.updateAllEvents(array);
    }

    /**
     * Does nothing, because this endpoint's body is read only as an array.
     */
    public void updateInDB(JSONObject object) {}

    public boolean update() {
        return false;
    }

    /**
     * Runs on the calling thread and is skipped when offline or when the stored user name is
     * empty. It returns true only after the body parsed as a JSON array and was handed to
     * updateInDB. A null body or a body that isn't an array is caught and gives false.
     */
    public boolean getUserEvents() {
        boolean inserted = false;

        if (networkAvailable() && !profileMgr.getUserName().equals("")) {
            try {
                String inResponse = EzHttp.getInstance(context).getWithAuth(getRestURL(),profileMgr.getB64Auth(profileMgr.getUserName(), profileMgr.getPassword()));
                JSONArray msgArray = new JSONArray(inResponse);
                updateInDB(msgArray);
                inserted = true;
            } catch (NullPointerException ne){
                ne.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return inserted;
    }


    /**
     * Returns true when there is an active network that is connected or connecting.
     */
    protected boolean networkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }
}
