/*
 * Runs the workbench ViewModels against a new StandInServer for each test, with baseUrl pointed at
 * it and account 13800000001 saved. Each call posts its answer to one of the model's
 * MutableLiveData, so post() clears that LiveData, runs the call and polls until a value appears.
 * Menu answers are parsed with org.json, and dailyIds reduces them to the ids of group -1 in
 * order, which is how adds, reorders and deletes are checked. Further tests expire tokens, use a
 * refused account and stop the server to check token renewal, the single re-login and the network
 * failure message.
 */
package com.dravevel.resource.resource.investigation.model;

import static com.dravevel.resource.resource.investigation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import com.dravevel.baselib.base.BaseApplication;
import com.dravevel.baselib.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The workbench ViewModels against a fresh server stand-in per test. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchViewModelTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // Port 0 asks for any free port, so baseUrl is read back from the started server.
        server = new StandInServer(0);
        server.start();
        BaseApplication.baseUrl = server.baseUrl();
        SPUtils.getInstance().put("account", "13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clears the LiveData, makes the call and waits for the value it posts. */
    private static String post(MutableLiveData<String> data, Runnable call) throws InterruptedException {
        // Clearing first means the wait below cannot be met by a value from an earlier call on the
        // same LiveData.
        data.setValue(null);
        call.run();
        waitFor(() -> data.getValue() != null);
        return data.getValue();
    }

    private static int code(String json) throws Exception {
        return new JSONObject(json).getInt("code");
    }

    /** The ids of the daily group (-1) in a menus answer, as "a,b,". */
    private static String dailyIds(String menus) throws Exception {
        // Example: datas [{id:-1, subMenus:[{id:101},{id:201}]}] gives "101,201,", with a comma
        // after every id; an answer without group -1 fails the test.
        JSONArray groups = new JSONObject(menus).getJSONArray("datas");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getInt("id") == -1) {
                JSONArray items = groups.getJSONObject(i).getJSONArray("subMenus");
                StringBuilder ids = new StringBuilder();
                for (int j = 0; j < items.length(); j++) {
                    ids.append(items.getJSONObject(j).getInt("id")).append(",");
                }
                return ids.toString();
            }
        }
        throw new AssertionError("no daily group");
    }

    @Test
    public void workFragmentFetchesTokenAndLogsIn() throws Exception {
        WorkFragmentViewModel vm = new WorkFragmentViewModel();
        // login posts the auth answer to the internet LiveData; its access token is saved under
        // "token" by hand before getToken is called.
        JSONObject auth = new JSONObject(post(vm.getInternet(), () -> vm.login("13900000002")));
        assertEquals(0, auth.getInt("code"));
        SPUtils.getInstance().put("token", auth.getJSONObject("data").getJSONObject("accessToken").getString("token"));

        JSONObject token = new JSONObject(post(vm.getToast(), vm::getToken));
        assertEquals(0, token.getInt("code"));
        assertTrue(token.getJSONObject("data").getString("token").length() > 0);
    }

    @Test
    public void workBackEditsDailyList() throws Exception {
        WorkBackFragmentViewModel vm = new WorkBackFragmentViewModel();
        // The daily list starts as 101,201 and getRiChang offers 103. Adding 103 gives
        // 101,201,103, the reorder gives 103,201,101, and deleting 201 leaves "103,101,".
        assertEquals("101,201,", dailyIds(post(vm.getToast(), vm::getdata)));
        assertTrue(post(vm.getInternet(), vm::getRiChang).contains("\"id\":103"));
        assertEquals(0, code(post(vm.getAddcaidan(), () -> vm.addRiChang(103))));
        assertEquals(0, code(post(vm.getChangecaidan(), () -> vm.changeRiChang("103,201,101,"))));
        assertEquals(0, code(post(vm.getDeletecaidan(), () -> vm.deleteRiChang(201))));
        assertEquals("103,101,", dailyIds(post(vm.getToast(), vm::getdata)));
    }

    @Test
    public void workBack2SortsAndDeletes() throws Exception {
        WorkBack2FragmentViewModel vm = new WorkBack2FragmentViewModel();
        assertEquals("101,201,", dailyIds(post(vm.getToast(), vm::getdata)));
        assertTrue(post(vm.getInternet(), vm::getRiChang).contains("\"id\":103"));
        // This model's deleteRiChang takes a long id; 201,101 without 101 leaves "201,".
        assertEquals(0, code(post(vm.getChangecaidan(), () -> vm.changeRiChang("201,101,"))));
        assertEquals(0, code(post(vm.getDeletecaidan(), () -> vm.deleteRiChang(101L))));
        assertEquals("201,", dailyIds(post(vm.getToast(), vm::getdata)));
    }

    @Test
    public void workBack3SortsAndDeletes() throws Exception {
        WorkBack3FragmentViewModel vm = new WorkBack3FragmentViewModel();
        assertTrue(post(vm.getInternet(), vm::getRiChang).contains("\"id\":103"));
        // No starting read here; after the reorder to 201,101, deleting 201 leaves "101,".
        assertEquals(0, code(post(vm.getChangecaidan(), () -> vm.changeRiChang("201,101,"))));
        assertEquals(0, code(post(vm.getDeletecaidan(), () -> vm.deleteRiChang(201))));
        assertEquals("101,", dailyIds(post(vm.getToast(), vm::getdata)));
    }

    @Test
    public void workBack4EditsDailyList() throws Exception {
        WorkBack4FragmentViewModel vm = new WorkBack4FragmentViewModel();
        assertTrue(post(vm.getInternet(), vm::getRiChang).contains("\"id\":202"));
        // 202 is added to 101,201, the reorder puts it first, and deleting 101 leaves "202,201,".
        assertEquals(0, code(post(vm.getAddcaidan(), () -> vm.addRiChang(202))));
        assertEquals(0, code(post(vm.getChangecaidan(), () -> vm.changeRiChang("202,101,201,"))));
        assertEquals(0, code(post(vm.getDeletecaidan(), () -> vm.deleteRiChang(101))));
        assertEquals("202,201,", dailyIds(post(vm.getToast(), vm::getdata)));
    }

    @Test
    public void staleTokenIsRenewedAndTheCallRepeated() throws Exception {
        WorkBack4FragmentViewModel vm = new WorkBack4FragmentViewModel();
        post(vm.getToast(), vm::getdata);
        String first = SPUtils.getInstance().getString("token");
        // After expireTokens the add must still answer code 0. The token must be renewed and
        // differ from the first, tokenData must contain it, refreshToken and a positive expireTime
        // must be saved, and the add must be repeated so that 103 follows 101,201.
        server.expireTokens();

        assertEquals(0, code(post(vm.getAddcaidan(), () -> vm.addRiChang(103))));
        String renewed = SPUtils.getInstance().getString("token");
        assertNotEquals(first, renewed);
        assertTrue(SPUtils.getInstance().getString("tokenData").contains(renewed));
        assertTrue(SPUtils.getInstance().getString("refreshToken").length() > 0);
        assertTrue(Long.parseLong(SPUtils.getInstance().getString("expireTime")) > 0);
        assertEquals("101,201,103,", dailyIds(post(vm.getToast(), vm::getdata)));
    }

    /** The call fails again after its one re-login: the failure is posted and no second re-login is made. */
    private void failsAfterOneRelogin(MutableLiveData<String> data, Runnable call) throws InterruptedException {
        // Logins are counted before the call, so the check after it only counts the re-login this
        // call makes.
        int logins = server.hits("POST rest/authenticateByCode");
        // The failure message is posted to the same LiveData that a successful call would use.
        assertEquals("网络异常，请稍后重试", post(data, call));
        assertEquals(logins + 1, server.hits("POST rest/authenticateByCode"));
    }

    @Test
    public void refusedRequestsReloginOnceThenPostTheFailure() throws Exception {
        // Per the comment, this account cannot read the menus, so each getdata must fail even
        // after its one re-login. The add of 101 and the delete of 103 must fail the same way.
        SPUtils.getInstance().put("account", "13700000003"); // may not read the menus; daily list [101]
        WorkBackFragmentViewModel back = new WorkBackFragmentViewModel();
        WorkBack2FragmentViewModel back2 = new WorkBack2FragmentViewModel();
        WorkBack3FragmentViewModel back3 = new WorkBack3FragmentViewModel();
        WorkBack4FragmentViewModel back4 = new WorkBack4FragmentViewModel();
        failsAfterOneRelogin(back.getToast(), back::getdata);
        failsAfterOneRelogin(back2.getToast(), back2::getdata);
        failsAfterOneRelogin(back3.getToast(), back3::getdata);
        failsAfterOneRelogin(back4.getToast(), back4::getdata);
        failsAfterOneRelogin(back.getAddcaidan(), () -> back.addRiChang(101)); // 菜单已添加
        failsAfterOneRelogin(back.getDeletecaidan(), () -> back.deleteRiChang(103)); // not in the list
    }

    @Test
    public void serverDownPostsNetworkMessage() throws Exception {
        // With the server stopped before any call, both requests fail to connect and must post the
        // network message to their own LiveData.
        server.stop();
        WorkBackFragmentViewModel vm = new WorkBackFragmentViewModel();
        assertEquals("网络异常，请稍后重试", post(vm.getInternet(), vm::getRiChang));
        assertEquals("网络异常，请稍后重试", post(vm.getToast(), vm::getdata));
    }
}
