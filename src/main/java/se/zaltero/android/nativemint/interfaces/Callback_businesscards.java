package se.zaltero.android.nativemint.interfaces;

/** Told when scanned business cards were synced. */
public interface Callback_businesscards {

    void updateBusinesscards();
}
