/*
 * Writes JSON arrays into the local database through the single DBWriter built in the constructor,
 * with one method each for modules, agenda days with their date fragments, and automatch people.
 */
package se.zaltero.android.nativemint.database;

import android.content.Context;

import com.zalribex.ez.debug.EzLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.zaltero.android.nativemint.fragments.FragmentGenerator;

public class DBManager {
    DBWriter db;
    Context context;
    private final String TAG = "Updater_DB";

    public DBManager(Context context)
    {
        db = new DBWriter(context);
        this.context = context;
    }

    //Replaces the stored modules with the modules in the first entry of the "Layout"-portion.

    public void updateModulesInDB(JSONArray layoutArray)
    {
        JSONArray moduleArray;

        try
        {
            // An empty array leaves stored modules untouched. Otherwise all modules are deleted
            // first and only the inner array at index 0 is inserted, so later layout entries are
            // ignored. A JSONException partway through leaves only the modules inserted so far.
            if(layoutArray.length() > 0){
                db.deleteAllModuleData();
                db.close();
                if (layoutArray.length() > 0) {
                    // Loop all items in array
                    moduleArray = layoutArray.getJSONArray(0);
                    int moduleArraySize = moduleArray.length();
                    for (int i = 0; i < moduleArraySize; i++) {
                        db.insertModule(moduleArray.getJSONObject(i));
                        EzLog.i("RESTDBUPDATER", "Inserted Module into DB.");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {e.printStackTrace();}
    }

    //Updating collection of all agendas

    public void updateAgendasAndGenereteDateFragments(JSONArray agendaArray)
    {
        FragmentGenerator fg = new FragmentGenerator(context);
        JSONArray agendaDateFragments = fg.generateAgendaFragmentsDates(agendaArray);

        //Write the dates to database to generate the correct fragments
        db.updateFragments(agendaDateFragments);

        try
        {
            for (int i = 0, x = agendaArray.length(); i < x; i++) //For every date
            {
                JSONArray day = agendaArray.getJSONArray(i);
                for(int y= 0, z = day.length(); y < z; y++){ //For every event at a date
                    EzLog.v(TAG, "Inserting event.");
                    JSONObject agenda = day.getJSONObject(y);

                    // The day number is the outer index as a string, set on the caller's own
                    // objects before that day is written: for [[a, b], [c]], a and b get "0" and c
                    // gets "1". Fragments were written before this loop, so an exception on a
                    // later day leaves the earlier days stored.
                    agenda.put("dayno", String.valueOf(i));

                }
                db.updateAllAgendas(day);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updatePeopleAutomatch(JSONArray peopleArray){
        db.automatchPeople(peopleArray);
    }



}
