/*
 * Drives a Huawei ID game sign-in and then the Huawei games player-event flow that follows it.
 * login stores the listener and opens the sign-in screen. The host activity must pass its
 * onActivityResult to this class. That method parses the auth result, fetches the current player,
 * reports to the listener, and then calls setLoginData. setLoginData stores a PlayersClient and
 * the player id on the shared singleton, and gameStart uses them to submit a GAMEBEGIN event. The
 * transactionId returned by that event is required by checkLimitInfo and gameStop, so both do
 * nothing until gameStart has succeeded.
 */
package com.dratalix.sdk.huawei;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.dratalix.sdk.tools.SqLog;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiLoginHelper {

    /**
     * Single shared instance, created lazily by getInstance; all login and event state lives on
     * it.
     */
    private static HuaWeiLoginHelper instance = null;
    /**
     * Set only by setLoginData; while it is null, gameStart, gameStop and checkLimitInfo skip
     * their work.
     */
    private PlayersClient playersClient;
    private String hwPlayerId;
    /**
     * Taken from the GAMEBEGIN response in gameStart; it stays null until that response parses.
     */
    private String transactionId;
    /**
     * Request code for the sign-in screen; onActivityResult acts only on this code.
     */
    private static final int SIGN_IN_INTENT = 3000;

    /**
     * Replaced on every login call, so only the most recent caller hears the outcome.
     */
    private OnLoginListener loginListener;

    public static HuaWeiLoginHelper getInstance() {
        if (instance == null) {
            instance = new HuaWeiLoginHelper();
        }
        return instance;
    }

    private HuaWeiLoginHelper() {
    }

    // 华为登录授权
    public void login(final Activity context, OnLoginListener onLoginListener) {
        this.loginListener = onLoginListener;
        SqLog.d("华为登录");
        // 创建授权参数对象并调用接口进行登录
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(context, authParams);
        // The result arrives later through the host activity's onActivityResult, which must call
        // this class's onActivityResult for the flow to go on.
        context.startActivityForResult(service.getSignInIntent(), SIGN_IN_INTENT);
    }

    // 登录返回
    public void onActivityResult(final Activity context, int requestCode, int resultCode, Intent data) {
        if (SIGN_IN_INTENT == requestCode) {
            SqLog.d("华为登录返回...");
            // A missing Intent is reported as an error straight away, without parsing anything.
            if (data == null) {
                loginError("华为返回内容为空");
                return;
            }
            // 获取授权结果。
            Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
                @Override
                public void onSuccess(AuthHuaweiId authHuaweiId) {
                    SqLog.d("华为授权成功");
                    getPlayerInfo(context, authHuaweiId);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    loginError("华为授权失败：" + e.getMessage());
                }
            });
        }
    }

    // 获取当前玩家信息
    private void getPlayerInfo(final Activity context, final AuthHuaweiId authHuaweiId) {
        SqLog.d("获取玩家信息");
        // This local client shadows the field; the field itself is only set later, in
        // setLoginData.
        PlayersClient playersClient = Games.getPlayersClient(context, authHuaweiId);
        Task<Player> task = playersClient.getCurrentPlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                SqLog.d("获取成功");
                // The listener hears of success before the game-start event is reported, so it is
                // not affected by later event or limit-info outcomes.
                loginSuccess(player);
                // 设置登录信息
                setLoginData(context, player, authHuaweiId);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // An ApiException is passed to the listener with its status code in the message,
                // any other exception with its own message.
                if (e instanceof ApiException) {
                    loginError("获取用户信息失败，status: " + ((ApiException) e).getStatusCode());
                } else {
                    loginError("获取用户信息失败：" + e.getMessage());
                }
            }
        });
    }

    // 华为登录成功
    private void loginSuccess(Player player) {
        if (loginListener != null) {
            loginListener.onSuccess(player);
        }
    }

    // 华为登录失败
    private void loginError(String msg) {
        if (loginListener != null) {
            loginListener.onError(msg);
        }
    }

    /**
     * 获取玩家信息成功后调用，传递账号信息相关参数
     */
    public void setLoginData(final Activity activity, Player player, AuthHuaweiId authHuaweiId) {
        // Builds a PlayersClient from the signed-in account and keeps it, with the player id, for
        // the event and limit-info calls.
        playersClient = Games.getPlayersClient(activity, authHuaweiId);
        hwPlayerId = player.getPlayerId();
        // 上报游戏开始事件
        gameStart();
    }

    // 上报游戏开始事件
    public void gameStart() {
        // Requires setLoginData to have run first, so that both the client and the player id are
        // present.
        if (playersClient != null && !TextUtils.isEmpty(hwPlayerId)) {
            SqLog.d("上报游戏开始事件");
            // A fresh random UUID is sent as the id of each begin event.
            String uid = UUID.randomUUID().toString();
            Task<String> task = playersClient.submitPlayerEvent(hwPlayerId, uid, "GAMEBEGIN");
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String jsonResponse) {
                    SqLog.d("上报结果：" + jsonResponse);
                    try {
                        JSONObject data = new JSONObject(jsonResponse);
                        // getString throws JSONException when the key is absent; transactionId
                        // then keeps its old value and checkLimitInfo is not called.
                        transactionId = data.getString("transactionId");
                        SqLog.d("transactionId：" + transactionId);
                        // 上报成功后用获取到的transactionId查询玩家防沉迷相关限制信息
                        checkLimitInfo();
                    } catch (JSONException e) {
                        SqLog.d("上报返回数据有误：" + e.getMessage());
                    }
                }
            });
        }
    }

    // 上报游戏停止事件
    public void gameStop() {
        if (playersClient != null && !TextUtils.isEmpty(hwPlayerId) && !TextUtils.isEmpty(transactionId)) {
            SqLog.d("上报游戏停止事件");
            // Reuses the transactionId from gameStart so that the end event pairs with the begin
            // event; the returned task is not observed.
            playersClient.submitPlayerEvent(hwPlayerId, transactionId, "GAMEEND");
        }
    }

    // 查看玩家防沉迷相关限制信息
    public void checkLimitInfo() {
        if (playersClient != null && !TextUtils.isEmpty(hwPlayerId) && !TextUtils.isEmpty(transactionId)) {
            SqLog.d("查看玩家防沉迷信息");
            // The real-name, adult and duration values are only logged; nothing is handed back to
            // callers.
            Task<PlayerExtraInfo> task = playersClient.getPlayerExtraInfo(transactionId);
            task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                @Override
                public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                    boolean isRealName = playerExtraInfo.getIsRealName();
                    SqLog.d("是否实名:" + isRealName);

                    boolean isAdult = playerExtraInfo.getIsAdult();
                    SqLog.d("是否成年:" + isAdult);

                    int gameDuration = playerExtraInfo.getPlayerDuration();
                    SqLog.d("游戏时长:" + gameDuration);

                }
            });
        }
    }

    /**
     * Login callback: onSuccess receives the fetched Player, and onError receives a readable
     * message.
     */
    public interface OnLoginListener {
        void onSuccess(Player player);

        void onError(String msg);
    }

}
