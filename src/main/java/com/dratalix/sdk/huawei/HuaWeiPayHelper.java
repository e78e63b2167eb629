/*
 * Runs Huawei IAP purchases priced by amount and sends each completed purchase to the backend for
 * checking through SqRequest. pay builds a CNY price-based purchase request, keeps the order and
 * params in static fields, and opens the payment screen through the returned Status. On some
 * failure codes it checks purchases already owned, or opens an agreement screen instead. The host
 * activity must pass onActivityResult here. Payment results lead to payCheck or checkUnTake, and a
 * signed agreement retries pay with the stored order. Only the purchase just made
 * reports its outcome to PayImpl; purchases found by checkUnTake are checked without callbacks.
 */
package com.dratalix.sdk.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.dratalix.sdk.bean.SqPayParams;
import com.dratalix.sdk.impl.PayImpl;
import com.dratalix.sdk.inter.SqHttpCallBackListener;
import com.dratalix.sdk.tools.SqLog;
import com.dratalix.sdk.tools.SqRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPayHelper {

    /**
     * The two request codes let onActivityResult tell a payment result apart from a return from
     * the agreement screen.
     */
    private static final int HW_PAY_INTENT = 6666; // 华为支付回调标识
    private static final int PAY_PROTOCOL_INTENT = 8888; // 支付协议回调标识

    /**
     * These are static, so each pay call overwrites them; they are kept so that the
     * agreement-screen return can repeat the same order.
     */
    private static String payOrderId = null;
    private static SqPayParams paySqPayParams = null;

    public static void pay(final Activity context, String orderId, SqPayParams sqPayParams) {
        payOrderId = orderId;
        paySqPayParams = sqPayParams;
        SqLog.d("华为支付：" + orderId);
        // The amount's string form serves as both product id and price: an amount that prints as
        // "6" gives productId "6" and amount "6".
        String money = String.valueOf(sqPayParams.getAmount());
        // 初始化支付请求对象
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setCurrency("CNY");
        req.setPriceType(0);
        req.setSdkChannel("1");
        req.setCountry("CN");
        req.setServiceCatalog("X6");
        req.setProductId(money);
        // 订单号作为开发者 Payload
        req.setDeveloperPayload(orderId);
        req.setProductName(sqPayParams.getItemName());
        req.setAmount(money);
        IapClient mClient = Iap.getIapClient(context);
        Task<PurchaseIntentResult> task = mClient.createPurchaseIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                SqLog.d("下单成功，调起华为支付页面");
                try {
                    // The success result carries a Status whose resolution opens the payment
                    // screen; its outcome comes back to onActivityResult with HW_PAY_INTENT.
                    result.getStatus().startResolutionForResult(context, HW_PAY_INTENT);
                } catch (IntentSender.SendIntentException exp) {
                    SqLog.d("华为支付失败：" + exp.getMessage());
                    payError(context, "华为支付失败：" + exp.getMessage());
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // IapApiException codes are handled one by one; any other exception fails the order.
                if (e instanceof IapApiException) {
                    int returnCode = ((ApiException) e).getStatusCode();
                    // With code 60051 the payment is not failed; checkUnTake checks purchases
                    // already on the account instead.
                    if (60051 == returnCode) {
                        // 表示有未处理的订单，将未处理订单发货
                        checkUnTake(context);
                    } else if (60055 == returnCode) {
                        // 未签署IAP充值与提现协议
                        SqLog.d("未同意华为支付协议");
                        Status status = ((IapApiException) e).getStatus();
                        if (status.hasResolution()) {
                            try {
                                // 启动签署支付协议的界面
                                SqLog.d("调起界面支付协议");
                                // When this screen closes, onActivityResult sees
                                // PAY_PROTOCOL_INTENT and, if signed, calls pay again with the
                                // stored order.
                                status.startResolutionForResult(context, PAY_PROTOCOL_INTENT);
                            } catch (IntentSender.SendIntentException exp) {
                                payError(context, exp.getMessage());
                            }
                        } else {
                            // 无法拉起协议签署界面
                            payError(context, "下单失败： intent is null " + e.getMessage());
                        }
                    } else {
                        payError(context, "下单失败：" + e.getMessage());
                    }
                } else {
                    payError(context, "下单失败：" + e.getMessage());
                }
            }
        });
    }

    public static void onActivityResult(final Activity context, int requestCode, int resultCode, Intent data) {
        if (requestCode == HW_PAY_INTENT) {
            if (data == null) {
                payError(context, "华为支付数据为空");
                return;
            }
            // 调用parsePurchaseResultInfoFromIntent方法解析支付结果
            IapClient mClient = Iap.getIapClient(context);
            PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);

            // The codes -1 and 60051 both fall back to checkUnTake, 0 checks the returned purchase
            // data, 60000 is reported as cancelled, and any other code as a failure.
            switch (purchaseResultInfo.getReturnCode()) {
                case -1:
                case 60051:
                    // 查询未处理的订单并补发
                    checkUnTake(context);
                    break;
                case 0:
                    // 支付成功，解析支付结果，验证订单并发货
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    // isReturn is true, so the backend's answer reaches PayImpl as success or
                    // failure.
                    payCheck(context, inAppPurchaseData, true);
                    break;
                case 60000:
                    //用户取消支付
                    payError(context, "取消支付");
                    break;
                default:
                    payError(context, "华为支付失败：" + purchaseResultInfo.getReturnCode());
                    break;
            }
        } else if (requestCode == PAY_PROTOCOL_INTENT) {
            SqLog.d("支付协议返回");
            // An unsigned agreement fails the payment. Else retries with the order saved by the
            // last pay call; if pay never stored one, the user is asked to start again.
            if (resultCode != Activity.RESULT_OK) {
                payError(context, "未同意华为支付协议");
            } else if (payOrderId != null && paySqPayParams != null) {
                pay(context, payOrderId, paySqPayParams);
            } else {
                Toast.makeText(context, "请重新发起支付", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The PayImpl calls in both methods are skipped when the context is null.
     */
    private static void paySuccess(Activity context) {
        if (context != null) {
            PayImpl.getInstance(context).paySuccess("支付成功");
        }
    }

    private static void payError(Activity context, String msg) {
        if (context != null) {
            PayImpl.getInstance(context).payFailed(msg);
        }
    }

    // 查询未消耗商品
    public static void checkUnTake(final Activity activity) {
        SqLog.d("查询未消耗商品");
        // 调用obtainOwnedPurchases方法查询账户中的未消耗商品
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        //设置商品类型。对于消耗型商品，传0；非消耗型商品或订阅类商品，传1
        ownedPurchasesReq.setPriceType(0);
        IapClient mClient = Iap.getIapClient(activity);
        Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult ownedPurchasesResult) {
                // 逐个将账户中的未消耗商品交给后端校验
                if (ownedPurchasesResult != null && ownedPurchasesResult.getInAppPurchaseDataList() != null) {
                    // Each owned purchase is checked separately with isReturn false, so none of
                    // them reports to PayImpl.
                    for (int i = 0; i < ownedPurchasesResult.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = ownedPurchasesResult.getInAppPurchaseDataList().get(i);
                        payCheck(activity, inAppPurchaseData, false);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed query is only logged, and no retry or callback follows.
                SqLog.d("查询失败：" + e.getMessage());
            }
        });
    }

    /**
     * 支付校验
     *
     * @param context           发起校验的 Activity
     * @param inAppPurchaseData 校验单内容
     * @param isReturn          是否需要返回成功失败结果
     */
    public static void payCheck(final Activity context, String inAppPurchaseData, final boolean isReturn) {
        SqLog.d("后端校验");

        JSONObject data = null;
        Map<String, Object> params = new HashMap<>(6);
        try {
            data = new JSONObject(inAppPurchaseData);
        } catch (JSONException e) {
            SqLog.d("inAppPurchaseData 解析错误：" + inAppPurchaseData);
        }
        // The parsed JSON object, not the raw string, goes to the backend under the purchaseToken
        // key.
        params.put("purchaseToken", data);
        SqRequest.paySuccess(params, new SqHttpCallBackListener() {
            @Override
            public void onHttpStart(int requestCode) {
            }

            @Override
            public void onHttpSuccess(int requestCode, String data) {
                SqLog.d("后端校验成功");
                // Only the fresh-purchase path passes true; checkUnTake passes false, so recovered
                // purchases are checked without any callback.
                if (isReturn) {
                    paySuccess(context);
                }
            }

            @Override
            public void onHttpError(int requestCode, String msg) {
                SqLog.d("后端校验失败：" + msg);
                // A backend failure is passed to PayImpl with the server's message, again only for
                // the fresh purchase.
                if (isReturn) {
                    payError(context, msg);
                }
            }
        });
    }
}
