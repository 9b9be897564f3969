package com.zalmefen.connect.models;

/**
 * Common supertype of the rows shown in a merchant's offer list: merchants, offers and separators.
 */
public class ModelOfferTypeItem {
    /**
     * Row kind set by the screen that builds the list, such as 0 for the merchant header and 1 for
     * a section separator. It is not parsed or stored.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
