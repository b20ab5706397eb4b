/*
 * Turns each fling into a single D-pad key press, so the Gallery's own key handling moves one item
 * instead of scrolling by the fling's speed.
 */
package se.zaltero.android.nativemint.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/** A Gallery that a fling moves by one picture only. */
@SuppressWarnings("deprecation")
public class SingleFlipGallery extends Gallery {

    public SingleFlipGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive velocityX is a swipe to the right, which asks for the previous picture, hence
        // DPAD_LEFT.
        int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        return true;
    }
}
