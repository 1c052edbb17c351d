/*
 * Tests ImageViewerActivity under Robolectric, opened by tapping the second cell of the images
 * tab's grid while three statuses exist and a.jpg is already recorded as saved. It checks that the
 * pager holds all three images and opens on the tapped one, and that the save and saved controls
 * follow the page shown. It also checks that saving copies the file and records it, that a missing
 * source keeps the save offered, and that the WhatsApp, share and set-as actions send content
 * Uris. Finally, back and up must both finish the screen.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.evreno.statussaver.activity.ImageViewerActivity;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private ImageViewerActivity viewer;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.putStatus("a.jpg", 3);
        Screens.putStatus("b.jpg", 2);
        Screens.putStatus("c.jpg", 1);
        // This row marks a.jpg as already saved, so the screen should show the saved controls when
        // a.jpg is the page in view.
        new DBHelper(Screens.context()).insertdata("a.jpg", "Image_1.jpg");
        MainActivity main = Screens.startMain();
        GridView grid = Screens.grid(Screens.tab(main, 0), R.id.gvimagelist);
        // Grid position 1 opens b.jpg, as the WhatsApp test's path check shows.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        viewer = Screens.follow(main, ImageViewerActivity.class);
        pager = viewer.findViewById(R.id.pager);
    }

    private void click(int id) {
        viewer.findViewById(id).performClick();
        // The helper waits for Screens.idle to return after each click, before the assertions read
        // the views or the toasts.
        Screens.idle();
    }

    private int visibility(int id) {
        return viewer.findViewById(id).getVisibility();
    }

    @Test
    public void opensOnTheTappedImageAndShowsTheSavedStateOfThePageShown() {
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // llDownload is the save control for an unsaved image, and llDownload1 is its
        // already-saved counterpart; exactly one of them is visible.
        assertEquals(View.VISIBLE, visibility(R.id.llDownload));
        assertEquals(View.GONE, visibility(R.id.llDownload1));

        // Only a.jpg has a saved row, so page 2, which shows the saved controls, is the page
        // holding a.jpg.
        pager.setCurrentItem(2, false);
        Screens.idle();
        assertEquals(View.GONE, visibility(R.id.llDownload));
        assertEquals(View.VISIBLE, visibility(R.id.llDownload1));
    }

    @Test
    public void saveCopiesTheImageAndThenSaysItIsSaved() {
        click(R.id.btnDownload);
        // A successful save leaves exactly one file in the saved folder and a row for b.jpg, and
        // then switches the page to its saved controls.
        assertEquals(1, Screens.savedFolder().listFiles().length);
        assertTrue(new DBHelper(viewer).getsavesData("b.jpg"));
        assertEquals(Constants.IMG_DOWNLOAD, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.llDownload1));
        click(R.id.btnDownload1);
        // Tapping the saved control only shows a message; it does not copy again.
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveOfAStatusGoneFromStorageKeepsOfferingTheSave() {
        // With the source deleted, the save fails, and the unsaved controls stay visible.
        new File(Screens.statusFolder(), "b.jpg").delete();
        click(R.id.btnDownload);
        assertEquals(View.VISIBLE, visibility(R.id.llDownload));
        assertEquals(View.GONE, visibility(R.id.llDownload1));
    }

    @Test
    public void whatsAppGetsTheImageOnlyWhenInstalled() {
        click(R.id.btnWhatsApp);
        // Before WhatsApp is installed, the button only shows a message and starts nothing.
        assertEquals(Constants.WHATSAPP_NOT_INSTALLED, ShadowToast.getTextOfLatestToast());

        Screens.installWhatsApp();
        click(R.id.btnWhatsApp);
        Intent send = shadowOf(viewer).getNextStartedActivity();
        // The send intent is aimed at the WhatsApp package and carries the shown image as its
        // stream.
        assertEquals(Constants.WHATSAPP_PKG, send.getPackage());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.getPath().endsWith("b.jpg"));
    }

    @Test
    public void shareAndSetAsOfferTheImageAsContentUri() {
        click(R.id.btnShare);
        // The share intent is wrapped in a chooser, so the send intent sits in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());

        click(R.id.btnprofile);
        // Set-as is started for a result and wraps an ACTION_ATTACH_DATA intent whose data is the
        // same content Uri that the share used.
        Intent attach = shadowOf(viewer).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(image, attach.getData());
    }

    @Test
    public void backAndUpCloseTheScreen() {
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        MainActivity main = Screens.startMain();
        GridView grid = Screens.grid(Screens.tab(main, 0), R.id.gvimagelist);
        // The second half opens the first grid cell on a fresh main screen, so that the up button
        // is tested on an activity that has not been finished.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ImageViewerActivity again = Screens.follow(main, ImageViewerActivity.class);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }
}
