/*
 * Robolectric tests of main's start-up screen. They check the title and the four tab labels, that
 * the Weather tab loads its forecast page and swaps the visible page, that an unreachable server
 * ends in an error toast, and that Back finishes the activity.
 */
package nz.alvozo.igcgem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Before
    public void serve() throws Exception {
        Start.serve(Start.LISTED_DEVICE);
    }

    @Test
    public void startsWithTitleAndTabs() throws Exception {
        main m = Start.launchAnswered();
        assertEquals("Club Programme (beta v0.05)", m.getTitle().toString());
        String[] titles = {"Programme", "Contacts", "Weather", "Alerts"};
        for (int i = 0; i < titles.length; i++) {
            // Tab labels are read by position, so the order here must match the tab strip's order.
            assertEquals(titles[i], Start.tab(m, i).getText().toString());
        }
    }

    @Test
    public void weatherTabLoadsForecast() throws Exception {
        main m = Start.launchAnswered();
        Start.tab(m, 2).performClick();
        assertEquals("https://forecast.example/smart", shadowOf(m._wvweather.getObject()).getLastLoadedUrl());
        // Opening tab 2 must show its page and hide the first page.
        assertEquals(View.VISIBLE, Start.page(m, 2).getVisibility());
        assertEquals(View.INVISIBLE, Start.page(m, 0).getVisibility());
    }

    @Test
    public void failedDownloadShowsError() throws Exception {
        // The server is stopped before launch, so every download at start-up fails.
        Start.server.http.stop(0);
        Start.launch();
        // Waits until exactly three toasts have been shown; the latest must begin with "Error: ".
        Start.idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "));
    }

    @Test
    public void backClosesActivity() throws Exception {
        main m = Start.launchAnswered();
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Passes only if the Back key leads the activity to finish within idleUntil's polling
        // limit.
        Start.idleUntil(m::isFinishing);
    }
}
