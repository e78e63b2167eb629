/* Stand-in of Huawei HMS's payment result, read from the extras named here. */
package com.huawei.hms.iap.entity;

/**
 * Unlike the HMS class, this stub carries no signature of the purchase data.
 */
public class PurchaseResultInfo {

    public static final String RETURN_CODE = "returnCode";
    public static final String IN_APP_PURCHASE_DATA = "inAppPurchaseData";
    private final int returnCode;
    private final String inAppPurchaseData;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData) {
        this.returnCode = returnCode;
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }
}
