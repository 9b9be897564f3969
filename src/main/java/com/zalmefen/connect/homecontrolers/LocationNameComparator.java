/*
 * Orders ModelLocationItem objects by name using the controller's collator, which gives
 * locale-aware order rather than raw character order. Both location callbacks sort their active
 * and upcoming lists with it before sortByLanguage regroups them by language.
 */
package com.zalmefen.connect.homecontrolers;

import com.zalmefen.connect.models.ModelLocationItem;

import java.util.Comparator;

/**
 * @description comparator for sorting locations
 */
final class LocationNameComparator implements Comparator {

    final LocationListController controller;

    LocationNameComparator(LocationListController controller) {
        this.controller = controller;
    }

    @Override
    public int compare(Object firstObj, Object secondObj) {

        return compareByName((ModelLocationItem) firstObj, (ModelLocationItem) secondObj);
    }

    private int compareByName(ModelLocationItem firstItem, ModelLocationItem secondItem) {
        try {
            return controller.collator.compare(firstItem.getName(), secondItem.getName());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
