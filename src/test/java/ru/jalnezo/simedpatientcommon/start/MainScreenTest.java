/*
 * Drives the signed-in main screen through a Device. Each drawer item must make its menu id the
 * navigation graph's current destination, with a resumed fragment. The toolbar bell must put the
 * notifications screen in place of the nav host, and back or a drawer item must then take it away
 * again.
 */
package ru.jalnezo.simedpatientcommon.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SignedIn;
import ru.jalnezo.simedpatientcommon.notifications.NotificationsFragment;
import standin.host.Device;
import standin.host.DeviceAccountManager;

/** The main screen's drawer and toolbar bell. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAccountManager.class)
public class MainScreenTest {
    /**
     * Applied once around the whole class, so the server is up before the device signs in and
     * stays up for all of the test's steps.
     */
    @ClassRule
    public static final SignedIn.Server server = new SignedIn.Server();

    /** Every drawer item opens its own destination of the graph; the bell opens the notifications, which back and the drawer leave. */
    @Test
    public void drawerOpensEveryTopLevelScreen() throws Exception {
        Device device = new Device(new File("target/host"));
        MainIntentAndListener main = SignedIn.mainScreen(device, server);
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        android.view.Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Walks from the last item to the first, so the first item's destination is the current
        // one when the bell is tapped.
        for (int i = menu.size() - 1; i >= 0; i--) {
            MenuItem item = menu.getItem(i);
            device.step("drawer " + item.getTitle());
            // Holds only where each menu item id equals a destination id of the graph; the title
            // labels a failure.
            assertEquals(item.getTitle().toString(), item.getItemId(), host.getNavController().getCurrentDestination().getId());
            Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
            // A missing primary fragment, or one that is not resumed after the step's settle,
            // fails the test.
            assertTrue(item.getTitle() + ": " + shown, shown != null && shown.isResumed());
        }
        device.step("tap iv_notification");
        // The bell puts the notifications fragment into the container itself, in place of the
        // NavHostFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment) instanceof NotificationsFragment);
        device.step("back");  // back leaves the pushed screen, not the destination under it
        assertEquals(host, main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
        assertEquals(R.id.nav_home, host.getNavController().getCurrentDestination().getId());
        // Pushed again so the drawer is tried over the pushed screen.
        device.step("tap iv_notification");
        // a drawer item over the pushed screen shows its destination, and the drawer goes on working
        device.step("drawer Врачи");
        assertEquals(R.id.nav_workers, host.getNavController().getCurrentDestination().getId());
        assertEquals(host, main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment));
        device.step("drawer Главная");
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof ru.jalnezo.aura.ui.branches.BranchesFragment);
    }
}
