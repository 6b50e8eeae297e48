// Stand-in for the B4A TabStripViewPager: a row of tabs over a page each; tapping a tab shows its page.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabStripViewPager extends ViewWrapper<LinearLayout> {
    public void LoadLayout(String layout, CharSequence title) throws Exception {
        LinearLayout strip = getObject();
        if (strip.getChildCount() == 0) {
            strip.addView(new LinearLayout(strip.getContext()));
            strip.addView(new FrameLayout(strip.getContext()),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        FrameLayout pages = (FrameLayout) strip.getChildAt(1);
        int index = tabs.getChildCount();
        TextView tab = new TextView(strip.getContext());
        tab.setText(title);
        // Pages are stacked and only shown or hidden on a tab tap; the B4A TabStripViewPager is a
        // ViewPager whose pages also change by swiping.
        tab.setOnClickListener(v -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                pages.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
            }
            ba.raiseEvent(strip, eventName + "_pageselected", index);
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        FrameLayout page = new FrameLayout(strip.getContext());
        page.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        pages.addView(page);
        loadLayout(page, layout, ba);
    }
}
