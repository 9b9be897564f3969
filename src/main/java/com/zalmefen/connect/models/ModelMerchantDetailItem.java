package com.zalmefen.connect.models;

/**
 * Row of a merchant's offer list that shows the merchant's details.
 */
public class ModelMerchantDetailItem extends ModelOfferTypeItem {
}
