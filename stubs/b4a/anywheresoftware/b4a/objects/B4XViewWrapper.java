// Stand-in for the B4A runtime's B4XViewWrapper and XUI: any view, with the members main calls.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class B4XViewWrapper extends ViewWrapper<View> {
    public static class XUI {
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            return ConvertToWrapper(new B4XViewWrapper(), new BALayout(ba.context));
        }
    }

    public int getWidth() {
        return getObject().getWidth();
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setText(CharSequence text) {
        ((TextView) getObject()).setText(text);
    }

    public String getText() {
        return ((TextView) getObject()).getText().toString();
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public B4XViewWrapper GetView(int index) {
        return ConvertToWrapper(new B4XViewWrapper(), ((ViewGroup) getObject()).getChildAt(index));
    }

    /**
     * Sets the position and size at once and ignores duration, unlike B4X, which animates the
     * change over that time.
     */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        getObject().setLayoutParams(params);
    }

    public void LoadLayout(String layout, BA ba) throws Exception {
        loadLayout((ViewGroup) getObject(), layout, ba);
    }
}
