/*
 * Drives the SDK messages of MainActivity on a Robolectric activity. It checks what reaches
 * StandInGPApi and what ShadowJniCallback records as answers to the native game. Results are
 * checked only after idle() drains the main looper, where the messages take effect. launch()
 * resets the static state shared by all tests before building a fresh activity: the recorded
 * calls, the StandInGPApi codes, and the last payment and player info. noApiYet clears
 * GameSdkActivity's static mIGPApi by reflection, to test calls made before the API exists.
 */
package com.fenvotix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.StandInGPApi;
import com.peldenia.ddtank.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nativegame.ShadowJniCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The SDK jobs, called as the native game calls them on a launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * The order as the native game passes it. The pay test maps these keys onto GPSDKGamePayment
     * fields, and chargeRate '10' becomes mRate 10f.
     */
    private static final String ORDER = "{itemName:'金币',itemDes:'60金币',roleID:'r9',serverId:'s1',"
            + "serverName:'一区',roleName:'阿强',chargeRate:'10'}";
    private MainActivity activity;

    @Before
    public void launch() {
        ShadowJniCallback.calls.clear();
        // These codes are each test's starting point, and tests change them to pick branches:
        // nextLoginCode 1 fails the login, payCode 0 answers 'pay true', and exitCode 7 leaves the
        // activity open.
        StandInGPApi.nextLoginCode = 0;
        StandInGPApi.payCode = 4;
        StandInGPApi.exitCode = 1;
        StandInGPApi.lastPayment = null;
        StandInGPApi.lastPlayerInfo = null;
        // setup() runs create, start and resume, so MainActivity's start-up work is done before
        // any test body.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void initAndLogin() {
        MainActivity.sendMessageInitSdk();
        idle();
        MainActivity.sendMessageLogin();
        idle();
    }

    /** As at a start, before the SDK factory has handed over its API. */
    private static void noApiYet() throws Exception {
        Field field = GameSdkActivity.class.getDeclaredField("mIGPApi");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static String lastCall() {
        // The most recent answer; this throws if nothing was recorded.
        return ShadowJniCallback.calls.get(ShadowJniCallback.calls.size() - 1);
    }

    @Test
    public void initThenLoginHandsTheAccountToTheNativeGame() {
        initAndLogin();
        StandInGPApi api = StandInGPApi.latest;
        // The init answer comes first, then login passes the SDK's uin and token as uid and sid.
        assertEquals(List.of("init true", "login true " + api.getLoginUin() + " " + api.getLoginToken()),
                ShadowJniCallback.calls);
    }

    @Test
    public void failedLoginToastsAndLoginBeforeInitOnlyInits() {
        // A login before init runs init only: the native game gets 'init true' and no login
        // answer.
        MainActivity.sendMessageLogin();
        idle();
        assertEquals(List.of("init true"), ShadowJniCallback.calls);
        // A failing login code shows a toast and sends no answer at all.
        StandInGPApi.nextLoginCode = 1;
        MainActivity.sendMessageLogin();
        idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("init true"), ShadowJniCallback.calls);
    }

    @Test
    public void logoutAndUserCenter() throws Exception {
        // With no API, both calls must not throw.
        noApiYet();
        MainActivity.sendMessageEnterUserCenter();
        MainActivity.sendMessageLogout();
        idle();
        initAndLogin();
        String uin = StandInGPApi.latest.getLoginUin();
        MainActivity.sendMessageEnterUserCenter();
        idle();
        // Entering the user center must leave a different uin logged in.
        assertNotEquals(uin, StandInGPApi.latest.getLoginUin());
        MainActivity.sendMessageLogout();
        idle();
        assertEquals("logout true", lastCall());
    }

    @Test
    public void payHandsTheOrderToTheSdkAndItsAnswerToTheNativeGame() {
        initAndLogin();
        MainActivity.sendMessageAsynPay("order-1", 6.0, "item-7", ORDER);
        idle();
        GPSDKGamePayment p = StandInGPApi.lastPayment;
        // The order id fills both the serial number and the reserved field. Item, role and server
        // fields come from the ORDER keys.
        assertEquals(List.of("金币", "60金币", "order-1", "order-1", "item-7", "r9", "s1", "一区", "阿强"),
                List.of(p.mItemName, p.mPaymentDes, p.mSerialNumber, p.mReserved, p.mItemId,
                        p.mPlayerId, p.mServerId, p.mServerName, p.mPlayerNickName));
        // The price 6.0 fills both the price and the original price, the count is 1, and the rate
        // comes from chargeRate.
        assertEquals(List.of(6.0f, 6.0f, 1f, 10f), List.of(p.mItemPrice, p.mItemOrigPrice, (float) p.mItemCount, p.mRate));
        // payCode 4 shows the cancel toast and answers 'pay false'.
        assertEquals("取消购买", ShadowToast.getTextOfLatestToast());
        assertEquals("pay false", lastCall());

        StandInGPApi.payCode = 0;
        MainActivity.sendMessageAsynPay("order-2", 6.0, "item-7", ORDER);
        idle();
        assertEquals("pay true", lastCall());
    }

    @Test
    public void payBeforeLoginFailsAndAnOrderWithoutAKeyIsNotPosted() {
        MainActivity.sendMessageInitSdk();
        idle();
        // Paying after init but before login is refused with a toast and a false answer.
        MainActivity.sendMessageAsynPay("order-1", 6.0, "item-7", ORDER);
        idle();
        assertEquals("您还没有登陆，请先登陆", ShadowToast.getTextOfLatestToast());
        assertEquals("pay false", lastCall());

        StandInGPApi.lastPayment = null;
        // An order that lacks the other keys posts no payment at all.
        MainActivity.sendMessageAsynPay("order-2", 6.0, "item-7", "{itemName:'金币'}");
        idle();
        assertNull(StandInGPApi.lastPayment);
    }

    @Test
    public void roleInfoIsUploadedOnEnteringAServerAndOnGhwLogin() {
        initAndLogin();
        // Only the enterServer type uploads, so a levelUp leaves lastPlayerInfo null.
        GameSdkActivity.uploadRoleInfo("{type:'levelUp',roleLevel:'3',roleId:'r9',roleName:'阿强',"
                + "serverId:'s1',serverName:'一区'}", 0);
        assertNull(StandInGPApi.lastPlayerInfo);
        GameSdkActivity.uploadRoleInfo("{type:'enterServer',roleLevel:'3',roleId:'r9',roleName:'阿强',"
                + "serverId:'s1',serverName:'一区'}", 0);
        GPSDKPlayerInfo info = StandInGPApi.lastPlayerInfo;
        assertEquals(List.of("3", "r9", "阿强", "s1", "一区"),
                List.of(info.mGameLevel, info.mPlayerId, info.mPlayerNickName, info.mServerId, info.mServerName));
        // GHW_LOGIN uploads too, and reads zoneId and zoneName into the server fields.
        GameSdkActivity.sendGhwTrankEvent("GHW_LOGIN", 1f, "{roleLevel:'4',roleId:'r9',roleName:'阿强',"
                + "zoneId:'z2',zoneName:'二区'}");
        info = StandInGPApi.lastPlayerInfo;
        assertEquals(List.of("4", "z2", "二区"), List.of(info.mGameLevel, info.mServerId, info.mServerName));
    }

    @Test
    public void exitFinishesOnlyWhenThePlayerConfirms() throws Exception {
        noApiYet();
        // With no API, exit does nothing. After that, exitCode 7 keeps the activity, and only 1
        // finishes it.
        activity.exitGame();
        idle();
        assertFalse(activity.isFinishing());
        initAndLogin();
        StandInGPApi.exitCode = 7;
        activity.exitGame();
        idle();
        assertFalse(activity.isFinishing());
        StandInGPApi.exitCode = 1;
        activity.exitGame();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatButtonCallsReachGameSdkActivityWithTheValuePassed() throws Exception {
        final List<String> calls = new ArrayList<>();
        Field field = MainActivity.class.getDeclaredField("mGameSdkActivity");
        field.setAccessible(true);
        // Puts a recording subclass into the static mGameSdkActivity, so only MainActivity's
        // forwarding is checked.
        field.set(null, new GameSdkActivity() {
            public void CreateFloatButton() {
                calls.add("create");
            }

            public void setShowFloatButton(boolean isShow) {
                calls.add("show " + isShow);
            }
        });
        MainActivity.sendMessageCreateFloatButton();
        MainActivity.sendMessageShowFloatButton(true);
        idle();
        // Both calls arrive in order, and the boolean passed reaches setShowFloatButton unchanged.
        assertEquals(List.of("create", "show true"), calls);
    }
}
