/*
 * Stand-in of Huawei HMS's in-app payment client. It takes no money: the account's state is held
 * here (its owned, unconsumed purchases, none at first, and whether the payment agreement is
 * signed, yes at first), and the payment screen's result is cancelled unless it carries a return
 * code and purchase data.
 */
package com.huawei.hms.iap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public class IapClient {

    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";
    public static final String ACTION_AGREEMENT = "com.huawei.hms.iap.AGREEMENT";
    public static final List<String> ownedPurchases = new ArrayList<>();
    public static boolean agreementSigned = true;

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        Bundle order = req.getOrder();
        if (!ownedPurchases.isEmpty()) {
            return failed(new Status(60051, "unconsumed purchases owned", null));
        }
        if (!agreementSigned) {
            return failed(new Status(60055, "payment agreement not signed", new Intent(ACTION_AGREEMENT)));
        }
        if (TextUtils.isEmpty(order.getString("productName")) || !isPositive(order.getString("amount"))) {
            return failed(new Status(60003, "invalid order", null));
        }
        return new Task<>(new PurchaseIntentResult(new Status(0, "OK", new Intent(ACTION_PAY).putExtras(order))), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(PurchaseResultInfo.RETURN_CODE, 60000),
                data.getStringExtra(PurchaseResultInfo.IN_APP_PURCHASE_DATA));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // 0 asks for consumables, the only kind the account owns
        List<String> owned = new ArrayList<>();
        if (req.getPriceType() == 0) {
            owned.addAll(ownedPurchases);
        }
        return new Task<>(new OwnedPurchasesResult(owned), null);
    }

    private static Task<PurchaseIntentResult> failed(Status status) {
        return new Task<>(null, new IapApiException(status));
    }

    private static boolean isPositive(String amount) {
        try {
            return Double.parseDouble(amount) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
