/*
 * Checks that a second track update replaces rows by TrackID in place instead of duplicating them,
 * and that tracks absent from the update are kept.
 */
package se.zaltero.android.nativemint.database;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBWriterTest {

    @Test
    public void tracksFromTheServerAreReadBackAndUpdatedInPlace() throws Exception {
        DBWriter db = new DBWriter(RuntimeEnvironment.getApplication());
        db.updateAgendaTracks(new JSONArray("[{\"TrackID\":\"1\",\"Name\":\"Investment\",\"Color\":\"#E4572E\",\"SortOrder\":\"1\"},"
                + "{\"TrackID\":\"2\",\"Name\":\"Residential\",\"Color\":\"#2A9D8F\",\"SortOrder\":\"2\"}]"));
        // The second batch holds only track 1, renamed; track 2 is absent from it.
        db.updateAgendaTracks(new JSONArray("[{\"TrackID\":\"1\",\"Name\":\"Investing\",\"Color\":\"#E4572E\",\"SortOrder\":\"1\"}]"));

        Cursor all = db.getAllTracks();
        // Still two rows: track 1 is not duplicated and track 2 is not deleted by its absence.
        assertEquals(2, all.getCount());
        all.close();
        Cursor track = db.getTrackByID("1");
        assertTrue(track.moveToFirst());
        // The row for track 1 now carries the new name.
        assertEquals("Investing", track.getString(track.getColumnIndex("Name")));
        track.close();
    }
}
