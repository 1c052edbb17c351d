/*
 * Starts the main screen with empty status and saved folders, then checks three things. It must
 * request write access to external storage, and its pager must hold four tabs with the expected
 * fragment classes and titles. Each tab must show its no-media view. Screens.reset comes before
 * Screens.startMain so that files and static lists left by earlier tests cannot fill any tab.
 */
package com.evreno.statussaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evreno.statussaver.Fragment.FavoriteListFragment;
import com.evreno.statussaver.Fragment.RecentImageStatusListFragment;
import com.evreno.statussaver.Fragment.RecentVideoStatusListFragment;
import com.evreno.statussaver.Fragment.SavedStatusListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void asksForStorageAndHoldsFourTitledTabsThatShowTheEmptyStateWithoutStatuses() throws Exception {
        Screens.reset();
        MainActivity activity = Screens.startMain();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        String[] titles = {"Images", "Videos", "Saved", "Favorites"};
        Class<?>[] fragments = {RecentImageStatusListFragment.class, RecentVideoStatusListFragment.class,
                SavedStatusListFragment.class, FavoriteListFragment.class};
        assertEquals(4, pager.getAdapter().getCount());
        // The request may name several permissions, so the check only asks that the storage one is
        // among them.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        for (int tab = 0; tab < 4; tab++) {
            // Screens.tab swipes page by page, so each fragment is created by the pager itself and
            // found by its pager tag.
            Fragment fragment = Screens.tab(activity, tab);
            assertEquals(fragments[tab], fragment.getClass());
            assertEquals(titles[tab], pager.getAdapter().getPageTitle(tab));
            // The no-media view is visible because reset emptied both folders the tabs read.
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llnomedia).getVisibility());
        }
    }
}
