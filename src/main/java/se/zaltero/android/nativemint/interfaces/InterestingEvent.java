package se.zaltero.android.nativemint.interfaces;

/** Told when something the screen shows has changed, so it can reload. */
public interface InterestingEvent {

    void interestingEvent();
}
