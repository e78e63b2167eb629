package com.dratalix.sdk.inter;

/**
 * Hears one backend request: its start, then its success with the answer's body or its error.
 */
public interface SqHttpCallBackListener {

    void onHttpStart(int requestCode);

    void onHttpSuccess(int requestCode, String data);

    void onHttpError(int requestCode, String msg);
}
