// Stand-in for the B4A runtime's ViewWrapper; it also loads layouts and binds their views to the activity's fields.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;
    protected BA ba;
    protected String eventName;

    /**
     * B4A itself loads designer .bal files from the assets; this stub instead inflates the Android
     * layout resource named by the lowercased name, then binds each view with an id to a matching
     * activity field named underscore plus its lowercased resource entry name.
     */
    static void loadLayout(ViewGroup parent, String name, BA ba) throws Exception {
        int layout = ba.context.getResources().getIdentifier(name.toLowerCase(BA.cul), "layout", BA.packageName);
        LayoutInflater.from(ba.context).inflate(layout, parent, true);
        ArrayList<View> views = new ArrayList<>();
        collect(parent.getChildAt(parent.getChildCount() - 1), views);
        for (View v : views) {
            if (v.getId() != View.NO_ID) {
                bind(v, v.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul), ba);
            }
        }
    }

    private static void collect(View v, ArrayList<View> views) {
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), views);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void bind(View v, String id, BA ba) throws Exception {
        Field field;
        try {
            field = ba.activity.getClass().getField("_" + id);
        } catch (NoSuchFieldException e) {
            field = null;
        }
        Object o = field == null ? null : field.getType().getDeclaredConstructor().newInstance();
        if (o != null && !(o instanceof ViewWrapper)) {
            ViewGroup parent = (ViewGroup) v.getParent();
            BALayout base = new BALayout(v.getContext());
            int index = parent.indexOfChild(v);
            parent.removeView(v);
            parent.addView(base, index, v.getLayoutParams());
            o.getClass().getMethod("_initialize", BA.class, Object.class, String.class).invoke(o, ba, ba.activity, id);
            o.getClass().getMethod("_designercreateview", B4XViewWrapper.class, LabelWrapper.class)
                    .invoke(o, ConvertToWrapper(new B4XViewWrapper(), base), ConvertToWrapper(new LabelWrapper(), v));
        } else {
            if (ba.subExists(id + "_click")) {
                v.setOnClickListener(view -> ba.raiseEvent(view, id + "_click"));
            }
            if (o != null) {
                ViewWrapper<View> w = (ViewWrapper<View>) o;
                w.setObject(v);
                w.ba = ba;
                w.eventName = id;
            }
        }
        if (field != null) {
            field.set(ba.activity, o);
        }
    }
}
