package se.zaltero.android.nativemint.interfaces;

/** Opens a module picked from the menu grid. */
public interface Interface_MenuShortCut {

    void triggerMenuShortcut(String moduleID);
}
