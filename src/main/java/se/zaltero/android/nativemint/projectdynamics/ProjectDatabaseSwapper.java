/*
 * Points the app at one project by writing the same project id into the REST project field, the
 * database name and the shared-preference holder name.
 */
package se.zaltero.android.nativemint.projectdynamics;

import android.content.Context;

import com.zalribex.ez.debug.EzLog;

import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.DBConstants;
import se.zaltero.android.nativemint.database.SPConstants;

public class ProjectDatabaseSwapper {

    private Context context;
    private String TAG = getClass().getSimpleName();

    public ProjectDatabaseSwapper(Context context) {
        this.context = context;
    }

//=====================================================================================================
//  | METHODS
//=====================================================================================================
    public void setDatabasesTo(String projectID) {
        // projectID is written unchanged into all three places, with no check for null or empty,
        // and is logged afterwards.
        new RESTManager(context).PROJID = projectID;
        DBConstants.DBNAME = projectID;
        SPConstants.SpHolderName = projectID;
        EzLog.d(TAG, "DATABASE SET TO: " + projectID);
    }
}
