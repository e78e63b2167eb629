package com.dratalix.sdk.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dratalix.backend.PayCheckServer;
import com.dratalix.sdk.bean.SqPayParams;
import com.dratalix.sdk.example.GameActivity;
import com.dratalix.sdk.tools.SqRequest;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Purchase data that PayCheckServer accepts, since purchaseState 0 is its paid state.
     */
    private static final String PAID = "{\"developerPayload\":\"o6\",\"purchaseState\":0}";
    private GameActivity activity;
    private HttpServer backend;

    @Before
    public void setUp() throws Exception {
        IapClient.ownedPurchases.clear();
        IapClient.agreementSigned = true;
        // The counter is static and outlives each server, so it is zeroed before the new server
        // starts.
        PayCheckServer.requests.set(0);
        backend = PayCheckServer.start(0);
        // Set before any check, because SqRequest reads the property anew on every request.
        System.setProperty(SqRequest.PAY_CHECK_URL, "http://127.0.0.1:" + backend.getAddress().getPort() + "/pay/check");
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop(0);
    }

    /**
     * Starts a payment and returns the screen it opened, asserting its request code. In these
     * tests the code is 6666 for the payment screen and 8888 for the agreement screen.
     */
    private ShadowActivity.IntentForResult pay(String orderId, int amount, int requestCode) {
        SqPayParams params = new SqPayParams();
        params.setAmount(amount);
        params.setItemName("金币");
        HuaWeiPayHelper.pay(activity, orderId, params);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        return screen;
    }

    /** Waits for the backend to have been sent the given number of checks, then for the Toast, if any. */
    private static String toastAfter(int requests) throws InterruptedException {
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each round so the
        // posted callback and PayImpl's Toast can run. It stops early only once the count is
        // reached and a Toast exists. Where no Toast comes, it waits the full time and the count
        // is still asserted.
        for (int i = 0; i < 100 && (PayCheckServer.requests.get() < requests || ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(requests, PayCheckServer.requests.get());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payOpensThePaymentScreenAndAPaidResultIsCheckedByTheBackend() throws Exception {
        for (int amount : new int[] {6, 30}) {
            // The order travels as string extras: amount 6 gives "6", and order o6 gives
            // developerPayload "o6".
            Intent screen = pay("o" + amount, amount, 6666).intent;
            assertEquals("" + amount, screen.getStringExtra("amount"));
            assertEquals("o" + amount, screen.getStringExtra("developerPayload"));
            shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, new Intent());
            assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        }
        // Return code 60005 is shown with its code and sends no check, which is why toastAfter(1)
        // below counts exactly one request.
        shadowOf(activity).receiveResult(pay("o6", 6, 6666).intent, Activity.RESULT_OK, new Intent().putExtra(PurchaseResultInfo.RETURN_CODE, 60005));
        assertEquals("华为支付失败：60005", ShadowToast.getTextOfLatestToast());
        // Cleared so toastAfter waits for the new Toast instead of returning the failure one at
        // once.
        ShadowToast.reset();
        Intent paid = new Intent().putExtra(PurchaseResultInfo.RETURN_CODE, 0).putExtra(PurchaseResultInfo.IN_APP_PURCHASE_DATA, PAID);
        shadowOf(activity).receiveResult(pay("o6", 6, 6666).intent, Activity.RESULT_OK, paid);
        assertEquals("支付成功", toastAfter(1));
    }

    @Test
    public void agreementScreenRepeatsTheOrderAndABadOrderIsRefused() {
        IapClient.agreementSigned = false;
        shadowOf(activity).receiveResult(pay("o6", 6, 8888).intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("未同意华为支付协议", ShadowToast.getTextOfLatestToast());
        // Signing before the agreement result arrives makes the helper place the same order again.
        // That order now opens the payment screen with the first order's payload.
        Intent agreement = pay("o6", 6, 8888).intent;
        IapClient.agreementSigned = true;
        shadowOf(activity).receiveResult(agreement, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6666, again.requestCode);
        assertEquals("o6", again.intent.getStringExtra("developerPayload"));

        SqPayParams free = new SqPayParams();
        free.setItemName("金币");
        HuaWeiPayHelper.pay(activity, "o0", free);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下单失败"));
    }

    @Test
    public void ownedPurchasesAreSentToTheBackendWithoutAToast() throws Exception {
        HuaWeiPayHelper.checkUnTake(activity);
        assertEquals(0, PayCheckServer.requests.get());

        Intent screen = pay("o6", 6, 6666).intent;
        IapClient.ownedPurchases.add(PAID);
        IapClient.ownedPurchases.add("{\"developerPayload\":\"o30\",\"purchaseState\":0}");
        HuaWeiPayHelper.checkUnTake(activity);
        // Each owned purchase is checked once, giving 2 checks and no Toast.
        assertNull(toastAfter(2));
        // a payment result of -1, or an order refused for purchases still owned, turns to recovering them
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent().putExtra(PurchaseResultInfo.RETURN_CODE, -1));
        // The -1 result checks both owned purchases again, giving 4 in all.
        assertNull(toastAfter(4));
        HuaWeiPayHelper.pay(activity, "o6", new SqPayParams());
        assertNull(toastAfter(6));
    }

    @Test
    public void refusedOrUnreachableBackendReachesPayImpl() throws Exception {
        // The backend refuses unpaid data (purchaseState 1), and its 400 body becomes the Toast
        // text.
        HuaWeiPayHelper.payCheck(activity, "{\"developerPayload\":\"o6\",\"purchaseState\":1}", true);
        assertEquals("purchase not paid", toastAfter(1));
        ShadowToast.reset();
        // Data that is not JSON reaches the backend without a purchase object and is refused as
        // missing.
        HuaWeiPayHelper.payCheck(activity, "not json", true);
        assertEquals("purchase missing", toastAfter(2));

        ShadowToast.reset();
        // With the server stopped, the connection fails, the count stays at 2, and the
        // IOException's message is shown.
        backend.stop(0);
        HuaWeiPayHelper.payCheck(activity, PAID, true);
        assertTrue(toastAfter(2).contains("Connection refused"));
    }
}
