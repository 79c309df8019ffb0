/*
 * Checks how MainActivity starts. Its toolbar, navigation, drawer and loading-bar views must have
 * the expected types, and the basket badge must count the server's items. When the server raises
 * the latest runnable version to 7, the start is refused with a dialog: first online, then offline
 * from the value saved in the local database. With no server and a runnable stored version, the
 * offline menu and the try-again button appear. The drawer's site and support entries are checked
 * too. Offline cases set the calrario.server system property to a loopback address from
 * closedPort, where nothing listens, and build a new MainActivity.
 */
package com.calrario.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calrario.market.Activities.MainActivity;
import com.calrario.market.Globals.Utility;
import com.calrario.market.Models.InitialData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Start (version check, offline start, badge, views) and the drawer. */
public class StartTest extends AppTest {
    /**
     * Text looked for in the update dialog's window.
     */
    private static final String NEW_VERSION = "نسخه جدید";
    /**
     * Loading-bar message shown when the server cannot be reached.
     */
    private static final String NO_SERVER = "خطا-105 خطا در اتصال به سرور";

    @Test
    public void normalStartFindsItsViewsAndShowsTheServersBasketCount() throws Exception {
        // Two basket items are placed on the server before the app starts, so a badge of 2 can
        // only come from the server.
        serverAddToCart(0, 3, false);
        serverAddToCart(0, 5, true);
        startApp();
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        Object[][] views = {
                {toolbar.findViewById(R.id.action_basket_framelayout), FrameLayout.class},
                {toolbar.findViewById(R.id.action_basket_imageview), ImageView.class},
                {toolbar.findViewById(R.id.toolbar_title), TextView.class},
                {activity.findViewById(R.id.basket_badge), TextView.class},
                {activity.findViewById(R.id.bottom_navigation), BottomNavigationView.class},
                {activity.findViewById(R.id.nav_view), NavigationView.class},
                {activity.findViewById(R.id.layout_drawer), DrawerLayout.class},
                {activity.findViewById(R.id.LoadingBar_Layout), ConstraintLayout.class},
                {activity.findViewById(R.id.LoadingBar_ProgressBar), ProgressBar.class},
                {activity.findViewById(R.id.LoadingBar_Button), Button.class},
                {activity.findViewById(R.id.LoadingBar_txt), TextView.class}};
        // Each view must be an instance of the class beside it; the class name is the failure
        // message.
        for (Object[] view : views) assertTrue(String.valueOf(view[1]), ((Class<?>) view[1]).isInstance(view[0]));
        waitUntil(() -> "2".equals(Utility.getBasketBadge(activity)));
        open(R.id.searchFragment, "fragment_search");
    }

    @Test
    public void tooOldVersionIsRefusedOnlineAndThenOfflineFromTheLocalDatabase() throws Exception {
        // Raising the latest runnable version to 7 makes this app too old, so starting it shows
        // the new-version dialog.
        server.setLatestRunnableVersion(7);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains(NEW_VERSION));
        Dialog online = ShadowDialog.getLatestDialog();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.searchFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fragment_home", screen());
        // The refused start still saves 7 locally, which the offline start below reads.
        waitUntil(() -> storedRunnableVersion() == 7);

        // Pointing the app at a closed port forces an offline start, which must refuse from the
        // stored 7 and show the no-server message.
        System.setProperty("calrario.server", closedPort());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Comparing with the first dialog ensures this dialog comes from the second start.
        waitUntil(() -> ShadowDialog.getLatestDialog() != online && dialogTexts().contains(NEW_VERSION));
        assertEquals(NO_SERVER, ((TextView) activity.findViewById(R.id.LoadingBar_txt)).getText().toString());
    }

    @Test
    public void withoutServerTheLastRunnableVersionGivesTheOfflineMenuAndTryAgainRestarts() throws Exception {
        startApp();
        // A normal start stores 6 as the latest runnable version, so the offline start below is
        // allowed to run.
        waitUntil(() -> storedRunnableVersion() == 6);

        // Offline with a runnable stored version, only the ebooks tab stays enabled.
        System.setProperty("calrario.server", closedPort());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu();
        // The menu is disabled after start, so the test waits on the home item before checking the
        // others.
        waitUntil(() -> !menu.findItem(R.id.homeFragment).isEnabled());
        assertFalse(menu.findItem(R.id.searchFragment).isEnabled());
        assertFalse(menu.findItem(R.id.accountFragment).isEnabled());
        assertTrue(menu.findItem(R.id.ebooksFragment).isEnabled());
        TextView text = activity.findViewById(R.id.LoadingBar_txt);
        Button tryAgain = activity.findViewById(R.id.LoadingBar_Button);
        assertEquals(NO_SERVER, text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        assertEquals("تلاش مجدد", tryAgain.getText().toString());

        // The real address is restored before try again, so the restarted activity would reach the
        // server.
        System.setProperty("calrario.server", server.url());
        // Earlier started activities are cleared so the next one read is the restart.
        shadowOf(activity).clearNextStartedActivities();
        tryAgain.performClick();
        // Try again finishes this activity and starts MainActivity anew rather than retrying in
        // place.
        waitUntil(() -> activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void drawerOpensTheSiteInTheBrowserAndTheSupportScreen() {
        startApp();
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        shadowOf(activity).clearNextStartedActivities();
        // The web entry starts an ACTION_VIEW for the server's own address.
        drawer.performIdentifierAction(R.id.nav_openWeb, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.url(), web.getDataString());

        // The support entry opens the support screen with its text and hides the toolbar basket.
        drawer.performIdentifierAction(R.id.nav_support, 0);
        waitUntil(() -> "fragment_support".equals(screen()));
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.support_text)));
        assertEquals(View.GONE, activity.findViewById(R.id.action_basket_framelayout).getVisibility());
    }

    /**
     * Collects every text shown in the latest dialog's window.
     */
    private static java.util.List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static double storedRunnableVersion() {
        // Reads the stored latest runnable version, with 0.0 passed to local as the fallback, so
        // waits can poll it before anything is saved.
        return local(db().initialDataDAO().getInitialData().map(InitialData::getLatestRunnableVersion), 0.0);
    }

    /** An address on the loopback where nothing listens. */
    static String closedPort() throws IOException {
        // Port 0 lets the system pick a free loopback port. Closing the socket on return leaves
        // nothing listening there, so connections to that address fail.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }
}
