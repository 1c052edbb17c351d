/*
 * Opens the saved-image viewer from the Saved tab and checks what it does to the current image.
 * Delete, WhatsApp, share and set-as each act on that image, and up and back close the screen.
 * setUp saves a.jpg, b.mp4 and c.png through the auto-save path with ages 20, 10 and 1 minutes.
 * The tab therefore lists c.png, b.mp4, a.jpg, and the tap on cell 2 opens a.jpg. Every button is
 * pressed with a real touch through Screens.tap, so it must also be laid out on screen.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.evreno.statussaver.activity.SaveImageViewerActivity;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveImageViewerTest {
    private File older;
    private File newer;
    private SaveImageViewerActivity viewer;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        older = Screens.saveStatus("a.jpg", 20);
        Screens.saveStatus("b.mp4", 10);
        newer = Screens.saveStatus("c.png", 1);
        MainActivity main = Screens.startMain();
        GridView grid = Screens.grid(Screens.tab(main, 2), R.id.gvsavedlist);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        viewer = Screens.follow(main, SaveImageViewerActivity.class);
        pager = viewer.findViewById(R.id.pager);
    }

    /**
     * The return is the next intent the viewer started, or null if the tap started nothing.
     */
    private Intent click(int id) {
        Screens.tap(viewer.findViewById(id));
        return shadowOf(viewer).getNextStartedActivity();
    }

    @Test
    public void opensOnTheTappedImageAmongTheSavedImagesOnly() {
        // Two pages and not three, since the video is left out. a.jpg sits at index 1 after c.png.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void deleteRemovesTheImageAndItsRecordAndClosesAfterTheLast() {
        // The first delete removes a.jpg, the current image, and its record, but c.png keeps its
        // own. One page is left and the screen stays open.
        click(R.id.btnDelete);
        assertFalse(older.exists());
        DBHelper db = new DBHelper(viewer);
        assertFalse(db.getsavesDatabysavedlist(older.getName()));
        assertTrue(db.getsavesDatabysavedlist(newer.getName()));
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(viewer.isFinishing());

        // Deleting the last remaining image finishes the viewer.
        click(R.id.btnDelete);
        assertFalse(newer.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void whatsAppShareAndSetAsHandOnTheImageAsContentUri() {
        // Until the package is installed, the button only shows a toast. After installation, the
        // intent targets that package with a content URI of a.jpg.
        click(R.id.btnWhatsApp);
        assertEquals(Constants.WHATSAPP_NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        Screens.installWhatsApp();
        Intent toWhatsApp = click(R.id.btnWhatsApp);
        assertEquals(Constants.WHATSAPP_PKG, toWhatsApp.getPackage());
        Uri image = toWhatsApp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertTrue(image.getPath().endsWith(older.getName()));

        // Share wraps its send intent in a chooser, so the URI is read from the inner intent and
        // must match the WhatsApp one.
        Intent share = click(R.id.btnShare).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Set-as passes the same URI as the data of an attach-data intent inside a chooser.
        Intent attach = click(R.id.btnprofile).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(image, attach.getData());
    }

    @Test
    public void backAndUpCloseTheScreen() {
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
        // A second viewer built from the same intent tests back on its own, since the first is
        // already finishing.
        SaveImageViewerActivity again = Robolectric.buildActivity(SaveImageViewerActivity.class, viewer.getIntent()).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
