/*
 * Shows one sponsor banner at a time in a full-size ImageView and rotates through them on a
 * main-thread Handler while not paused. loadSponsors reads a module's sponsor rows from the
 * database into two parallel lists, banners and contents. Only rows whose Banner decodes to a
 * bitmap are kept, so the same index points to a banner and its content. The view starts hidden
 * and paused, so rotation begins only after setPaused(false). A tap opens the current banner's
 * Content in a web view dialog.
 */
package se.zaltero.android.nativemint.custom;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalribex.ez.database.EzSPHolder;
import com.zalribex.ez.dialogs.Ez_Dialog_WebView;
import com.zalribex.ez.graphics.EzGraphicsFactory;

import java.util.ArrayList;

import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.SPConstants;

/**
 * The sponsor banner strip: shows the banners of a module's sponsors one after another, every
 * "BannerChangeIntervall" seconds; a tap opens the shown sponsor's Content page.
 */
public class SponsorContainer extends FrameLayout implements View.OnClickListener {

    private static final int DEFAULT_INTERVAL_SECONDS = 5;

    private final ImageView banner;
    private final ArrayList<Bitmap> banners = new ArrayList<Bitmap>();
    private final ArrayList<String> contents = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int current = 0;
    /**
     * Starts true so the turn runnable does nothing until setPaused(false) is called.
     */
    private boolean paused = true;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the cycle, so after a pause, or with fewer than two
            // banners, only setPaused(false) starts it again.
            if (paused || banners.size() < 2) return;
            // Wraps around: with 3 banners, current 2 moves to (2+1)%3 = 0.
            show((current + 1) % banners.size());
            handler.postDelayed(this, getIntervalMillis());
        }
    };

    public SponsorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new ImageView(context);
        banner.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        banner.setOnClickListener(this);
        setVisibility(View.GONE);
    }

    /** Reads the sponsors of moduleID (and the project sponsors) and shows the first. */
    public void loadSponsors(String moduleID) {
        // Clearing first makes a reload replace the previous module's banners rather than add to
        // them.
        banners.clear();
        contents.clear();
        DBWriter db = new DBWriter(getContext());
        Cursor c = db.getSponsorsForModuleID(moduleID);
        if (c.moveToFirst()) {
            do {
                String image = c.getString(c.getColumnIndex("Banner"));
                // An empty or missing Banner, or one that fails to decode, skips the whole row,
                // and its Content is skipped with it.
                Bitmap bm = image == null || image.equals("") ? null : new EzGraphicsFactory().decodeImageByteStringtoBitmap(image);
                if (bm != null) {
                    banners.add(bm);
                    contents.add(c.getString(c.getColumnIndex("Content")));
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        setVisibility(hasSponsors() ? View.VISIBLE : View.GONE);
        if (hasSponsors()) show(0);
    }

    public boolean hasSponsors() {
        return !banners.isEmpty();
    }

    /** Stops (true) or restarts (false) the turning of the banners. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        // Removing first keeps at most one turn pending, so repeated setPaused(false) calls do not
        // speed up the rotation.
        handler.removeCallbacks(turn);
        if (!paused) handler.postDelayed(turn, getIntervalMillis());
    }

    @Override
    public void onClick(View v) {
        if (!hasSponsors()) return;
        String content = contents.get(current);
        if (content != null && !content.equals("")) new Ez_Dialog_WebView(getContext(), content).show();
    }

    private void show(int index) {
        current = index;
        banner.setImageBitmap(banners.get(index));
    }

    private long getIntervalMillis() {
        int seconds = DEFAULT_INTERVAL_SECONDS;
        try {
            seconds = Integer.parseInt(new EzSPHolder(getContext()).getString(SPConstants.SPONSOR_CHANGE_INTERVALL).trim());
        } catch (NumberFormatException e) {
            // none stored yet
        }
        // Values below 1 become 1 second. Text that does not parse keeps the 5-second default,
        // e.g. "0" gives 1000 ms and "abc" gives 5000 ms.
        return Math.max(1, seconds) * 1000L;
    }
}
