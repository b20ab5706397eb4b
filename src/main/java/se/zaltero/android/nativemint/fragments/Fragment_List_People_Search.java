/*
 * Shows a list of people filtered by a user-type code given to newInstance, with a search button
 * that either opens a search dialog or clears the current search. onCreateView reads the theme and
 * the stored "SearchPersonActive" flag, loads the people of that type, builds an Adapter_Person
 * and makes each row tap open a person dialog. The search dialog reports back through
 * interestingEvent, which marks the search active, swaps the button icon and asks the host
 * Activity_ContentDisplayer to update its adapters. exeButtonPress either opens that dialog or
 * clears the stored search words and flag.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.debug.EzLog;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Person;
import se.zaltero.android.nativemint.adapters.Person;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.database.dao.UserDAO;
import se.zaltero.android.nativemint.dialogs.Dialog_People_Search;
import se.zaltero.android.nativemint.dialogs.Dialog_Person;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.interfaces.InterestingEvent;
import se.zaltero.android.nativemint.leadingage.Activity_ContentDisplayer;

public class Fragment_List_People_Search extends FragmentMother implements
        InterestingEvent {

    private final String TAG = this.getClass().getSimpleName();
    FragmentActivity activity;
    /**
     * Copied from the stored "SearchPersonActive" flag when the view is created. It decides both
     * the button icon and what exeButtonPress does.
     */
    boolean searchIsActive;
    EzSPHolder spHolder;
    int adapterType;
    Animation fadeIn;
    ListView listView;
    String color, userType;
    Adapter_Person adapter;
    /**
     * Theme number read from preferences. Only theme 1 changes the button image in setButtonIcon.
     */
    int theme;

    /**
     * The user type is stored under the "userType" argument and read back in onCreateView. The
     * fragment must be built through this factory, or getArguments() has no value there.
     */
    public static Fragment newInstance(String userType) {
        Fragment f = new Fragment_List_People_Search();

        Bundle args = new Bundle();
        args.putString("userType", userType);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_search, null);

        spHolder = new EzSPHolder(getActivity());
        theme = spHolder.getInt("theme");
        searchIsActive = spHolder.getBoolean("SearchPersonActive");
        userType = getArguments().getString("userType");
        // The cast requires the host activity to be an Activity_ContentDisplayer; any other host
        // throws ClassCastException here.
        color = ((Activity_ContentDisplayer) getActivity()).moduleColor;

        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_fade_in);

        listView = (ListView) root.findViewById(R.id.listView);

        color = ((Activity_ContentDisplayer) getActivity()).moduleColor;

        displayAutomatch();
        int theme = this.theme;

        ArrayList<Person> peopleArray = new AdapterContentLoader(getActivity())
                .getPeopleByUserType(userType, "");

        // No people stored locally: reset the last-changed marker so users are fetched again
        if (peopleArray != null && peopleArray.size() < 1) {
            RESTManager mRest = new RESTManager(getActivity());
            UserDAO userDAO = new UserDAO(getActivity());
            userDAO.resetLastChanged();
        }

        // The automatch preference is inverted below: when automatch is true, headers are left out
        // of the list; otherwise they are included.
        boolean includeHeaders = new EzSPHolder(getActivity()).getBoolean("automatch");

        if (includeHeaders == true) {
            includeHeaders = false;
        } else {
            includeHeaders = true;
        }
        String adapteruserTypeName = "";
        // Maps the type code to the adapter's type name: "0" gives "people", "1" gives "exibitor"
        // and "3" gives "speaker". Any other code, such as "2", keeps the empty string.
        if (userType.equals("0")) {
            adapteruserTypeName = "people";
        } else if (userType.equals("1")) {
            adapteruserTypeName = "exibitor";
        } else if (userType.equals("3")) {
            adapteruserTypeName = "speaker";
        }

        adapter = new Adapter_Person(
                getActivity(), peopleArray,
                color, includeHeaders, false, adapteruserTypeName, userType, 0);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {

                Person person = (Person) adapter.getAdapter().getItem(position);

                // Header rows and the row whose id equals the signed-in profile's ID do nothing.
                // Every other row opens Dialog_Person, with this fragment passed in as its event
                // listener.
                if (!person.getId().equals("header") && !person.getId().equals(new ProfileManager(getActivity()).getID())) {
                    Dialog_Person dialogPerson = new Dialog_Person(getActivity(),
                            person.getId(), color,
                            Fragment_List_People_Search.this, false);
                    dialogPerson.show();

                }

            }
        });

        // Clears the "fulhaxxMessagesIsVisible" flag each time the view is created.
        new EzSPHolder(getActivity()).putBoolean("fulhaxxMessagesIsVisible", false);

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the icon each time the fragment starts, so the button matches searchIsActive.
        setButtonIcon();

    }

    /**
     * Only theme 1 sets an image: the minus icon while a search is active and the search icon
     * otherwise. Other themes leave the button as it is.
     */
    private void setButtonIcon() {
        EzLog.d(TAG, "Resource string should be set NOW! by setButtonIcon()");

        if (searchIsActive) {
            switch (theme) {
                case 1:
                    setButtonImage("btn_circle_icon_minus");
                    break;
                default:

                    break;

            }
        } else {
            switch (theme) {
                case 1:
                    setButtonImage("ic_search");
                    break;
                default:

                    break;

            }
        }

    }

    @Override
    public void interestingEvent() {
        // The search dialog calls this after a search. Only the in-memory flag is set here; the
        // stored flag is not written.
        searchIsActive = true;
        setButtonIcon();
        ((Activity_ContentDisplayer) getActivity()).updateAdapters();
        // Replays the fade-in on the list after the host updates it.
        listView.startAnimation(fadeIn);

    }

    @Override
    public void exeButtonPress() {
        if (!searchIsActive) {

            int dialogType = 0;

            // Dialog type 2 is used only when userType is exactly "speakers"; every other value
            // gives type 1.
            if (userType.equals("speakers")) {
                dialogType = 2;
            } else {
                dialogType = 1;
            }

            Dialog_People_Search dialog = new Dialog_People_Search(getActivity(), this, dialogType, color);
            dialog.show();
        } else {

            // Clearing a search resets the stored flag, the in-memory flag and the icon. It then
            // deletes the stored search words and sets "updateadapters" before the host updates
            // its adapters.
            spHolder.putBoolean("SearchPersonActive", false);
            searchIsActive = false;
            setButtonIcon();
            EzLog.d(TAG, "SEARCH IS INACTIVEATED!");
            spHolder.delete("userSearchPersonWords");
            spHolder.putBoolean("updateadapters", true);

            ((Activity_ContentDisplayer) getActivity()).updateAdapters();
            listView.startAnimation(fadeIn);

        }
    }

}
