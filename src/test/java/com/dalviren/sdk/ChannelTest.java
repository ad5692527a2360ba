/*
 * Drives the uc channel end to end under Robolectric. Each test launches MainActivity through
 * Host, optionally starts a GameServer at the url that AndroidSDKBase posts /login and /order to,
 * and takes the channel from AndroidSDKManager. It then checks what reached UCGameSdk, the log
 * tags and Unity. Host.reset runs first because AndroidSDKManager, SDKTool and UCGameSdk keep
 * their state in statics. Unity results come from Host.awaitUnity, whose count argument is the
 * running number of that callback's messages, so a second Logout in one test waits for message 2,
 * not 1.
 */
package com.dalviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.dalviren.sdk.api.IAndroidSDK;
import com.dalviren.sdk.uc.ChyoSDKuc;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.uc.gamesdk.UCGameSdk;

/** The launch, the lifecycle and the game's calls through the uc channel, with their error paths. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Set only by start(true); a test that stops the server itself must set it back to null so
     * tearDown does not stop it a second time.
     */
    private GameServer server;

    @Before
    public void setUp() {
        // Reset before any launch, so the channel map, the channel list and the shared UCGameSdk
        // instance are rebuilt by this test's own launch.
        Host.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * With withServer false nothing listens at the url, which the login and pay failure tests rely
     * on.
     */
    private IAndroidSDK start(boolean withServer) throws Exception {
        Host.launch(new Intent(Intent.ACTION_MAIN));
        if (withServer) {
            server = new GameServer(SDKTool.getCheckUrl()).start();
        }
        // Gives whatever AndroidSDKManager holds under uc; the first test checks that this is a
        // ChyoSDKuc.
        return AndroidSDKManager.GetAndroidSDK("uc");
    }

    /**
     * Always waits for LoginCallBack number 1, so calling it twice in one test would return the
     * first answer again.
     */
    private JSONObject login(IAndroidSDK uc) throws Exception {
        uc.Login("hongjing");
        // CheckLogin posts from its own thread and reports back later, so awaitUnity polls and
        // idles the main looper instead of reading the log once.
        return new JSONObject(Host.awaitUnity("LoginCallBack", 1));
    }

    @Test
    public void startInitialisesTheUcSdkFromChannelAndConfig() throws Exception {
        assertTrue(start(false) instanceof ChyoSDKuc);
        // Exactly one initSdk line is expected; its text is ParamInfo.toString, with gameId
        // 1234567 from the uc section of channel.json and landscape from the screen setting.
        assertEquals(List.of("initSdk gameId=1234567 orientation=LANDSCAPE payHistory=true userChange=true"),
                Host.logs("UCGameSdk"));
        assertTrue(Host.logs("CHYOLOG").contains("init 初始化成功"));
    }

    @Test
    public void aCallBeforeInitShowsAToastAndInitialisesAgain() {
        // Only create is run, not the full setup that Host.launch does.
        Robolectric.buildActivity(MainActivity.class).create();
        // The toast shows that the channel treated this call as coming before init.
        AndroidSDKManager.GetAndroidSDK("uc").Logout();
        assertEquals("SDK未初始化，请重试", ShadowToast.getTextOfLatestToast());
        // Runs the queued main-looper tasks, among them the second init that the refused call
        // started, so initSdk and the init success line each appear twice.
        ShadowLooper.idleMainLooper();
        assertEquals(2, Host.logs("UCGameSdk").size());
        assertEquals(2, Collections.frequency(Host.logs("CHYOLOG"), "init 初始化成功"));
    }

    @Test
    public void aDuplicateLaunchIsFinishedBeforeInit() {
        // The brought-to-front flag marks a repeat launch; the activity is expected to finish
        // without calling initSdk, leaving the UCGameSdk log empty.
        Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity activity = Host.launch(intent).get();
        assertTrue(activity.isFinishing());
        assertTrue(Host.logs("UCGameSdk").isEmpty());
        assertTrue(Host.logs("ChyoUC").contains("onStart is repeat activity!"));
    }

    @Test
    public void lifecycleEventsReachTheChannel() {
        // Collects the hooks that the anonymous subclass records.
        final List<String> events = new ArrayList<String>();
        // Hooks that ChyoSDKuc does not override are recorded; its own overrides log on a repeat launch.
        ChyoSDKuc channel = new ChyoSDKuc("uc") {
            public void onConfigurationChanged(Configuration newConfig) {
                events.add("configuration");
            }

            public void onWindowFocusChanged(boolean hasFocus) {
                events.add("focus " + hasFocus);
            }

            public void onBackPressed() {
                events.add("back");
            }
        };
        // Places the recording channel in AndroidSDKManager's static map under uc before the
        // launch, so the activity's forwarded hooks reach this object; reset gave the map a fresh
        // Hashtable, so no earlier channel is left there.
        ReflectionHelpers.<Dictionary<String, Object>>getStaticField(AndroidSDKManager.class, "sdkDic").put("uc", channel);
        // A repeat launch again, so ChyoSDKuc's own overrides only log their repeat message, which
        // the assertions at the end check.
        ActivityController<MainActivity> controller = Host.launch(
                new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        // Copies the current configuration so that only the orientation differs in the change.
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned).windowFocusChanged(false).newIntent(new Intent());
        controller.get().onBackPressed();
        // onActivityResult is protected on Activity, so reflection calls it with request 1,
        // RESULT_OK and a null Intent.
        ReflectionHelpers.callInstanceMethod(controller.get(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 1),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, null));
        // Walks the rest of the lifecycle; each step is expected to log its repeat line under
        // ChyoUC, except onResume, which logs under its own tag.
        controller.pause().stop().restart().destroy();
        // containsAll rather than equality, so extra or repeated events from setup's own steps do
        // not fail the test.
        assertTrue(events.containsAll(List.of("configuration", "focus false", "back")));
        assertTrue(Host.logs("onResume").contains("is repeat activity!"));
        assertTrue(Host.logs("ChyoUC").containsAll(List.of("onStart is repeat activity!", "onNewIntent is repeat activity!",
                "onActivityResult is repeat activity!", "AppActivity:onPause is repeat activity!",
                "onStop is repeat activity!", "onRestart is repeat activity!", "onDestroy is repeat activity!")));
    }

    @Test
    public void aRecreatedActivityHearsEachSignInOnce() throws Exception {
        // A first activity is created and destroyed before start launches a second;
        // UCGameSdk.deliver calls every registered receiver, so a receiver left behind by the
        // first would log a second login success.
        Host.launch(new Intent(Intent.ACTION_MAIN)).pause().stop().destroy();
        login(start(false));
        assertEquals(1, Host.logs("CHYOLOG").stream().filter(m -> m.startsWith("login 登陆成功")).count());
    }

    @Test
    public void channelListComesFromChannelJson() throws Exception {
        start(false);
        // channel.json of the test app lists the single channel uc.
        assertEquals("{\"channels\":[\"uc\"]}", SDKTool.getChannelString());
        // An activity whose assets hold no channel.json lists no channel.
        UnityPlayer.currentActivity = Robolectric.buildActivity(NoAssets.class).get();
        assertEquals("", SDKTool.getChannelString());
    }

    /**
     * Returns the system's assets, which hold none of the app's files, so channel.json cannot be
     * opened.
     */
    public static class NoAssets extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void loginIsCheckedAtTheGameServer() throws Exception {
        JSONObject result = login(start(true));
        assertEquals("Success", result.getString("state"));
        String uid = result.getJSONObject("data").getString("uid");
        assertFalse(uid.isEmpty());
        // The account is expected to be the channel name, an underscore and the uid, e.g. uid 42
        // gives uc_42.
        assertEquals("uc_" + uid, result.getJSONObject("data").getString("chyoAccount"));
    }

    @Test
    public void loginFailsWhenTheServerCannotBeReached() throws Exception {
        // The post to /login gets no answer, so CheckLogin builds a Fail result.
        assertEquals("Fail", login(start(false)).getString("state"));
    }

    /**
     * Spreads the 16 values in IAndroidSDK.Pay's order: gameName, chyoAccount, uid, cpOrder,
     * currencyType, price, productId, productName, productDes, productUnit, roleId, roleName,
     * roleLv, logicId, logicName, extra.
     */
    private static void pay(IAndroidSDK uc, String[] p) {
        uc.Pay(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11], p[12], p[13], p[14], p[15]);
    }

    @Test
    public void payCreatesTheOrderAndAnswersAsTheBillingStandInSays() throws Exception {
        IAndroidSDK uc = start(true);
        JSONObject account = login(uc).getJSONObject("data");
        String uid = account.getString("uid");
        String[] pay = {"hongjing", account.getString("chyoAccount"), uid, "cp-1", "CNY", "6", "gem60", "Gems", "", "gem",
                "role-7", "Hero", "12", "3", "Zone 3", ""};
        pay(uc, pay);
        // answerPaid has not been called, so UCGameSdk posts event 8, which this test expects to
        // reach Unity as Fail.
        assertEquals("Fail", new JSONObject(Host.awaitUnity("PayCallBack", 1)).getString("state"));
        // Entry 0 is the initSdk line, so entry 1 is the first pay's params.
        String ucPay = Host.logs("UCGameSdk").get(1);
        // Price 6 is expected as amount=6.00, roleLv 12 as grade=12, logicId 3 as serverId=3 and
        // cpOrder as callbackInfo; checks such as sign= and cpOrderId= only prove that the key is
        // present.
        for (String field : List.of("accountId=" + uid, "amount=6.00", "roleId=role-7", "grade=12", "roleName=Hero",
                "callbackInfo=cp-1", "serverId=3", "signType=MD5", "sign=", "cpOrderId=", "notifyUrl=http")) {
            assertTrue(ucPay, ucPay.contains(field));
        }

        // defaultSdk gives the same static instance the channel uses, so the following pays post
        // event 7.
        UCGameSdk.defaultSdk().answerPaid(true);
        pay(uc, pay);
        assertEquals("Success", new JSONObject(Host.awaitUnity("PayCallBack", 2)).getString("state"));

        // No order from the server: Fail, and the UC pay is never called.
        server.stop();
        // Cleared so tearDown does not stop the stopped server again.
        server = null;
        pay(uc, pay);
        assertEquals("Fail", new JSONObject(Host.awaitUnity("PayCallBack", 3)).getString("state"));
        // Three lines: initSdk and the two earlier pays, since the third pay stops before
        // UCGameSdk.pay.
        assertEquals(3, Host.logs("UCGameSdk").size());
    }

    @Test
    public void roleDataReachesTheUcSdk() throws Exception {
        // Seconds taken just before and after start, so they bracket the channel's creation, not
        // the UpdateRoleData calls.
        long before = System.currentTimeMillis() / 1000;
        IAndroidSDK uc = start(false);
        long after = System.currentTimeMillis() / 1000;
        // An explicit createRoleTime passes through unchanged as roleCTime.
        uc.UpdateRoleData("levelUp", "a1", "1700000000", "role-7", "Hero", "12", "0", "3", "Zone 3", "", "");
        assertEquals("submitRoleData {roleCTime=1700000000, roleId=role-7, roleName=Hero, zoneId=3, roleLevel=12, zoneName=Zone 3}",
                Host.logs("UCGameSdk").get(1));

        // With createRoleTime 0, roleCTime is expected within the start bracket, that is the
        // channel's creation time, which AndroidSDKBase.time keeps in milliseconds, given in
        // seconds.
        uc.UpdateRoleData("levelUp", "a1", "0", "role-7", "Hero", "12", "0", "3", "Zone 3", "", "");
        String submitted = Host.logs("UCGameSdk").get(2);
        // The regex keeps only the digits after roleCTime=.
        long roleCTime = Long.parseLong(submitted.replaceAll(".*roleCTime=(\\d+).*", "$1"));
        assertTrue(roleCTime >= before && roleCTime <= after);

        // A level that is not a number: the partial params still go to the UC SDK, which refuses them.
        uc.UpdateRoleData("levelUp", "a1", "0", "role-7", "Hero", "twelve", "0", "3", "Zone 3", "", "");
        assertTrue(Host.logs("CHYOLOG").contains("Exception 上传用户信息参数异常"));
    }

    @Test
    public void logoutSucceedsOnceSignedInAndFailsAfter() throws Exception {
        IAndroidSDK uc = start(false);
        login(uc);
        uc.Logout();
        assertEquals("Success", new JSONObject(Host.awaitUnity("LogoutCallBack", 1)).getString("state"));
        // The first Logout cleared UCGameSdk's session id, so this one gets event 14 and is
        // expected as Fail.
        uc.Logout();
        assertEquals("Fail", new JSONObject(Host.awaitUnity("LogoutCallBack", 2)).getString("state"));
    }

    @Test
    public void exitIsReportedToUnity() throws Exception {
        IAndroidSDK uc = start(false);
        login(uc);
        uc.Exit();
        assertEquals("Success", new JSONObject(Host.awaitUnity("ExitCallBack", 1)).getString("state"));
    }

    @Test
    public void aChannelWithoutAClassIsLogged() throws Exception {
        start(false);
        // The class name is built from the channel name as com.dalviren.sdk.<name>.ChyoSDK<name>;
        // a missing class gives null and the log line below.
        assertNull(AndroidSDKManager.GetAndroidSDK("nope"));
        assertTrue(Host.logs("CHYOLOG").contains("Not Find SDK Class : com.dalviren.sdk.nope.ChyoSDKnope"));
    }
}
