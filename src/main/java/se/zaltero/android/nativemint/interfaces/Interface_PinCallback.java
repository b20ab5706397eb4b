package se.zaltero.android.nativemint.interfaces;

/** Opens the content of a map pin. */
public interface Interface_PinCallback {

    void loadPinDialog(int pinID, boolean onlyOneItem);
}
