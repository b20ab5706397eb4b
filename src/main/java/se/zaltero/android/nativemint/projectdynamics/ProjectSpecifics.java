package se.zaltero.android.nativemint.projectdynamics;

import android.content.Context;

import com.zalribex.ez.database.EzSPHolder;

import se.zaltero.android.nativemint.database.SPConstants;
import se.zaltero.android.nativemint.expofinca2018.R;

/** Settings that differ from one project's build to another, read from the app's resources. */
public class ProjectSpecifics {

    private final Context context;

    public ProjectSpecifics(Context context) {
        this.context = context;
    }

    /** Stores this project's push keys where the start-up reads them. */
    public void setParseKeys() {
        EzSPHolder spHolder = new EzSPHolder(context);
        spHolder.putString(SPConstants.PARSEPUSH_APPID, context.getString(R.string.ParsePushAppID));
        spHolder.putString(SPConstants.PARSEPUSH_CLIENTKEY, context.getString(R.string.ParsePushClientKey));
    }

    /** Whether exhibitors (and user type 1) are listed to visitors who have not signed in. */
    public boolean noLoginShowExhibitors() {
        return context.getString(R.string.noLoginShowExhibitors).equals("true");
    }
}
