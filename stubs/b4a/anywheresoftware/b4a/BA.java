// Stand-in for the B4A runtime's BA: raises events on a module's subs by name, runs hooks and resumes Wait For.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static String packageName;
    public static Context applicationContext;
    public final Context context;
    public final ViewGroup vg;
    public final Activity activity;
    public final SharedProcessBA sharedProcessBA;
    private final BA processBA;
    private final HashMap<String, Method> subs = new HashMap<>();
    private boolean paused;

    public BA(Context context, ViewGroup vg, BA sharedParent, String title, String className) {
        this.context = context;
        this.vg = vg;
        activity = context instanceof Activity ? (Activity) context : null;
        processBA = sharedParent;
        sharedProcessBA = sharedParent == null ? new SharedProcessBA() : sharedParent.sharedProcessBA;
        applicationContext = context.getApplicationContext();
        packageName = context.getPackageName();
    }

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        public Object sender;
        public Exception lastException;
        public final ArrayList<Object[]> waitFor = new ArrayList<>();
    }

    public abstract static class ResumableSub {
        public int state;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public void loadHtSubs(Class<?> module) {
        for (Method m : module.getDeclaredMethods()) {
            if (m.getName().startsWith("_")) {
                subs.put(m.getName().substring(1).toLowerCase(cul), m);
            }
        }
    }

    private BA process() {
        return processBA == null ? this : processBA;
    }

    public boolean subExists(String sub) {
        return process().subs.containsKey(sub);
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        Method m = subs.get(hook);
        if (m != null) {
            call(m, target, args, null);
        }
        return m != null;
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwIfMissing,
            Object... params) {
        BA ba = process();
        event = event.toLowerCase(cul);
        for (Object[] w : ba.sharedProcessBA.waitFor) {
            if (w[0].equals(event) && (w[2] == null || w[2] == sender)) {
                ba.sharedProcessBA.waitFor.remove(w);
                return ba.call(null, null, params, (ResumableSub) w[1]);
            }
        }
        if (ba.paused && !allowDuringPause) {
            return null;
        }
        Method m = ba.subs.get(event);
        if (m == null) {
            if (throwIfMissing) {
                throw new RuntimeException("Sub " + event + " was not found.");
            }
            return null;
        }
        ba.sharedProcessBA.sender = sender;
        return ba.call(m, null, params, null);
    }

    private Object call(Method m, Object target, Object[] args, ResumableSub sub) {
        try {
            if (sub == null) {
                return m.invoke(target, args);
            }
            sub.resume(this, args);
            return null;
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void raiseEventFromUI(Object sender, String event, Object... params) {
        handler.post(() -> raiseEvent(sender, event, params));
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
            boolean throwIfMissing, Object[] params) {
        handler.post(() -> raiseEvent2(sender, true, event, throwIfMissing, params));
    }

    public void setActivityPaused(boolean value) {
        paused = value;
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    /**
     * Drops every result, unlike the B4A runtime, which hands each result to the callback
     * registered for its request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // this app starts no activity for a result
    }

    public static void LogInfo(String text) {
        Log.i("B4A", text);
    }

    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static long ObjectToLongNumber(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(String.valueOf(o));
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static String NumberToString(long value) {
        return String.valueOf(value);
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(test)) {
                return i;
            }
        }
        return -1;
    }

    public static String TypeToString(Object o, boolean ignored) {
        StringBuilder sb = new StringBuilder("[");
        try {
            for (Field f : o.getClass().getFields()) {
                sb.append(sb.length() > 1 ? ", " : "").append(f.getName()).append('=').append(f.get(o));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return sb.append(']').toString();
    }
}
