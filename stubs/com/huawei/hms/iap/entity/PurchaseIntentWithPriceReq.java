/* Stand-in of Huawei HMS's priced order; the payment screen's Intent carries it as extras under the setters' names. */
package com.huawei.hms.iap.entity;

import android.os.Bundle;

public class PurchaseIntentWithPriceReq {

    private final Bundle order = new Bundle();

    /**
     * Only this stub has getOrder; the HMS class gives each field its own getter.
     */
    public Bundle getOrder() {
        return order;
    }

    public void setCurrency(String currency) {
        order.putString("currency", currency);
    }

    public void setPriceType(int priceType) {
        order.putInt("priceType", priceType);
    }

    public void setSdkChannel(String sdkChannel) {
        order.putString("sdkChannel", sdkChannel);
    }

    public void setCountry(String country) {
        order.putString("country", country);
    }

    public void setServiceCatalog(String serviceCatalog) {
        order.putString("serviceCatalog", serviceCatalog);
    }

    public void setProductId(String productId) {
        order.putString("productId", productId);
    }

    public void setDeveloperPayload(String developerPayload) {
        order.putString("developerPayload", developerPayload);
    }

    public void setProductName(String productName) {
        order.putString("productName", productName);
    }

    public void setAmount(String amount) {
        order.putString("amount", amount);
    }
}
