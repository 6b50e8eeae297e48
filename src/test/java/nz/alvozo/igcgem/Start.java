/*
 * Shared helpers for the Robolectric tests, plus one test that prints each tab. serve must run
 * before launch: it replaces ClubServer, publishes its URL and sets the device id. launch builds
 * main and polls the main looper until the first layout. launchAnswered then waits until all three
 * downloads have filled their lists. tab, page and text read views by index from the tab strip and
 * the list rows.
 */
package nz.alvozo.igcgem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import b4a.example3.customlistview;

// Starts Club Programme in Robolectric against the club's web services stand-in and prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * A device id for which the send-alert button is shown, as ServicesTest checks; other ids hide
     * it.
     */
    static final String LISTED_DEVICE = "8f14e45fceea167a";
    static ClubServer server;

    static void serve(String androidId) throws Exception {
        if (server != null) {
            // The previous server is stopped with no delay before a new one is made, so only one
            // runs at a time.
            server.http.stop(0);
        }
        server = new ClubServer();
        // Published as the system property stub.server before launch, so the app started next
        // reaches this server.
        System.setProperty("stub.server", server.url());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    static main launch() throws InterruptedException {
        main.processBA = null;
        Robolectric.buildActivity(main.class).setup();
        // Waits until main reports that its first layout is done before handing back the current
        // activity.
        idleUntil(() -> main.afterFirstLayout);
        return main.mostCurrent;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1000 rounds. Each advances the main looper by 10 ms and sleeps 5 ms so
        // background work can finish, which gives up to 10 s of looper time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static main launchAnswered() throws InterruptedException {
        main m = launch();
        idleUntil(Start::answered);
        return m;
    }

    static boolean answered() {
        // Counts as answered once the events are ready and the contacts and alerts lists each have
        // at least one row.
        return main._eventsready && main.mostCurrent._clv1._getsize() > 0 && main.mostCurrent._clvalerts._getsize() > 0;
    }

    static TextView tab(main m, int index) {
        // The tab strip's first child holds the tab labels and its second child the pages, in the
        // same order.
        return (TextView) ((ViewGroup) m._tabstrip1.getObject().getChildAt(0)).getChildAt(index);
    }

    static View page(main m, int index) {
        return ((ViewGroup) m._tabstrip1.getObject().getChildAt(1)).getChildAt(index);
    }

    static String text(customlistview list, int item, int view) {
        // A row's panel wraps one inner view whose children are the row's fields, picked here by
        // index.
        return list._getpanel(item).GetView(0).GetView(view).getText();
    }

    @Test
    public void start() throws Exception {
        serve(LISTED_DEVICE);
        main m = launchAnswered();
        System.out.println("Title: " + m.getTitle());
        for (int i = 0; i < 4; i++) {
            System.out.println("== " + tab(m, i).getText());
            print(page(m, i));
        }
        System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        // Prints only text views with non-empty text and recurses only into visible children, so
        // hidden pages and rows are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
