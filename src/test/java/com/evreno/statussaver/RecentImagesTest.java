/*
 * Exercises the Images tab. Four status files are seeded, and only the three images must be
 * listed, newest first. The tests tap, save, multi-select, share, delete and open help on that
 * list. Every test starts from setUp, which resets shared static state and storage before writing
 * files. Grid cells are only read after Screens.grid has laid them out. Saving is checked three
 * ways: a copy in the saved folder, a database record under the status's own name, and the cell's
 * saved icon.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.evreno.statussaver.Fragment.RecentImageStatusListFragment;
import com.evreno.statussaver.activity.ImageViewerActivity;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecentImagesTest {
    private MainActivity activity;
    private RecentImageStatusListFragment fragment;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // Ages give the order new.png (1 min), mid.jpeg (10), old.jpg (30). The video, at age 0,
        // would be newest of all, so its absence proves the tab filters by type.
        Screens.putStatus("old.jpg", 30);
        Screens.putStatus("new.png", 1);
        Screens.putStatus("mid.jpeg", 10);
        Screens.putStatus("clip.mp4", 0);
        activity = Screens.startMain();
        fragment = Screens.tab(activity, 0);
        grid = Screens.grid(fragment, R.id.gvimagelist);
    }

    @Test
    public void listsImageStatusesNewestFirstAndOpensTheTappedOne() {
        // Three cells rather than four, because clip.mp4 is left out.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("new.png", Constants.mRecentImageList.get(0).getName());
        assertEquals("mid.jpeg", Constants.mRecentImageList.get(1).getName());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.llnomedia).getVisibility());

        // Position 1 is mid.jpeg, and the started intent carries that position rather than a name.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(Constants.IMG_POS, -1));
    }

    @Test
    public void downloadIconSavesTheStatusAndShowsItSaved() {
        // Cell 0 holds new.png, the newest image.
        View cell = grid.getChildAt(0);
        cell.findViewById(R.id.imgdownload).performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgsaved).getVisibility());
        // The saved folder was emptied by reset, so one file means exactly one copy was made.
        File[] saved = Screens.savedFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith(Constants.IMG_PREFIX));
        // The record is looked up by the status's original name, not by the prefixed name of the
        // copy.
        assertTrue(new DBHelper(activity).getsavesData("new.png"));

        // A second activity over the same storage and database shows that the saved mark is read
        // per file. The saved cell keeps its mark, and cell 1 (mid.jpeg) still offers download.
        MainActivity again = Screens.startMain();
        GridView rebuilt = Screens.grid(Screens.tab(again, 0), R.id.gvimagelist);
        assertEquals(View.VISIBLE, rebuilt.getChildAt(0).findViewById(R.id.imgsaved).getVisibility());
        assertEquals(View.VISIBLE, rebuilt.getChildAt(1).findViewById(R.id.imgdownload).getVisibility());
    }

    @Test
    public void downloadIconOfAStatusGoneFromStorageSavesNothingAndStays() {
        // The file goes after the grid was built, so the cell still lists a status that no longer
        // exists.
        new File(Screens.statusFolder(), "new.png").delete();
        View cell = grid.getChildAt(0);
        cell.findViewById(R.id.imgdownload).performClick();
        // The download icon stays visible and no record is written, so a failed copy leaves the
        // cell unchanged.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgdownload).getVisibility());
        assertFalse(new DBHelper(activity).getsavesData("new.png"));
    }

    @Test
    public void selectAllChecksEveryCellThenClearsThem() throws Exception {
        // Checking a cell opens the selection mode that Screens.actionItem requires.
        grid.setItemChecked(1, true);
        // With one of three cells checked, select-all checks all three, and a second press clears
        // them. The menu item therefore toggles.
        Screens.actionItem(fragment, R.id.menu_select_all);
        assertEquals(3, grid.getCheckedItemCount());
        // The grid is laid out again so that its cells redraw their checkbox state.
        Screens.grid(fragment, R.id.gvimagelist);
        assertTrue(((CheckBox) grid.getChildAt(2).findViewById(R.id.grid_item_checkbox)).isChecked());
        Screens.actionItem(fragment, R.id.menu_select_all);
        assertEquals(0, grid.getCheckedItemCount());
    }

    @Test
    public void downloadSavesTheCheckedStatusesNotSavedYet() throws Exception {
        // new.png is saved first. Checking positions 0 (new.png) and 2 (old.jpg) then yields two
        // files in all, not three, so an already-saved status is not copied again.
        grid.getChildAt(0).findViewById(R.id.imgdownload).performClick();
        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        Screens.actionItem(fragment, R.id.menu_download);
        assertEquals(2, Screens.savedFolder().listFiles().length);
        assertTrue(new DBHelper(activity).getsavesData("old.jpg"));
        // The action mode is gone once the download finishes.
        assertNull(Screens.actionMode(fragment));
    }

    @Test
    public void shareHandsTheCheckedStatusesToOneChooser() throws Exception {
        // Positions 0 and 2 are new.png and old.jpg. The URIs follow grid order, so the second one
        // ends in old.jpg.
        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        Screens.actionItem(fragment, R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertTrue(uris.get(1).getPath().endsWith("old.jpg"));
    }

    @Test
    public void deleteRemovesTheCheckedStatusFilesAndCells() throws Exception {
        // Deleting positions 0 and 2 removes both the files and their cells, leaving mid.jpeg
        // alone at position 0.
        grid.setItemChecked(0, true);
        grid.setItemChecked(2, true);
        Screens.actionItem(fragment, R.id.menu_delete);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("mid.jpeg", Constants.mRecentImageList.get(0).getName());
        assertFalse(new File(Screens.statusFolder(), "new.png").exists());
        assertFalse(new File(Screens.statusFolder(), "old.jpg").exists());
        assertTrue(new File(Screens.statusFolder(), "mid.jpeg").exists());
    }

    @Test
    public void menuOpensHelpAndStartsSelection() throws Exception {
        // The help dialog opens from the activity menu. The idle lets it lay out, and it must then
        // be wider than half the window.
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        Screens.idle();
        assertTrue(help.getWindow().getDecorView().getWidth() * 2 > activity.getWindow().getDecorView().getWidth());
        // Screens.tap needs the OK text laid out on screen, so this press also proves the dialog
        // has room.
        Screens.tap(help.findViewById(R.id.txtok));
        assertFalse(help.isShowing());

        // Select-all from the activity menu, with nothing checked, starts selection mode and makes
        // every cell's checkbox visible.
        shadowOf(activity).clickMenuItem(R.id.menu_select_all);
        assertNotNull(Screens.actionMode(fragment));
        Screens.grid(fragment, R.id.gvimagelist);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.grid_item_checkbox).getVisibility());
    }
}
