package se.zaltero.android.nativemint.interfaces;

/** Told when the right menu's list must be reloaded. */
public interface MenuRightUpdateListener {

    void onMenuRightListUpdate();
}
