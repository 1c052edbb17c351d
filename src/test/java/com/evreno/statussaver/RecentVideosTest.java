/*
 * Runs the Images checks against the Videos tab. The tab must list only the three video files,
 * newest first, and open the video viewer in its non-saved mode. A saved copy must keep its file
 * extension. A single test runs select-all toggling, downloading, sharing and deleting in sequence
 * on one grid. Each step reopens selection mode by checking cells, because the step before it
 * ended that mode.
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

import com.evreno.statussaver.Fragment.RecentVideoStatusListFragment;
import com.evreno.statussaver.activity.VideoViewerActivity;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecentVideosTest {
    private MainActivity activity;
    private RecentVideoStatusListFragment fragment;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // Grid order is new.3gp (1 min), mid.mp4 (10), old.mp4 (30). photo.jpg is excluded even
        // though it is newest.
        Screens.putStatus("old.mp4", 30);
        Screens.putStatus("new.3gp", 1);
        Screens.putStatus("mid.mp4", 10);
        Screens.putStatus("photo.jpg", 0);
        activity = Screens.startMain();
        fragment = Screens.tab(activity, 1);
        grid = Screens.grid(fragment, R.id.gvvideolist);
    }

    @Test
    public void listsVideoStatusesNewestFirstAndOpensTheTappedOne() {
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("new.3gp", Constants.mRecentVideoList.get(0).getName());
        assertEquals("old.mp4", Constants.mRecentVideoList.get(2).getName());

        // Position 2 is old.mp4. The flag's default is true, so a missing extra would fail the
        // last check.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(Constants.VIDEO_POS, -1));
        assertFalse(started.getBooleanExtra(Constants.FROM_ALL_STATUS, true));
    }

    @Test
    public void downloadIconSavesTheVideoWithItsExtension() {
        View cell = grid.getChildAt(0);
        cell.findViewById(R.id.imgdownload).performClick();
        File[] saved = Screens.savedFolder().listFiles();
        assertEquals(1, saved.length);
        // The copy takes the video prefix but keeps the status's own .3gp extension.
        assertTrue(saved[0].getName().startsWith(Constants.VIDEO_PREFIX) && saved[0].getName().endsWith(".3gp"));
        assertTrue(new DBHelper(activity).getsavesData("new.3gp"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgsaved).getVisibility());
    }

    @Test
    public void downloadIconOfAStatusGoneFromStorageSavesNothingAndStays() {
        new File(Screens.statusFolder(), "new.3gp").delete();
        View cell = grid.getChildAt(0);
        cell.findViewById(R.id.imgdownload).performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgdownload).getVisibility());
        assertFalse(new DBHelper(activity).getsavesData("new.3gp"));
    }

    @Test
    public void multiSelectTogglesAllAndSavesSharesAndDeletesTheChecked() throws Exception {
        grid.setItemChecked(0, true);
        Screens.actionItem(fragment, R.id.menu_select_all);
        assertEquals(3, grid.getCheckedItemCount());
        Screens.actionItem(fragment, R.id.menu_select_all);
        assertEquals(0, grid.getCheckedItemCount());

        // Positions 1 and 2 are mid.mp4 and old.mp4, so both copies end with Constants.MP4.
        grid.setItemChecked(1, true);
        grid.setItemChecked(2, true);
        Screens.actionItem(fragment, R.id.menu_download);
        File[] saved = Screens.savedFolder().listFiles();
        assertEquals(2, saved.length);
        assertTrue(saved[0].getName().endsWith(Constants.MP4) && saved[1].getName().endsWith(Constants.MP4));

        // The download ended selection mode, so cells are checked again to reopen it. The URIs
        // come in grid order, with mid.mp4 first.
        grid.setItemChecked(1, true);
        grid.setItemChecked(2, true);
        Screens.actionItem(fragment, R.id.menu_share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertTrue(uris.get(0).getPath().endsWith("mid.mp4"));

        // Deleting positions 0 (new.3gp) and 2 (old.mp4) leaves mid.mp4 alone. old.mp4's save
        // record goes with it, while mid.mp4's stays.
        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        Screens.actionItem(fragment, R.id.menu_delete);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("mid.mp4", Constants.mRecentVideoList.get(0).getName());
        assertFalse(new File(Screens.statusFolder(), "old.mp4").exists());
        assertFalse(new DBHelper(activity).getsavesData("old.mp4"));
        assertTrue(new DBHelper(activity).getsavesData("mid.mp4"));
    }
}
