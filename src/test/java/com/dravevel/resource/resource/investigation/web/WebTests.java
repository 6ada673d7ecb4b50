package com.dravevel.resource.resource.investigation.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravevel.resource.resource.investigation.R;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** What the web tests share: starting a web screen, and the system view inside its X5 view. */
final class WebTests {
    private WebTests() {
    }

    /**
     * Every screen reads its address from the "htmlUrl" extra; setup() runs it from create through
     * resume.
     */
    static <A extends Activity> A start(Class<A> type, String htmlUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("htmlUrl", htmlUrl);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static android.webkit.WebView systemView(Activity activity) {
        WebView x5 = activity.findViewById(R.id.wv_web_activity);
        // Under Robolectric the X5 view wraps a system WebView; that inner view is the one
        // shadowed.
        return (android.webkit.WebView) x5.getView();
    }

    static ShadowWebView web(Activity activity) {
        return shadowOf(systemView(activity));
    }

    /** The object the screen registered as window.android. */
    static RequestHtmlData bridge(Activity activity) {
        // Gives null if the screen registered nothing under "android".
        return (RequestHtmlData) web(activity).getJavascriptInterface("android");
    }
}
