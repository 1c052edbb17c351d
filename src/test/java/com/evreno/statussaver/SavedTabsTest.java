/*
 * Runs identical checks on the Saved tab (2) and the Favorites tab (3), which list the same saved
 * folder. Both must show newest first, mark videos, open the right viewer, and multi-select, share
 * and delete. open(tab) rebuilds storage and the main screen for each pass of a loop, so the
 * fields always describe the current tab. A separate test shows that a copy made on the Videos tab
 * appears in the Saved list after swiping to it.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.evreno.statussaver.activity.SaveImageViewerActivity;
import com.evreno.statussaver.activity.VideoViewerActivity;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

/** The Saved tab (third) and the Favorites tab (fourth) show the same saved folder. */
@RunWith(RobolectricTestRunner.class)
public class SavedTabsTest {
    private File oldImage;
    private File video;
    private File newImage;
    private MainActivity activity;
    private Fragment fragment;
    private GridView grid;

    private void open(int tab) throws Exception {
        Screens.reset();
        // Names carry the tab number because reset leaves the database as it is. Distinct names
        // keep the second pass's records apart from the first's.
        oldImage = Screens.saveStatus(tab + "a.jpg", 20);
        video = Screens.saveStatus(tab + "b.mp4", 10);
        newImage = Screens.saveStatus(tab + "c.png", 1);
        activity = Screens.startMain();
        fragment = Screens.tab(activity, tab);
        grid = Screens.grid(fragment, R.id.gvsavedlist);
    }

    @Test
    public void listsSavedCopiesNewestFirstWithVideosMarked() throws Exception {
        for (int tab = 2; tab <= 3; tab++) {
            open(tab);
            assertEquals(3, grid.getAdapter().getCount());
            // The order is c.png (1 min), b.mp4 (10), a.jpg (20), so only cell 1, the video, shows
            // the video mark.
            assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imgVideo).getVisibility());
            assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.imgVideo).getVisibility());
            assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.imgVideo).getVisibility());
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.llnomedia).getVisibility());
        }
        // After the tab-3 pass both lists hold that pass's files. reset emptied them, and swiping
        // to tab 3 passes through tab 2, which fills mRecentStatus.
        assertEquals(newImage.getName(), Constants.mfavstatus.get(0).getName());
        assertEquals(oldImage.getName(), Constants.mRecentStatus.get(2).getName());
    }

    @Test
    public void aCopySavedFromTheVideosTabIsListedWhenTheUserSwipesOnToSaved() throws Exception {
        // One saved image plus two video statuses. Cell 0 on the Videos tab is c.mp4, the newer
        // one.
        Screens.reset();
        Screens.saveStatus("a.jpg", 20);
        Screens.putStatus("b.mp4", 2);
        Screens.putStatus("c.mp4", 1);
        activity = Screens.startMain();
        Screens.grid(Screens.tab(activity, 1), R.id.gvvideolist).getChildAt(0).findViewById(R.id.imgdownload).performClick();
        // A count of 2, the earlier copy plus the new one, shows the Saved list reflects a copy
        // made after the screen started.
        assertEquals(2, Screens.grid(Screens.tab(activity, 2), R.id.gvsavedlist).getAdapter().getCount());
    }

    @Test
    public void tapOpensTheImageViewerOnTheImageOrTheVideoViewerInSavedMode() throws Exception {
        for (int tab = 2; tab <= 3; tab++) {
            open(tab);
            // Cell 2 is the oldest image. Among the images alone (c.png, a.jpg) it sits at index
            // 1.
            grid.performItemClick(grid.getChildAt(2), 2, 2);
            Intent image = shadowOf(activity).getNextStartedActivity();
            assertEquals(SaveImageViewerActivity.class.getName(), image.getComponent().getClassName());
            assertEquals(1, image.getIntExtra(Constants.IMG_POS, -1));

            // Cell 1 is the video. It goes to the video viewer with the saved copy's path and name
            // instead of a position.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            Intent player = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoViewerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(video.getPath(), player.getStringExtra(Constants.VIDEOPATH));
            assertEquals(video.getName(), player.getStringExtra(Constants.VIDEONAME));
            // The flag defaults to false, so it must be set explicitly to pass.
            assertTrue(player.getBooleanExtra(Constants.FROM_ALL_STATUS, false));
        }
    }

    @Test
    public void multiSelectTogglesAllSharesContentUrisAndDeletes() throws Exception {
        for (int tab = 2; tab <= 3; tab++) {
            open(tab);
            grid.setItemChecked(0, true);
            Screens.actionItem(fragment, R.id.menu_select_all);
            assertEquals(3, grid.getCheckedItemCount());
            Screens.actionItem(fragment, R.id.menu_select_all);
            assertEquals(0, grid.getCheckedItemCount());

            // Positions 0 and 1 are the new image and the video. Both are shared as content URIs.
            grid.setItemChecked(0, true);
            grid.setItemChecked(1, true);
            Screens.actionItem(fragment, R.id.menu_share);
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals(2, uris.size());
            assertEquals("content", uris.get(0).getScheme());
            assertEquals("content", uris.get(1).getScheme());

            grid.setItemChecked(0, true);
            grid.setItemChecked(1, true);
            // Deleting them leaves only the old image. The video's saved record goes while the old
            // image's stays.
            Screens.actionItem(fragment, R.id.menu_delete);
            assertEquals(1, grid.getAdapter().getCount());
            assertFalse(newImage.exists() || video.exists());
            assertTrue(oldImage.exists());
            DBHelper db = new DBHelper(activity);
            assertFalse(db.getsavesDatabysavedlist(video.getName()));
            assertTrue(db.getsavesDatabysavedlist(oldImage.getName()));
        }
    }
}
