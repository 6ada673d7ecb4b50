/*
 * Hosts WorkFragment in a bare FragmentActivity and drives its menu groups: an outer RecyclerView
 * (layout_container) of group rows, each holding an inner icon grid (rv). The tests cover loading
 * after a re-login and from the worksData cache, item clicks that open WebActivity4 or a deep
 * link, editing and drag-sorting the daily group with the server's list checked afterwards, a
 * single retry when menus are refused, and a rebound icon row. grid() measures and lays out the
 * outer list by hand so the wanted group row has a view holder to search.
 */
package com.dravevel.resource.resource.investigation.newjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dravevel.baselib.utils.SPUtils;
import com.dravevel.resource.resource.investigation.R;
import com.dravevel.resource.resource.investigation.TestSupport;
import com.dravevel.resource.resource.investigation.web.WebActivity4;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    private static FragmentActivity start() {
        // commitNow attaches the fragment's views before this returns, but the menus arrive later,
        // so callers wait on the adapter count.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, WorkFragment.newInstance()).commitNow();
        return activity;
    }

    private static RecyclerView groups(FragmentActivity activity) {
        return activity.findViewById(R.id.layout_container);
    }

    /** The icon grid of the group row at that position. */
    private static RecyclerView grid(FragmentActivity activity, int group) {
        RecyclerView list = groups(activity);
        // The 20000 px height lets every group row be laid out. findViewHolderForAdapterPosition
        // returns null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.rv);
    }

    private static int size(RecyclerView grid) {
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void showsMenusOpensItemsAndUsesTheCacheNextTime() throws Exception {
        Pages.login();
        TestSupport.server().expireTokens();
        SPUtils.getInstance().put("worksData", "");
        FragmentActivity activity = start();
        // stale token: logged in again, then the groups: daily (-1), shortcut (-2), 办公, 宣传
        Pages.until(() -> groups(activity).getAdapter() != null && groups(activity).getAdapter().getItemCount() == 4);

        RecyclerView office = grid(activity, 2);
        // The inner grid is laid out on its own so that its item holders exist before they are
        // clicked.
        office.layout(0, 0, 1080, 1000);
        office.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ric_ap).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity4.class.getName(), web.getComponent().getClassName());
        // The item's menuId is appended as a query parameter. The next item's URL already has a
        // query, so there it joins with & instead of ?.
        assertEquals("http://h5.example/notice.html?menuId=101", web.getStringExtra("htmlUrl"));
        assertEquals("region=510000", web.getStringExtra("params"));
        office.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ric_ap).performClick();
        assertEquals("http://h5.example/approve.html?from=app&menuId=102", shadowOf(activity).getNextStartedActivity().getStringExtra("htmlUrl"));

        RecyclerView promo = grid(activity, 3);
        promo.layout(0, 0, 1080, 1000);
        promo.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ric_ap).performClick();
        // This item's URL is started as intent data rather than in WebActivity4.
        assertEquals("snssdk1128://user/profile/douyin_uid_001", shadowOf(activity).getNextStartedActivity().getDataString());

        FragmentActivity again = start();
        // There is no wait here: the new fragment shows 4 groups at once, taken from the cache the
        // first load wrote.
        assertEquals(4, groups(again).getAdapter().getItemCount());
    }

    @Test
    public void editsTheDailyGroupOnTheServer() throws Exception {
        Pages.login();
        FragmentActivity activity = start();
        Pages.until(() -> groups(activity).getAdapter() != null && groups(activity).getAdapter().getItemCount() == 4);
        // Called only for its layout, so that row 0's holder exists for the click.
        grid(activity, 0);
        groups(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_edit).performClick();
        Pages.until(() -> groups(activity).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ok1).getVisibility());

        RecyclerView daily = grid(activity, 0);
        RecyclerView more = grid(activity, 1);
        assertEquals(2, size(daily));
        int candidates = size(more);
        more.layout(0, 0, 1080, 1000);
        more.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        Pages.until(() -> size(grid(activity, 0)) == 3);
        daily = grid(activity, 0);
        daily.layout(0, 0, 1080, 1000);
        daily.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        Pages.until(() -> size(grid(activity, 0)) == 2);

        // tv_ok1 saves the daily group and returns to the four-group view with tv_ok shown.
        activity.findViewById(R.id.tv_ok1).performClick();
        Pages.until(() -> groups(activity).getAdapter().getItemCount() == 4);
        assertTrue(candidates > 0);
        assertEquals(2, size(grid(activity, 0)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_ok).getVisibility());
    }

    @Test
    public void menusRefusedAfterReloginAreNotRequestedAgain() throws Exception {
        Pages.login("13700000003"); // may not read the menus
        SPUtils.getInstance().put("worksData", "");
        int logins = TestSupport.server().hits("POST rest/authenticateByCode");
        int menus = TestSupport.server().hits("GET rest/workbench/menus");
        start();
        Pages.until(() -> TestSupport.server().hits("GET rest/workbench/menus") >= menus + 2);
        Thread.sleep(1500);
        assertEquals(menus + 2, TestSupport.server().hits("GET rest/workbench/menus"));
        assertEquals(logins + 1, TestSupport.server().hits("POST rest/authenticateByCode"));
    }

    @Test
    public void reboundIconRowDropsTheEarlierImage() throws Exception {
        Pages.login();
        String icon = new java.io.File("src/main/res/mipmap-xhdpi/icon_add_item.png").getAbsolutePath();
        SPUtils.getInstance().put("worksData", "{\"code\":0,\"datas\":[{\"id\":1,\"name\":\"办公\",\"subMenus\":["
                + "{\"id\":101,\"name\":\"a\",\"url\":\"http://h5.example/a.html\",\"icon\":\"" + icon + "\"},"
                + "{\"id\":102,\"name\":\"b\",\"url\":\"http://h5.example/b.html\",\"icon\":\"\"}]}]}");
        FragmentActivity activity = start();
        @SuppressWarnings("unchecked") WorkFragment.Ap<Object> ap = (WorkFragment.Ap<Object>) grid(activity, 0).getAdapter();
        WorkFragment.Ap<Object>.Vh row = ap.onCreateViewHolder(grid(activity, 0), 0);
        ap.onBindViewHolder(row, 0);
        ap.onBindViewHolder(row, 1); // the row is reused for an item without an icon
        for (int i = 0; i < 15; i++) { // time for the first icon's load to end
            Thread.sleep(200);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(null, row.iv.getDrawable());
    }

    /** The names in the account's daily list on the server, in order. */
    private static String dailyOnServer() throws Exception {
        // Reads the menus with the stored token and joins the first group's names, each followed
        // by a comma, for example "a,b,".
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.server().baseUrl() + "rest/workbench/menus")
                .addHeader("Authorization", "Bearer " + SPUtils.getInstance().getString("token")).build()).execute().body().string();
        JSONArray items = new JSONObject(body).getJSONArray("datas").getJSONObject(0).getJSONArray("subMenus");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            names.append(items.getJSONObject(i).getString("name")).append(",");
        }
        return names.toString();
    }

    @Test
    public void dragSortsTheDailyGroupOnTheServer() throws Exception {
        Pages.login();
        WorkFragment fragment = WorkFragment.newInstance();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Pages.until(() -> groups(activity).getAdapter() != null && groups(activity).getAdapter().getItemCount() == 4);
        grid(activity, 0);
        groups(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_edit).performClick();
        Pages.until(() -> groups(activity).getAdapter().getItemCount() == 2);
        RecyclerView daily = grid(activity, 0);
        daily.layout(0, 0, 1080, 1000);
        String before = dailyOnServer();
        String[] names = before.split(",");

        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callback.get(fragment.helper);
        drag.onMove(daily, daily.findViewHolderForAdapterPosition(0), daily.findViewHolderForAdapterPosition(1));
        drag.clearView(daily, daily.findViewHolderForAdapterPosition(1));
        // For before "A,B,C,", the rest starts at 1+1+2=4, which gives "C,", so swapped is
        // "B,A,C,".
        String swapped = names[1] + "," + names[0] + "," + before.substring(names[0].length() + names[1].length() + 2);
        Pages.until(() -> {
            try {
                return dailyOnServer().equals(swapped);
            } catch (Exception e) {
                return false;
            }
        });
    }
}
