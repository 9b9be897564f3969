/*
 * Orders purchase JSON objects by their "date" string, parsed with the owning dialog's dateFormat,
 * so the purchase list reads newest first.
 */
package com.zalmefen.connect.accountinfo;

import java.util.Comparator;
import java.util.Date;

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
     * Sorts newest first because o2 is compared to o1. A missing or unparseable date sorts
     * after all parseable dates.
     */
    private int compareDates(JSONObject o1, JSONObject o2) {
        Date d1 = parseDate(o1);
        Date d2 = parseDate(o2);
        if (d1 == null || d2 == null) {
            // Two missing dates give 0, so such items keep no order between themselves; only one
            // missing gives 1 or -1.
            return (d1 == null ? 1 : 0) - (d2 == null ? 1 : 0);
        }
        return d2.compareTo(d1);
    }

    /**
     * Returns null on any failure, such as an absent "date" key or text that does not match the
     * format.
     */
    private Date parseDate(JSONObject o) {
        try {
            return dialog.dateFormat.parse(o.getString("date"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
