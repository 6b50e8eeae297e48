/*
 * Robolectric tests of what main shows from the club's web services: the programme list and its
 * paging, contact rows, who may send alerts, alert delete buttons and refreshes. A second group
 * checks recovery after a download fails. The server is restarted before each test. Some tests
 * change Start.server.data before launch or before a refresh to shape the answers. Others stop
 * Start.server.http mid-test and call Start.serve again to restore it. Event rows are read by
 * column: 0 start ticks, 2 hole count, 3 title, 4 colour.
 */
package nz.alvozo.igcgem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import b4a.example3.customlistview;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private main m;

    @Before
    public void start() throws Exception {
        Start.serve(Start.LISTED_DEVICE);
    }

    /**
     * Parses column 0 of an event row, which holds the event's start in milliseconds as decimal
     * text.
     */
    private static long start(customlistview events, int item) {
        return Long.parseLong(Start.text(events, item, 0));
    }

    /**
     * The refresh button has no field on main, so it is found through its resource name
     * "btnAlertRefresh".
     */
    private View refresh() {
        return m.findViewById(m.getResources().getIdentifier("btnAlertRefresh", "id", m.getPackageName()));
    }

    private void scrollToEnd() {
        // The list's base view has the ScrollView as its first child.
        ScrollView scroll = (ScrollView) ((ViewGroup) m._clvevents._asview().getObject()).getChildAt(0);
        // Scrolling to the top first makes the second scrollTo an actual move, since scrolling to
        // the current position raises no scroll change.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }

    @Test
    public void programmeShowsNext42DaysInOrder() throws Exception {
        // Taken before launch. The one-second slack in the check below lets the first event start
        // just before this moment.
        long now = System.currentTimeMillis();
        m = Start.launchAnswered();
        customlistview events = m._clvevents;
        assertEquals(24, events._getsize());
        // The default data yields 24 events, all before now plus 42 days (42 * 86400000 =
        // 3628800000 ms).
        assertTrue(start(events, 0) >= now - 1000 && start(events, 23) < now + 42 * 86400000L);
        for (int i = 0; i < events._getsize(); i++) {
            // Start times must rise strictly from row to row, so no two events share a start.
            assertTrue(i == 0 || start(events, i) > start(events, i - 1));
            String[] card = {Start.text(events, i, 2), Start.text(events, i, 4)};
            switch (Start.text(events, i, 3)) {
                case "Women's 9 Hole Morning":
                    assertEquals("9 Hole|CLUB", String.join("|", card));
                    break;
                case "Women's Tuesday Medal":
                    assertEquals("18 Hole|CLUB", String.join("|", card));
                    break;
                default:
                    // Any other event must carry one of the two colours.
                    assertTrue(card[1].equals("#3366CC") || card[1].equals("#339966"));
            }
        }
    }

    @Test
    public void scrollingToTheEndLoadsMoreEvents() throws Exception {
        m = Start.launchAnswered();
        long last = start(m._clvevents, 23);
        scrollToEnd();
        // The next page adds 24 more events, 24 + 24 = 48, and the list must be ready again.
        Start.idleUntil(() -> m._clvevents._getsize() == 48 && main._eventsready);
        // The new page must begin after the previous last event and end within 43 days of it.
        assertTrue(start(m._clvevents, 24) > last && start(m._clvevents, 47) < last + 43 * 86400000L);
    }

    @Test
    public void eventWithShortClassNameShowsItsColour() throws Exception {
        // Adds a weekly Sunday event with an empty className before launch.
        Start.server.data.getJSONArray("programme").put(new JSONObject().put("title", "Mixed Foursomes")
                .put("weekday", "SUNDAY").put("time", "10:00").put("color", "#888888").put("className", ""));
        m = Start.launchAnswered();
        // 42 days hold 6 Sundays, so the list grows from 24 to 30 rows.
        assertEquals(30, m._clvevents._getsize());
        int mixed = 0;
        for (int i = 0; i < 30; i++) {
            mixed += Start.text(m._clvevents, i, 4).equals("#888888") ? 1 : 0;
        }
        // All 6 Sunday rows must show the event's own colour, #888888.
        assertEquals(6, mixed);
    }

    @Test
    public void failedEventsDownloadAllowsMoreEvents() throws Exception {
        m = Start.launchAnswered();
        // The server is stopped only after launch, so only the next-page download fails.
        Start.server.http.stop(0);
        scrollToEnd();
        Start.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // After the failure the loading indicator must be hidden again, leaving the list open to
        // another load.
        assertEquals(View.INVISIBLE, m._lievent._baseview.getObject().getVisibility());
        Start.serve(Start.LISTED_DEVICE);
        scrollToEnd();
        // With the server back, scrolling to the end again must load the next 24 events.
        Start.idleUntil(() -> m._clvevents._getsize() == 48);
    }

    @Test
    public void contactsShowEachContact() throws Exception {
        m = Start.launchAnswered();
        JSONArray contacts = Start.server.data.getJSONArray("contacts");
        assertEquals(contacts.length(), m._clv1._getsize());
        // The fields are listed in column order: field f of contact i must appear in view f of row
        // i.
        String[] fields = {"MobilePhone", "position", "name", "HomePhone", "email"};
        for (int i = 0; i < contacts.length(); i++) {
            for (int f = 0; f < fields.length; f++) {
                assertEquals(contacts.getJSONObject(i).getString(fields[f]), Start.text(m._clv1, i, f));
            }
        }
    }

    @Test
    public void onlyListedDeviceMaySendAlerts() throws Exception {
        m = Start.launchAnswered();
        assertEquals(View.VISIBLE, m._btnalertsend._baseview.getObject().getVisibility());
        // An ANDROID_ID not in the server's list; the activity is relaunched because the send
        // button's visibility is read on launch.
        Start.serve("0000000000000000");
        m = Start.launchAnswered();
        assertEquals(View.INVISIBLE, m._btnalertsend._baseview.getObject().getVisibility());
    }

    @Test
    public void alertsShowDeleteOnlyOnOwnAndRefresh() throws Exception {
        m = Start.launchAnswered();
        assertEquals(2, m._clvalerts._getsize());
        for (int i = 0; i < 2; i++) {
            // Identifies the device's own alert by its text; only that row may show its delete
            // button.
            boolean own = Start.text(m._clvalerts, i, 1).equals("Course closed after heavy rain");
            View delete = m._clvalerts._getpanel(i).GetView(0).GetView(2).getObject();
            assertEquals(own ? View.VISIBLE : View.INVISIBLE, delete.getVisibility());
        }
        // An empty alert list on the server must be shown as one placeholder row after refresh.
        Start.server.data.put("alerts", new JSONArray());
        refresh().performClick();
        Start.idleUntil(() -> m._clvalerts._getsize() == 1);
        assertEquals("No Alerts Today", Start.text(m._clvalerts, 0, 1));
    }

    @Test
    public void failedAlertsDownloadAllowsRefresh() throws Exception {
        m = Start.launchAnswered();
        Start.server.http.stop(0);
        refresh().performClick();
        // Waits for the refresh flag to come back after the failed download, so another refresh is
        // allowed.
        Start.idleUntil(() -> main._alertsrefresh);
        // The failed refresh leaves the alert list empty, with no placeholder row.
        assertEquals(0, m._clvalerts._getsize());
        Start.serve(Start.LISTED_DEVICE);
        refresh().performClick();
        Start.idleUntil(() -> m._clvalerts._getsize() == 2);
    }
}
