/*
 * Stand-in of Huawei HMS's sign-in service. The sign-in screen's result Intent carries the
 * signed-in account in the extras named here; an Intent without one is a cancelled sign-in.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {

    public static final String EXTRA_ACCOUNT_ID = "hwid.accountId";
    public static final String EXTRA_DISPLAY_NAME = "hwid.displayName";

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String id = data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return new Task<>(null, new ApiException(new Status(2012, "sign-in cancelled", null)));
        }
        return new Task<>(new AuthHuaweiId(id, data.getStringExtra(EXTRA_DISPLAY_NAME)), null);
    }
}
