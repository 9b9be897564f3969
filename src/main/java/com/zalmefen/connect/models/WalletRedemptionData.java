/*
 * A plain record of one wallet redemption: its id, the user, transaction, merchant and outlet ids,
 * an amount, a failure code, a reference code, a country code and a success marker. Gson
 * annotations map snake_case JSON keys such as user_id or is_successful onto camelCase fields. The
 * id and amount fields need no annotation because their names already match the keys.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.SerializedName;

public class WalletRedemptionData {

private int id;
@SerializedName("user_id")
private int userId;
@SerializedName("tx_id")
private int txId;
@SerializedName("merchant_id")
private int merchantId;
@SerializedName("outlet_id")
private int outletId;
/**
 * The amount is a plain int, and no unit or scale is applied here.
 */
private int amount;
@SerializedName("failure_code")
private int failureCode;
@SerializedName("ref_code")
private String refCode;
@SerializedName("country_code")
private String countryCode;
/**
 * Success is held as a String, not a boolean, so callers must compare its text.
 */
@SerializedName("is_successful")
private String isSuccessful;

public int getId() {
return id;
}

public void setId(int id) {
this.id = id;
}

public int getUserId() {
return userId;
}

public void setUserId(int userId) {
this.userId = userId;
}

public int getTxId() {
return txId;
}

public void setTxId(int txId) {
this.txId = txId;
}

public int getMerchantId() {
return merchantId;
}

public void setMerchantId(int merchantId) {
this.merchantId = merchantId;
}

public int getOutletId() {
return outletId;
}

public void setOutletId(int outletId) {
this.outletId = outletId;
}

public int getAmount() {
return amount;
}

public void setAmount(int amount) {
this.amount = amount;
}

public int getFailureCode() {
return failureCode;
}

public void setFailureCode(int failureCode) {
this.failureCode = failureCode;
}

public String getRefCode() {
return refCode;
}

public void setRefCode(String refCode) {
this.refCode = refCode;
}

public String getCountryCode() {
return countryCode;
}

public void setCountryCode(String countryCode) {
this.countryCode = countryCode;
}

public String getIsSuccessful() {
return isSuccessful;
}

public void setIsSuccessful(String isSuccessful) {
this.isSuccessful = isSuccessful;
}

}
