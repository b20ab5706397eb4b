package se.zaltero.android.nativemint.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the tab pages of Activity_ContentDisplayer. Every page has the round action ("mint")
 * button under it, a press on it calls exeButtonPress; it shows a plus (e.g. a new message) until
 * the page names another drawable with setButtonImage. A page that calls displayAutomatch gets the
 * automatch badge.
 */
public abstract class FragmentMother extends Fragment {

    protected Context context;
    private String buttonImage = "btn_circle_icon_plus";
    private boolean automatch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /** The action of the mint button while this page is shown. */
    public abstract void exeButtonPress();

    /** @param drawableName the name of a drawable resource, e.g. "ic_search" */
    public void setButtonImage(String drawableName) {
        buttonImage = drawableName;
    }

    /** The id of the button's drawable, 0 before the page is attached (the button is then hidden). */
    public int getIconDrawableRes() {
        Context c = context != null ? context : getActivity();
        if (buttonImage == null || c == null) return 0;
        return c.getResources().getIdentifier(buttonImage, "drawable", c.getPackageName());
    }

    public void displayAutomatch() {
        automatch = true;
    }

    public boolean shouldDisplayAutomatch() {
        return automatch;
    }
}
