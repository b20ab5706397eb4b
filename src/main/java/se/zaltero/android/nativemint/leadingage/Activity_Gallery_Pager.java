/*
 * Loads the published photos from the database once in onCreate, then bindViews finds the views.
 * setupContent then connects the adapter, the circle indicator and a page listener that keeps the
 * comment below the photo in step with the current page.
 */
package se.zaltero.android.nativemint.leadingage;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import se.zaltero.android.nativemint.adapters.Adapter_Gallery_Pager;
import se.zaltero.android.nativemint.adapters.Photo;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;
import se.zaltero.android.nativemint.other.Utils;

/**
 * Full-screen pager over the published photos, as the grid lists them, starting at the "pos"
 * extra. The current photo's comment is shown under it.
 */
public class Activity_Gallery_Pager extends BaseMenuActivity {

    private ViewPager pager;
    private CirclePageIndicator indicator;
    private Adapter_Gallery_Pager adapter;
    private DBWriter db;
    /**
     * Loaded once in onCreate, in cursor order; page positions and the grid's pos extra both index
     * into this list.
     */
    private ArrayList<Photo> photos;
    private LinearLayout commentLayout;
    private TextView comment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_pager);

        // Only a back button is shown, on the left; the header extra comes from the grid.
        setupTopBar(getIntent().getStringExtra("header"), ButtonType.BACK, getMenuButtonListener("left"), ButtonType.NONE, null, 2, 2);

        // Create the db writer
        db = new DBWriter(this);
        // photos must be loaded before setupContent, which hands the list to the adapter and to
        // setComment.
        photos = getPhotos();

        // Bind views with the layout
        bindViews();

        // Setup and show the content
        setupContent();

    }

    private void setupContent() {

        // Setup the fragments
        adapter = new Adapter_Gallery_Pager(getSupportFragmentManager(), photos);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // The indicator moves the pager to pos. pos must be a valid index into photos, because
        // setComment below reads that element.
        indicator.setCurrentItem(getIntent().getIntExtra("pos", 0));

        // Setup indicator circles
        indicator.setFillColor(new Utils(this).getThemeColor("ThemeColor"));
        indicator.setRadius(10);
        indicator.setStrokeColor(this.getResources().getColor(R.color.GrayMedium));
        indicator.setStrokeWidth(3f);

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setComment(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
        };
        // Registered on the indicator, which takes the pager's page-change callback and forwards
        // it here.
        indicator.setOnPageChangeListener(listener);
        // The first page's comment is set directly, without waiting for a page change.
        setComment(getIntent().getIntExtra("pos", 0));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides or shows the top bar and the comment area together, taking the top bar's visibility as
     * the current state.
     */
    public void toggleUI() {

        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
        }

    }

    private void bindViews() {

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        comment = (TextView) findViewById(R.id.comment);

    }

    private void setComment(int position) {

        // An empty comment hides the text view entirely, so no blank line shows under the photo.
        if (photos.get(position).getComment().length() > 0) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(photos.get(position).getComment());
        } else {
            comment.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the same published-photo query and columns as the grid, so the indexes match whenever
     * both reads see the same rows in the same order.
     */
    private ArrayList<Photo> getPhotos() {

        ArrayList<Photo> photos = new ArrayList<Photo>();
        Cursor c = db.getPublishedPhotos();
        if (c.moveToFirst()) {
            do {

                // Add photos
                String base64 = c.getString(c.getColumnIndex("Picture"));
                String id = c.getString(c.getColumnIndex("PictureID"));
                String comment = c.getString(c.getColumnIndex("Comment"));
                String dateCreated = c.getString(c.getColumnIndex("DateCreated"));

                photos.add(new Photo(base64, id, comment, dateCreated));

            } while (c.moveToNext());
        }
        c.close();

        return photos;

    }

    @Override
    protected View.OnClickListener getMenuButtonListener(final String button) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The left back button just closes the pager.
                if (button.equals("left")) {
                    finish();
                }

            }
        };
        return listener;
    }

    @Override
    public void questionAnswerRestartDownloadSplash(boolean pressedYes) {

    }

}
