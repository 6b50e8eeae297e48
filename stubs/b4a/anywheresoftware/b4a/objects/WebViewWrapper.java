// Stand-in for the B4A runtime's WebViewWrapper.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;

public class WebViewWrapper extends ViewWrapper<WebView> {
    public void LoadUrl(String url) {
        getObject().loadUrl(url);
    }
}
