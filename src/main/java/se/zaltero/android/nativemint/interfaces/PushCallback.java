package se.zaltero.android.nativemint.interfaces;

/** Told when the push message dialog is dismissed. */
public interface PushCallback {

    void onDismiss();
}
