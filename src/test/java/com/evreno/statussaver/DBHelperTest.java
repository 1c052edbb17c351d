/*
 * Tests DBHelper under Robolectric. It inserts name pairs and then checks that each lookup and
 * each removal matches only its own column. A name holding an apostrophe is used to check that
 * values are bound as arguments rather than pasted into the SQL.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evreno.statussaver.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final DBHelper db = new DBHelper(Screens.context());

    @Test
    public void looksUpEachNameOnlyInItsOwnColumn() {
        db.insertdata("it's.jpg", "Image_1.jpg");
        assertTrue(db.getsavesData("it's.jpg"));
        // The saved name does not match in the status column, which shows that the lookups do not
        // search both columns.
        assertFalse(db.getsavesData("Image_1.jpg"));
        assertTrue(db.getsavesDatabysavedlist("Image_1.jpg"));
        assertFalse(db.getsavesDatabysavedlist("it's.jpg"));
    }

    @Test
    public void deletesByTheSavedNameOrByTheStatusName() {
        db.insertdata("a.jpg", "Image_1.jpg");
        db.insertdata("b.mp4", "Video_2.mp4");
        db.removeBySavedName("Image_1.jpg");
        // Removing by the saved name also clears the status-name lookup for that row, while the
        // other row stays.
        assertFalse(db.getsavesData("a.jpg"));
        assertTrue(db.getsavesData("b.mp4"));
        db.removeByStatusName("b.mp4");
        assertFalse(db.getsavesDatabysavedlist("Video_2.mp4"));
    }
}
