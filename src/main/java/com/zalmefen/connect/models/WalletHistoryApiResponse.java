package com.zalmefen.connect.models;

/**
 * Reply of the wallet history call: the earned and spent sections.
 */
public class WalletHistoryApiResponse {
    private WalletHistorData data;

    public WalletHistorData getData() {
        return data;
    }
}
