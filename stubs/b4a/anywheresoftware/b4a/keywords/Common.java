// Stand-in for the B4A runtime's Common keywords that main calls.
package anywheresoftware.b4a.keywords;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class Common {
    public static float Density = 1;

    public static class ResumableSubWrapper {
    }

    public static class LayoutValues {
        private final DisplayMetrics metrics;

        LayoutValues(DisplayMetrics metrics) {
            this.metrics = metrics;
        }

        public double getApproximateScreenSize() {
            return Math.hypot(metrics.widthPixels, metrics.heightPixels) / metrics.densityDpi;
        }
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static LayoutValues GetDeviceLayoutValues(BA ba) {
        return new LayoutValues(ba.context.getResources().getDisplayMetrics());
    }

    /**
     * The dir argument is ignored and the file is always read from assets, unlike B4A, which reads
     * from the given folder.
     */
    public static AbsObjectWrapper<Bitmap> LoadBitmap(String dir, String fileName) throws IOException {
        try (InputStream in = BA.applicationContext.getAssets().open(fileName)) {
            return AbsObjectWrapper.ConvertToWrapper(new AbsObjectWrapper<>(), BitmapFactory.decodeStream(in));
        }
    }

    public static void LogImpl(String logId, String message, int color) {
        Log.i("B4A", message);
    }

    public static Exception LastException(BA ba) {
        return ba.sharedProcessBA.lastException;
    }

    public static Object Sender(BA ba) {
        return ba.sharedProcessBA.sender;
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object senderFilter) {
        ba.sharedProcessBA.waitFor.add(new Object[]{event.toLowerCase(BA.cul), sub, senderFilter});
    }

    public static void StartActivity(BA ba, Object intent) {
        ba.sharedProcessBA.activityBA.get().activity.startActivity((Intent) intent);
    }

    /**
     * Ignores the format and returns plain String.valueOf(value), unlike B4A, which applies the
     * format's specifiers.
     */
    public static String SmartStringFormatter(String format, Object value) {
        return String.valueOf(value);
    }

    public static void ToastMessageShow(CharSequence message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
