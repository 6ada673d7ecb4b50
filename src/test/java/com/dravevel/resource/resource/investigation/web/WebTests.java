package com.dravevel.resource.resource.investigation.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** What the web tests share: a stored login, starting a web screen, and the system view inside its X5 view. */
final class WebTests {
    private WebTests() {
    }

    /** Logs in through POST rest/authenticateByCode and stores account and access token as the app does. */
    static String login(String account) throws Exception {
        Request request = new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=" + account + "&verCode=YOUR_VER_CODE")
                .post(RequestBody.create(null, new byte[0])).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        String token = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("accessToken").get("token").getAsString();
        SPUtils.getInstance().put("account", account);
        SPUtils.getInstance().put("token", token);
        return token;
    }

    static <A extends Activity> A start(Class<A> type, String htmlUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("htmlUrl", htmlUrl);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static android.webkit.WebView systemView(Activity activity) {
        WebView x5 = activity.findViewById(R.id.wv_web_activity);
        return (android.webkit.WebView) x5.getView();
    }

    static ShadowWebView web(Activity activity) {
        return shadowOf(systemView(activity));
    }

    /** The object the screen registered as window.android. */
    static RequestHtmlData bridge(Activity activity) {
        return (RequestHtmlData) web(activity).getJavascriptInterface("android");
    }
}
