package com.dratalix.sdk.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dratalix.sdk.example.GameActivity;
import com.dratalix.sdk.tools.SqLog;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Every listener call in order: "player " plus the id on success, the bare message on error.
     */
    private final List<String> heard = new ArrayList<>();
    private final HuaWeiLoginHelper.OnLoginListener listener = new HuaWeiLoginHelper.OnLoginListener() {
        @Override
        public void onSuccess(Player player) {
            heard.add("player " + player.getPlayerId());
        }

        @Override
        public void onError(String msg) {
            heard.add(msg);
        }
    };
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        // Resets the helper's static field named instance by reflection, so no listener or
        // transaction carries over from an earlier test.
        Field instance = HuaWeiLoginHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Joins the log lines under the SDK's tag, one per line, so assertions can match across them.
     */
    private static String log() {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SqLog.TAG)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    /**
     * Starts sign-in and returns the screen it opened, which must use request code 3000.
     * receiveResult on its intent then reaches the helper through GameActivity.onActivityResult.
     */
    private ShadowActivity.IntentForResult signInScreen() {
        HuaWeiLoginHelper.getInstance().login(activity, listener);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, screen.requestCode);
        return screen;
    }

    @Test
    public void signInStartsTheGameAndStopEndsIt() {
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_OK,
                new Intent().putExtra(HuaweiIdAuthManager.EXTRA_ACCOUNT_ID, "p42").putExtra(HuaweiIdAuthManager.EXTRA_DISPLAY_NAME, "Ann"));
        assertEquals(List.of("player p42"), heard);
        assertTrue(log(), log().matches("(?s).*transactionId：[-0-9a-f]{36}\n.*是否实名:true\n是否成年:true\n游戏时长:0\n.*"));

        HuaWeiLoginHelper.getInstance().gameStop();
        HuaWeiLoginHelper.getInstance().checkLimitInfo();
        // GAMEEND closed the very transaction that GAMEBEGIN opened, so no limit info is left for it
        assertTrue(log().contains("上报游戏停止事件"));
        // Splitting with limit -1 keeps trailing parts, so one occurrence gives two parts: the
        // limit info was logged only once, at sign-in.
        assertEquals(1, log().split("是否实名", -1).length - 1);
    }

    @Test
    public void signInErrorsReachTheListenerAndNothingRunsBeforeIt() {
        // Before any sign-in, gameStop and checkLimitInfo must neither log nor throw.
        HuaWeiLoginHelper.getInstance().gameStop();
        HuaWeiLoginHelper.getInstance().checkLimitInfo();
        assertEquals("", log());

        // A null Intent and an Intent without an account id fail differently. The first is an
        // empty reply, and the second fails when parseAuthResultFromIntent finds no account.
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(signInScreen().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(2, heard.size());
        assertEquals("华为返回内容为空", heard.get(0));
        assertTrue(heard.get(1), heard.get(1).startsWith("华为授权失败"));
        assertFalse(log().contains("上报游戏开始事件"));
    }
}
