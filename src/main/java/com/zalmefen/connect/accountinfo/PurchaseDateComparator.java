package com.zalmefen.connect.accountinfo;

import java.util.Comparator;

import org.json.JSONObject;

final class PurchaseDateComparator implements Comparator {
    final PurchaseHistoryDialog dialog;

    PurchaseDateComparator(PurchaseHistoryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int compare(final Object o, final Object t1) {
        return compareDates((JSONObject) o, (JSONObject) t1);
    }

    /**
     * Sorts newest first because o2 is compared to o1. A missing or unparseable date makes the
     * result -1.
     */
    private int compareDates(JSONObject o1, JSONObject o2) {
        try {
            return
                    dialog.dateFormat.parse(o2.getString("date")).compareTo
                            (dialog.dateFormat.parse(o1.getString("date")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
