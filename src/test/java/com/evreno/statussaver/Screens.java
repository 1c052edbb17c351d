/*
 * Test helpers that put files where the app looks for statuses and saves, start its screens and
 * act on them as a user would. reset must run first in every test, before any file is written.
 * putStatus and saveStatus then fill storage, and startMain, tab, grid, actionItem, tap and follow
 * drive the UI. Most helpers idle the main looper after acting, so that posted work, background
 * task results included, is done before a test reads the screen.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evreno.statussaver.receiver.SaveStatusReceiver;
import com.evreno.statussaver.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** Drives the app as a user does: status files on the emulated storage, then its screens. */
final class Screens {
    /**
     * Only static members, so no instances.
     */
    private Screens() {
    }

    /**
     * Runs the app's background tasks in turn on the test's thread, so that idling the main looper
     * also runs their results; puts DCIM under shared storage, as a device has it (Robolectric
     * keeps the two apart); empties the status and saved folders; and clears what the app,
     * FileProvider and AppCompat keep in static fields, which outlive one test in Robolectric
     * (AppCompat would otherwise carry the night mode over and restart the screens of earlier
     * tests when it changes).
     */
    static void reset() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                // Each task runs at once on the calling thread instead of a pool thread.
                task.run();
            }
        });
        // The public directory root is set to external storage, so DCIM lies beside the WhatsApp
        // folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        for (File folder : new File[]{statusFolder(), savedFolder()}) {
            File[] files = folder.listFiles();
            // listFiles returns null for a folder not made yet, as the saved folder is until
            // saveStatus runs.
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        // New empty lists, since these static lists are shared by the tabs and viewers across
        // tests.
        Constants.mRecentImageList = new ArrayList<>();
        Constants.mRecentVideoList = new ArrayList<>();
        Constants.mRecentStatus = new ArrayList<>();
        Constants.mfavstatus = new ArrayList<>();
        // FileProvider keeps its path roots per authority in this private static map. Clearing it
        // makes them resolve again against this test's storage. The field is found by name, so a
        // renamed field throws NoSuchFieldException.
        Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
        // Fixing night mode to one value means no later call changes it and restarts screens.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        for (String fragment : new String[]{"RecentImageStatusListFragment", "RecentVideoStatusListFragment",
                "SavedStatusListFragment", "FavoriteListFragment"}) {
            // Each fragment class must declare this static boolean under exactly this name, or the
            // lookup throws.
            Field flag = Class.forName("com.evreno.statussaver.Fragment." + fragment).getDeclaredField("RESUME_FROM_ACTIVITY");
            flag.setAccessible(true);
            flag.setBoolean(null, false);
        }
    }

    static File statusFolder() {
        // The folder is made here so putStatus can write into it and reset can list it.
        File folder = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        folder.mkdirs();
        return folder;
    }

    static File savedFolder() {
        // The folder path is the DCIM path with Constants.camera appended as a string. It is not
        // created here; saveStatus does that.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.camera);
    }

    /** A status file with the given age in minutes, its name as its content. */
    static File putStatus(String name, int minutesAgo) throws IOException {
        File file = new File(statusFolder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing the name as content makes every file non-empty and distinct.
            out.write(name.getBytes());
        }
        // The long multiply avoids int overflow. For example, 30 minutes becomes 1,800,000 ms
        // before now.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
        return file;
    }

    /** A status saved through the auto-save path, its copy given the age in minutes. */
    static File saveStatus(String name, int minutesAgo) throws IOException {
        putStatus(name, minutesAgo);
        savedFolder().mkdirs();
        // Names present before the receiver runs are recorded, so the copy it makes can be found
        // as the first new name.
        List<String> before = Arrays.asList(savedFolder().list());
        // The receiver gets an empty intent and copies from the status folder by itself.
        new SaveStatusReceiver().onReceive(context(), new Intent());
        for (File copy : savedFolder().listFiles()) {
            if (!before.contains(copy.getName())) {
                // Backdating the copy makes the saved list's order follow minutesAgo. If several
                // new files appeared, only the first listed would be backdated and returned.
                copy.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
                return copy;
            }
        }
        throw new AssertionError(name + " was not saved");
    }

    static void installWhatsApp() {
        // A package info holding only the name is enough for the shadow package manager to report
        // the package as installed.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = Constants.WHATSAPP_PKG;
        shadowOf(context().getPackageManager()).installPackage(whatsApp);
    }

    /** Taps the middle of the view on its laid-out window, as a finger does; fails if it has no room there. */
    static void tap(View view) {
        // Idling first finishes pending layout, so the visible rectangle is current.
        idle();
        Rect rect = new Rect();
        // getGlobalVisibleRect is false for a view with no visible part on the window.
        assertTrue("no room on screen", view.getGlobalVisibleRect(rect) && rect.width() > 0 && rect.height() > 0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up are dispatched from the root at the rectangle's centre. The view
            // actually on top at that point receives the tap, not necessarily this one.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, rect.exactCenterX(), rect.exactCenterY(), 0));
        }
        idle();
    }

    static void idle() {
        // This also delivers background task results, since reset makes those tasks run inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        // setup runs the activity through create, start, resume and becoming visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Swipes tab by tab to the given one, as a user does, and returns its fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        while (pager.getCurrentItem() != position) {
            // The pager moves one page toward the target each step. signum gives -1, 0 or +1, so 0
            // to 3 visits 1, 2 and 3, idling after each so every page is built as on a swipe.
            pager.setCurrentItem(pager.getCurrentItem() + Integer.signum(position - pager.getCurrentItem()), false);
            idle();
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // FragmentPagerAdapter tags each fragment with the pager id and its position in this
            // form.
            if (("android:switcher:" + R.id.viewpager + ":" + position).equals(fragment.getTag())) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no fragment at tab " + position);
    }

    static GridView grid(Fragment fragment, int gridId) {
        GridView grid = fragment.getView().findViewById(gridId);
        // Measuring and laying out at 480 by 800 creates the child cells that getChildAt returns.
        // Tests call this again after a change so the cells redraw.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** The action mode the fragment keeps while cells are being selected. */
    static ActionMode actionMode(Fragment fragment) throws Exception {
        // getDeclaredField searches only the fragment's own class, so the concrete fragment must
        // declare mActionMode itself.
        Field field = fragment.getClass().getDeclaredField("mActionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(fragment);
    }

    /** Picks an item of the fragment's selection mode, as a tap on the action bar does. */
    static void actionItem(Fragment fragment, int itemId) throws Exception {
        ActionMode mode = actionMode(fragment);
        assertNotNull("no selection mode", mode);
        // The item runs as if tapped on the action bar.
        mode.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Starts the screen that the given activity started last and returns it. */
    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        // Reading the next started intent removes it from the queue, so each call sees a later
        // one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the exact intent, so its extras reach it unchanged.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
