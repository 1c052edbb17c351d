/*
 * Robolectric tests that take each of the main screen's four tabs through a rescan on resume, a
 * delete, a recreation and a return from a viewer. After each step they check that the grid's rows
 * match the files on disk. Each test loops over the tab indexes. For each tab, open resets state,
 * creates two files and builds a new MainActivity, and show looks up the fragment and grid again.
 * holdBackgroundSteps lets a test run a task's background step alone and look at the grid before
 * the result is delivered.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Each tab's grid reads a list that its rescans, deletes and viewers change: the two stay in step. */
@RunWith(RobolectricTestRunner.class)
public class TabRefreshTest {
    /**
     * Indexed by tab. Tabs 2 and 3 both use gvsavedlist and are told apart only by the fragment
     * that Screens.tab returns.
     */
    private static final int[] GRIDS = {R.id.gvimagelist, R.id.gvvideolist, R.id.gvsavedlist, R.id.gvsavedlist};
    private ActivityController<MainActivity> controller;
    private Fragment fragment;
    private GridView grid;

    /** A file that the tab lists: a status for Images and Videos, a saved copy for Saved and Favorites. */
    private static File listed(int tab, String name, int minutesAgo) throws IOException {
        // Tabs 0 and 1 list status files by extension. Tabs 2 and 3 list saved copies named with
        // the tab number in front, so tab 3 with b gives 3b.jpg.
        if (tab < 2) {
            return Screens.putStatus(name + (tab == 0 ? ".jpg" : ".mp4"), minutesAgo);
        }
        return Screens.saveStatus(tab + name + ".jpg", minutesAgo);
    }

    /** Opens the tab on two listed files, the newer one first. */
    private File[] open(int tab) throws Exception {
        Screens.reset();
        // b is 1 minute old and a is 2, so b, which is files[0], is the newer file and the first
        // row.
        File[] files = {listed(tab, "b", 1), listed(tab, "a", 2)};
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        show(tab);
        return files;
    }

    private void show(int tab) {
        // Idling lets pending loads finish first. The lookups are repeated because a recreate
        // gives a new fragment and grid.
        Screens.idle();
        fragment = Screens.tab(controller.get(), tab);
        grid = Screens.grid(fragment, GRIDS[tab]);
    }

    /** Keeps the background step of the next tasks, for the test to run while their result is not yet shown. */
    private static List<Runnable> holdBackgroundSteps() {
        List<Runnable> held = new ArrayList<>();
        // Each paused AsyncTask's background step goes into the list instead of running, and stays
        // there until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Deleting files[0] and then resuming starts a rescan. Its background step run alone must
     * leave the grid with no rows rather than stale ones, and idling then shows the single file
     * left.
     */
    @Test
    public void whileARescanRewritesTheListTheGridShowsNoneOfItsRowsAndAfterItWhatItFound() throws Exception {
        for (int tab = 0; tab < 4; tab++) {
            File[] files = open(tab);
            files[0].delete();
            List<Runnable> held = holdBackgroundSteps();
            controller.pause().resume();
            // The first task held is the rescan that the resume started.
            held.remove(0).run();
            assertEquals(0, Screens.grid(fragment, GRIDS[tab]).getChildCount());
            Screens.idle();
            assertEquals(1, Screens.grid(fragment, GRIDS[tab]).getChildCount());
        }
    }

    /**
     * A checked row opens a selection. Pausing and resuming must end it, leave no action mode and
     * still show both rows.
     */
    @Test
    public void aSelectionLeftOpenWhenTheUserLeavesEndsWhenTheTabIsRescannedOnReturn() throws Exception {
        for (int tab = 0; tab < 4; tab++) {
            open(tab);
            grid.setItemChecked(0, true);
            controller.pause().resume();
            show(tab);
            assertNull(Screens.actionMode(fragment));
            assertEquals(2, grid.getChildCount());
        }
    }

    /**
     * The delete of the checked newer file runs through the held step. The grid is empty in
     * between and then shows one row, and only files[0] is gone from disk.
     */
    @Test
    public void whileADeleteShrinksTheListTheGridShowsNoneOfItsRowsAndAfterItTheRowsLeft() throws Exception {
        for (int tab = 0; tab < 4; tab++) {
            File[] files = open(tab);
            grid.setItemChecked(0, true);
            List<Runnable> held = holdBackgroundSteps();
            Screens.actionMode(fragment).getMenu().performIdentifierAction(R.id.menu_delete, 0);
            held.remove(0).run();
            assertEquals(0, Screens.grid(fragment, GRIDS[tab]).getChildCount());
            Screens.idle();
            assertEquals(1, Screens.grid(fragment, GRIDS[tab]).getChildCount());
            assertFalse(files[0].exists());
            assertTrue(files[1].exists());
        }
    }

    /**
     * Opening a viewer and then recreating the activity must not leave the recreated tab empty.
     */
    @Test
    public void aTabRecreatedWhileItsViewerIsOpenListsItsFilesOnReturn() throws Exception {
        for (int tab = 0; tab < 4; tab++) {
            open(tab);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            controller.recreate();
            show(tab);
            assertEquals(2, grid.getChildCount());
        }
    }

    /**
     * Two files made while the viewer is open give four rows on return, and row 3, one of the new
     * ones, can be checked.
     */
    @Test
    public void filesAddedWhileAViewerIsOpenAreListedAndCanBeSelectedOnReturn() throws Exception {
        for (int tab = 0; tab < 4; tab++) {
            open(tab);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            listed(tab, "c", 0);
            listed(tab, "d", 0);
            controller.pause().resume();
            show(tab);
            grid.setItemChecked(3, true);
            assertEquals(4, Screens.grid(fragment, GRIDS[tab]).getChildCount());
            assertEquals(1, grid.getCheckedItemCount());
        }
    }
}
