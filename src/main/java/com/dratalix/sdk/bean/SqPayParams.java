package com.dratalix.sdk.bean;

/**
 * The order that the game pays for: its amount in whole yuan and the item's name.
 */
public class SqPayParams {

    private int amount;
    private String itemName;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
