/*
 * Covers DowloadActivity and PictureActivity. A download with a valid token saves into the app's
 * downloads folder, offers a chooser over a content URI and finishes. A bad token shows the
 * failure text and a toast, and the screen stays open. PictureActivity asks Glide for the image at
 * the given position and closes when the image is tapped.
 */
package com.dravevel.resource.resource.investigation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ViewActivitiesTest {

    /** FileProvider keeps its roots in a static cache; Robolectric gives each test new folders. */
    @org.junit.Before
    public void forgetFileProviderRoots() throws Exception {
        // Clearing the map before each test makes content URIs resolve against this test's folders
        // rather than a previous test's.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static DowloadActivity download(String token) {
        // The server is started before BaseApplication.baseUrl is used. The token is stored in
        // SPUtils before the activity is built, since the download depends on that stored value.
        TestSupport.server();
        SPUtils.getInstance().put("token", token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DowloadActivity.class)
                .putExtra("fileUrl", BaseApplication.baseUrl + "rest/file/download?name=report.txt");
        return Robolectric.buildActivity(DowloadActivity.class, intent).setup().get();
    }

    @Test
    public void dowloadActivitySavesTheFileWithTheTokenAndOpensIt() throws Exception {
        TestSupport.server();
        // Logs in over HTTP and parses the reply with Gson, without storing anything. download()
        // then puts the token into SPUtils.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(BaseApplication.baseUrl + "rest/authenticateByCode?account=13800000001&verCode=YOUR_VER_CODE")
                .post(RequestBody.create(null, new byte[0])).build()).execute().body().string();
        String token = com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("accessToken").get("token").getAsString();
        DowloadActivity activity = download(token);
        TestSupport.waitFor(activity::isFinishing);
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(dir.listFiles()[0].length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_VIEW intent in EXTRA_INTENT, and that intent's data must
        // use the content scheme.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
    }

    @Test
    public void dowloadActivityWithABadTokenSaysSoAndStays() throws Exception {
        // "expired" is refused by the server. The test waits for the text view's failure text,
        // then checks the toast and that the activity is not finishing.
        DowloadActivity activity = download("expired");
        TestSupport.waitFor(() -> "下载失败".equals(activity.textView.getText().toString()));
        assertEquals("下载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void pictureActivityShowsThePictureAtPosition() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class)
                .putExtra("position", 1)
                .putStringArrayListExtra("imgList", new ArrayList<>(Arrays.asList("file:///a.png", "file:///b.png")));
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        // Glide keeps its request on the view under this tag, and its private model field holds
        // what was requested. Position 1 selects the second entry, b.png.
        Object request = activity.imageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model"); // what Glide was asked to load
        model.setAccessible(true);
        assertEquals("file:///b.png", model.get(request));
        activity.imageView.performClick();
        assertTrue(activity.isFinishing());
    }
}
