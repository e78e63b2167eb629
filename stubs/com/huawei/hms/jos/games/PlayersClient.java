/*
 * Stand-in of Huawei HMS's players client. The stand-in account is real-name verified and adult;
 * GAMEBEGIN opens a transaction that remembers when it began, GAMEEND closes it, and the extra
 * info of an open transaction gives the minutes played since it began.
 */
package com.huawei.hms.jos.games;

import android.os.SystemClock;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayersClient {

    private final AuthHuaweiId account;
    private final Map<String, Long> transactions = new HashMap<>();

    PlayersClient(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        return new Task<>(new Player(account.getOpenId()), null);
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        if (playerId.equals(account.getOpenId()) && "GAMEBEGIN".equals(eventType)) {
            String transactionId = UUID.randomUUID().toString();
            transactions.put(transactionId, SystemClock.elapsedRealtime());
            return new Task<>("{\"transactionId\":\"" + transactionId + "\"}", null);
        }
        if (playerId.equals(account.getOpenId()) && "GAMEEND".equals(eventType) && transactions.remove(eventId) != null) {
            return new Task<>("{}", null);
        }
        return failed();
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        Long begun = transactions.get(transactionId);
        if (begun == null) {
            return failed();
        }
        int minutes = (int) ((SystemClock.elapsedRealtime() - begun) / 60000);
        return new Task<>(new PlayerExtraInfo(true, true, minutes), null);
    }

    private static <T> Task<T> failed() {
        return new Task<>(null, new ApiException(new Status(7006, "unknown player or transaction", null)));
    }
}
