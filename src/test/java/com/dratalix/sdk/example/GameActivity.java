package com.dratalix.sdk.example;

import android.app.Activity;
import android.content.Intent;

import com.dratalix.sdk.huawei.HuaWeiLoginHelper;
import com.dratalix.sdk.huawei.HuaWeiPayHelper;

/**
 * Example host: the game's part of using the SDK. It calls HuaWeiLoginHelper.getInstance().login
 * and HuaWeiPayHelper.pay, and passes every screen's result on to both helpers.
 */
public class GameActivity extends Activity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HuaWeiLoginHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        HuaWeiPayHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
