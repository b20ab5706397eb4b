package se.zaltero.android.nativemint.interfaces;

/** Told when the left menu's list must be reloaded. */
public interface MenuLeftUpdateListener {

    void onMenuLeftListUpdate();
}
