/*
 * Robolectric tests of the video viewer, opened from the Videos tab or the Saved tab. They check
 * what it plays, which of the save, saved and delete rows it shows, and what save, delete,
 * WhatsApp, share, Up and Back do. setUp makes new.mp4 newer than old.3gp and records new.mp4 in
 * DBHelper as saved as Video_1.mp4. So the Videos grid lists new.mp4 at position 0 and old.3gp at
 * 1, and only position 0 counts as saved.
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
import android.widget.VideoView;

import com.evreno.statussaver.activity.VideoViewerActivity;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoViewerTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        Screens.putStatus("old.3gp", 2);
        Screens.putStatus("new.mp4", 1);
        new DBHelper(Screens.context()).insertdata("new.mp4", "Video_1.mp4");
        main = Screens.startMain();
    }

    /**
     * The viewer is taken from the intent that clicking the grid row started.
     */
    private VideoViewerActivity openRecent(int position) {
        GridView grid = Screens.grid(Screens.tab(main, 1), R.id.gvvideolist);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return Screens.follow(main, VideoViewerActivity.class);
    }

    private static int visibility(VideoViewerActivity viewer, int id) {
        return viewer.findViewById(id).getVisibility();
    }

    /**
     * Position 1 is old.3gp: it plays from the status folder and shows only the save row. Position
     * 0, new.mp4, is in DBHelper, so it shows the saved mark instead.
     */
    @Test
    public void playsTheTappedVideoAndShowsWhetherItIsSaved() {
        VideoViewerActivity viewer = openRecent(1);
        ShadowVideoView player = shadowOf((VideoView) viewer.findViewById(R.id.playVidioView));
        assertEquals(new File(Screens.statusFolder(), "old.3gp").getPath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.VISIBLE, visibility(viewer, R.id.llDownload));
        assertEquals(View.GONE, visibility(viewer, R.id.llDownload1));
        assertEquals(View.GONE, visibility(viewer, R.id.lldelete));

        VideoViewerActivity saved = openRecent(0);
        assertEquals(View.GONE, visibility(saved, R.id.llDownload));
        assertEquals(View.VISIBLE, visibility(saved, R.id.llDownload1));
    }

    /**
     * Saving copies old.3gp under VIDEO_PREFIX, keeping its .3gp extension. It also records the
     * copy's name in DBHelper, toasts VIDEO_DOWNLOAD and switches to the saved mark.
     */
    @Test
    public void saveCopiesTheVideoWithItsExtension() {
        VideoViewerActivity viewer = openRecent(1);
        Screens.tap(viewer.findViewById(R.id.btnDownload));
        File[] saved = Screens.savedFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith(Constants.VIDEO_PREFIX) && saved[0].getName().endsWith(".3gp"));
        assertTrue(new DBHelper(viewer).getsavesDatabysavedlist(saved[0].getName()));
        assertEquals(Constants.VIDEO_DOWNLOAD, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(viewer, R.id.llDownload1));
    }

    @Test
    public void fromTheSavedTabOnlyDeleteShowsAndItRemovesTheCopy() throws Exception {
        // The copy is made before a new main screen starts, so that the Saved tab lists it.
        File copy = Screens.saveStatus("new.mp4", 0);
        main = Screens.startMain();
        GridView grid = Screens.grid(Screens.tab(main, 2), R.id.gvsavedlist);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        VideoViewerActivity viewer = Screens.follow(main, VideoViewerActivity.class);
        assertEquals(View.GONE, visibility(viewer, R.id.llDownload));
        assertEquals(View.GONE, visibility(viewer, R.id.llDownload1));
        assertEquals(View.VISIBLE, visibility(viewer, R.id.lldelete));

        // Delete removes both the file and its DBHelper record and then closes the viewer.
        Screens.tap(viewer.findViewById(R.id.btndelete));
        assertFalse(copy.exists());
        assertFalse(new DBHelper(viewer).getsavesDatabysavedlist(copy.getName()));
        assertTrue(viewer.isFinishing());
    }

    /**
     * Without WhatsApp installed a toast is shown. Once it is installed, the video goes to
     * WHATSAPP_PKG as a content Uri rather than a file path, and sharing hands on the same Uri.
     */
    @Test
    public void whatsAppAndShareHandOnTheVideoAsContentUri() {
        VideoViewerActivity viewer = openRecent(0);
        Screens.tap(viewer.findViewById(R.id.btnWhatsApp));
        assertEquals(Constants.WHATSAPP_NOT_INSTALLED, ShadowToast.getTextOfLatestToast());

        Screens.installWhatsApp();
        Screens.tap(viewer.findViewById(R.id.btnWhatsApp));
        Intent toWhatsApp = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Constants.WHATSAPP_PKG, toWhatsApp.getPackage());
        Uri video = toWhatsApp.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", video.getScheme());
        assertTrue(video.getPath().endsWith("new.mp4"));

        Screens.tap(viewer.findViewById(R.id.btnShare));
        // The started intent is a chooser, and the share intent sits inside it in EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(video, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * With the InterstitialAd stub, isLoaded is always false, so Up and Back both finish the
     * viewer directly.
     */
    @Test
    public void upAndBackCloseTheScreenWhenNoAdIsLoaded() {
        VideoViewerActivity viewer = openRecent(0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
        VideoViewerActivity again = openRecent(0);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
