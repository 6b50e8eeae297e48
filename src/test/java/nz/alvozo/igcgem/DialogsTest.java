/*
 * Robolectric tests of the app's dialogs: picking a date reloads the programme, sending an alert
 * shows the expiry and message, and calling a contact depends on the CALL_PHONE permission. Before
 * each test, Start.serve starts a fresh ClubServer under the listed device id. Each test then
 * launches main through Start.launchAnswered, which waits until the events, contacts and alerts
 * have loaded. The test clicks the app's views and reads the open dialog back through dialog(),
 * which looks at the activity's top child. The helpers read field m, so a test must assign it
 * before calling them.
 */
package nz.alvozo.igcgem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * The activity launched by the running test; dialog() and cancel() read it, so it must be set
     * by Start.launchAnswered first.
     */
    private main m;

    @Before
    public void start() throws Exception {
        // Restarts the server and resets ANDROID_ID for every test, so a server stopped or data
        // changed by an earlier test cannot leak in.
        Start.serve(Start.LISTED_DEVICE);
    }

    // the open dialog's box (title, content, buttons), or null
    private ViewGroup dialog() {
        ViewGroup root = m._activity.getObject();
        // Only the root's last child is checked, so an open dialog counts only while it is the
        // topmost view.
        ViewGroup top = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        return top.getTag() instanceof b4xdialog ? (ViewGroup) top.getChildAt(0) : null;
    }

    private void cancel() throws Exception {
        ViewGroup buttons = (ViewGroup) dialog().getChildAt(2);
        // The label is checked before the click, so a reordered button bar fails here instead of
        // triggering another action.
        assertEquals("CANCEL", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        // Runs the tasks the click posted to the main looper, so the dialog has closed before the
        // null check.
        idle();
        assertNull(dialog());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Converts epoch milliseconds to a year in the JVM's default time zone, as the picker's bounds
     * are compared by year alone.
     */
    private static int year(long ticks) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        return c.get(Calendar.YEAR);
    }

    @Test
    public void pickDateReloadsProgramme() throws Exception {
        m = Start.launchAnswered();
        String first = Start.text(m._clvevents, 0, 0);
        m._btndate._baseview.getObject().performClick();
        assertEquals("Select Date", ((TextView) dialog().getChildAt(0)).getText().toString());
        cancel();
        // Cancelling must leave the programme loaded and its first row unchanged, so no reload
        // happened.
        assertTrue(main._eventsready);
        assertEquals(first, Start.text(m._clvevents, 0, 0));

        m._btndate._baseview.getObject().performClick();
        DatePicker picker = (DatePicker) dialog().getChildAt(1);
        assertEquals(2016, year(picker.getMinDate()));
        assertEquals(2030, year(picker.getMaxDate()));
        // The month is zero-based (MARCH is 2). No button is pressed: changing the date alone must
        // close the dialog and start a reload.
        picker.updateDate(2027, Calendar.MARCH, 1);
        // Waits until the list is ready again, is non-empty and its first row's start text differs
        // from the one seen before the change.
        Start.idleUntil(() -> main._eventsready && m._clvevents._getsize() > 0 && !first.equals(Start.text(m._clvevents, 0, 0)));
        assertNull(dialog());
        long day = m._datepicker._getdate();
        // Column 0 holds the start in milliseconds, so the first event must fall within 7 days of
        // the picked day, 7 * 86400000 = 604800000 ms.
        assertTrue(Long.parseLong(Start.text(m._clvevents, 0, 0)) >= day);
        assertTrue(Long.parseLong(Start.text(m._clvevents, 0, 0)) < day + 7 * 86400000L);
    }

    @Test
    public void sendAlertShowsExpiryAndMessage() throws Exception {
        m = Start.launchAnswered();
        m._btnalertsend._baseview.getObject().performClick();
        // The first dialog is cancelled to check that Cancel closes it; the second click opens it
        // again to be filled in.
        cancel();
        m._btnalertsend._baseview.getObject().performClick();
        EditText expiry = (EditText) m._ftfexpiry._getedittext().getObject();
        EditText message = (EditText) m._ftfmessage._getedittext().getObject();
        assertEquals("Expiry|Message", expiry.getHint() + "|" + message.getHint());
        expiry.setText("31-12-2026");
        // IME_ACTION_NEXT on the expiry field must move focus to the message field.
        expiry.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(message.isFocused());
        message.setText("Greens closed");
        // DONE on the message submits the alert. The wait that follows ends once the dialog's
        // content slot holds a TextView, the confirmation that repeats expiry and message.
        message.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Start.idleUntil(() -> dialog() != null && dialog().getChildAt(1) instanceof TextView);
        assertEquals("31-12-2026 Greens closed", ((TextView) dialog().getChildAt(1)).getText().toString());
    }

    @Test
    public void callMobileNeedsPermission() throws Exception {
        // The permission is granted before launch, so the first click must place the call at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        m = Start.launchAnswered();
        // Contact row 1, inner view 5: the mobile-number control whose click starts the call.
        m._clv1._getpanel(1).GetView(0).GetView(5).getObject().performClick();
        Start.idleUntil(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent call = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:021 555 0202", call.getAction() + " " + call.getData());

        // With the permission denied, the same click must request CALL_PHONE instead of calling.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        m._clv1._getpanel(1).GetView(0).GetView(5).getObject().performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(m).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so the final null check only sees activities started after the denial.
        shadowOf(m).clearNextStartedActivities();
        // Request code 1 matches the code that RuntimePermissions.CheckAndRequest uses.
        m.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
