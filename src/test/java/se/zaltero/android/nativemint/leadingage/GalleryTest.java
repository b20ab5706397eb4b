/*
 * Tests the photo wall (module 5). It checks the rows built from the published photos, the pager
 * that each cell opens, and an upload with a comment that shows after the wall syncs again.
 * openWall starts the wall through Activity_Home.gotoModule and waits until rows exist.
 * publishedComments reads the comments of published photos in cursor order, which the tests treat
 * as the wall's order. pager builds Activity_Gallery_Pager from a recorded intent.
 */
package se.zaltero.android.nativemint.leadingage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.zaltero.android.nativemint.leadingage.MessagesTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import se.zaltero.android.nativemint.StandIn;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.expofinca2018.R;

/** The photo wall (module 5): the server's published photos, the pager and an upload. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Applied once around all the tests of the class.
     */
    @ClassRule
    public static final StandIn SERVER = new StandIn();

    /** Opens the wall from home and waits until it has synced and laid out its rows. */
    private static Activity_Gallery_Grid openWall(Activity_Home home) throws InterruptedException {
        // gotoModule only records the intent, so the wall is built from it on the next lines.
        home.gotoModule("5", null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Gallery_Grid.class.getName(), intent.getComponent().getClassName());
        Activity_Gallery_Grid wall = Robolectric.buildActivity(Activity_Gallery_Grid.class, intent).setup().get();
        LinearLayout rows = (LinearLayout) wall.findViewById(R.id.picture_layout);
        // Rows appear only after the wall has synced and laid out its photos.
        waitFor(() -> rows.getChildCount() > 0);
        return wall;
    }

    /**
     * Index i of the returned list is taken to be photo i on the wall and in the pager. The cursor
     * and database are closed before returning.
     */
    private static ArrayList<String> publishedComments() {
        ArrayList<String> comments = new ArrayList<>();
        DBWriter db = new DBWriter(RuntimeEnvironment.getApplication());
        Cursor c = db.getPublishedPhotos();
        while (c.moveToNext()) comments.add(c.getString(c.getColumnIndex("Comment")));
        c.close();
        db.close();
        return comments;
    }

    private static Activity_Gallery_Pager pager(Intent intent) {
        assertEquals(Activity_Gallery_Pager.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Gallery_Pager.class, intent).setup().get();
    }

    @Test
    public void wallShowsPublishedPhotosAndATapOpensThePagerThere() throws Exception {
        Activity_Gallery_Grid wall = openWall(HomeMenuTest.openHome());
        ArrayList<String> comments = publishedComments();
        assertTrue(comments.contains("Opening of the fair") && comments.contains("Hall 1"));
        // A photo that is not published must be absent from the list.
        assertFalse(comments.contains("Not yet reviewed"));

        // two photos a row; every cell opens the pager at its own photo
        LinearLayout rows = (LinearLayout) wall.findViewById(R.id.picture_layout);
        // Two photos per row, rounded up: for example, 5 photos give (5 + 1) / 2 = 3 rows, and the
        // last row has one cell.
        assertEquals((comments.size() + 1) / 2, rows.getChildCount());
        for (int i = 0; i < comments.size(); i++) {
            // Photo i sits in row i / 2 at column i % 2, so i = 3 is row 1, column 1. Child 1 of a
            // cell is the view that takes the click.
            ViewGroup cell = (ViewGroup) ((ViewGroup) rows.getChildAt(i / 2)).getChildAt(i % 2);
            cell.getChildAt(1).performClick();
            // Each click records an intent whose pos extra is the photo's own index.
            assertEquals(i, shadowOf(wall).getNextStartedActivity().getIntExtra("pos", -1));
        }

        int opening = comments.indexOf("Opening of the fair");
        ViewGroup cell = (ViewGroup) ((ViewGroup) rows.getChildAt(opening / 2)).getChildAt(opening % 2);
        // The frame drawable has alpha 0, so it does not cover the photo.
        assertEquals(0, cell.getChildAt(1).getBackground().getCurrent().getAlpha()); // the frame leaves the photo seen
        cell.getChildAt(1).performClick();
        Activity_Gallery_Pager pager = pager(shadowOf(wall).getNextStartedActivity());
        // The pager opens at the same index as the cell and shows that photo's comment.
        assertEquals(opening, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Opening of the fair", ((TextView) pager.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void uploadWithACommentShowsAfterTheNextSync() throws Exception {
        Activity_Home home = HomeMenuTest.openHome();
        // Signs in before the wall opens, so the upload is made as this user.
        assertTrue(new ProfileManager(home).signInToMint("ana@example.com", "ana2018"));
        Activity_Gallery_Grid wall = openWall(home);
        // The count before the upload; afterwards one more photo is expected.
        int before = publishedComments().size();

        // the camera button opens the picture chooser; the camera writes the temp file
        wall.findViewById(R.id.top_bar_right).performClick();
        Intent chooser = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wall reads the picture from mint_temp_picture.png in external storage, so the test
        // writes a 300 by 200 PNG there as the camera would.
        File picture = new File(Environment.getExternalStorageDirectory(), "mint_temp_picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data; the wall takes the picture from the temp file.
        shadowOf(wall).receiveResult(chooser, Activity.RESULT_OK, null);

        // nanoTime makes the comment unique, so it cannot match a photo uploaded by an earlier
        // test against the same shared server.
        String comment = "Stand B7 " + System.nanoTime();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cameracomment_edittext)).setText(comment);
        dialog.findViewById(R.id.cameracomment_btn_upload).performClick();
        String success = wall.getString(R.string.com_itmmobile_mint_gallery_grid_upload_picture_success);
        // The success toast marks the end of the upload.
        waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));

        // the next visit syncs it in: newest first
        wall = openWall(home);
        ArrayList<String> comments = publishedComments();
        assertEquals(before + 1, comments.size());
        assertEquals(comment, comments.get(0));
        ((ViewGroup) ((ViewGroup) ((LinearLayout) wall.findViewById(R.id.picture_layout)).getChildAt(0)).getChildAt(0))
                .getChildAt(1).performClick();
        Activity_Gallery_Pager pager = pager(shadowOf(wall).getNextStartedActivity());
        assertEquals(comment, ((TextView) pager.findViewById(R.id.comment)).getText().toString());
    }
}
