package se.zaltero.android.nativemint.interfaces;

/** Told when a profile field was edited; what tells which field. */
public interface Callback_ProfileUpdate {

    void updateProfile(int what, String data);
}
