/*
 * Reports a payment's outcome to the player. The single instance is fetched with a Context, and
 * paySuccess or payFailed logs the message under a success or failure prefix. The bare message is
 * then shown in a short Toast.
 */
package com.dratalix.sdk.impl;

import android.content.Context;
import android.widget.Toast;

import com.dratalix.sdk.tools.SqLog;

/**
 * Where a payment ends: the outcome is shown to the player in a Toast and logged.
 */
public class PayImpl {

    private static PayImpl instance = null;
    private Context context;

    public static PayImpl getInstance(Context context) {
        if (instance == null) {
            instance = new PayImpl();
        }
        // This is refreshed with the application context on every call, so show() always uses the
        // context from the latest getInstance caller.
        instance.context = context.getApplicationContext();
        return instance;
    }

    private PayImpl() {
    }

    public void paySuccess(String msg) {
        show("支付成功回调：" + msg, msg);
    }

    public void payFailed(String msg) {
        show("支付失败回调：" + msg, msg);
    }

    private void show(String log, String msg) {
        SqLog.d(log);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
