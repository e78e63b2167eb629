package com.dratalix.sdk.tools;

import android.util.Log;

/**
 * The SDK's log lines, all under one tag in Android's log.
 */
public class SqLog {

    public static final String TAG = "DratalixSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
