/*
 * Turns a filters response, read from the bundled file or fetched from the server, into a flat
 * list of option rows and replaces the stored options table with it. Each option is stamped with
 * its category, section name, selection type and section order, so later queries can filter by
 * category and group by section. Sections that share a name across categories are merged under the
 * first occurrence, and the first-seen section order is kept. After the write, onEnd may start the
 * controller's first load.
 */
package com.zalmefen.connect.offerstabs.filters;

import android.content.Context;

import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.models.ModelFilterCategoryItem;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFiltersEndPointResult;
import com.zalmefen.connect.utils.TaskCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

final class FilterOptionsSaveCallback extends TaskCallback {
    final OfferFiltersController controller;

    FilterOptionsSaveCallback(OfferFiltersController controller) {
        this.controller = controller;
    }

    @Override
    public void doInBackground(Context cx, Object obj) {
        try {
            ModelFiltersEndPointResult filtersResult = (ModelFiltersEndPointResult) obj;
            // Only a result whose own http_response field is 200 is stored, so the bundled JSON
            // must carry that code as well. Any other value leaves the previous options table in
            // place.
            if (filtersResult.getHttp_response() == 200) {
                LinkedHashMap<String, ArrayList<ModelFilterOptionsItem>> tmpItemsBySection = new LinkedHashMap<>();
                List<ModelFilterCategoryItem> categories = filtersResult.getData();
                List<Object> allItems = new ArrayList<>();
                // A null category list throws here and is caught by the outer handler, so nothing
                // is cleared or stored.
                for (int i = 0; i < categories.size(); i++) {
                    ModelFilterCategoryItem category = categories.get(i);
                    if (category != null) {
                        // Errors are caught per category. A broken category loses only its
                        // remaining sections, while sections already merged and all later
                        // categories are still stored.
                        try {
                            ArrayList<ModelFilterCategoryItem.ModelFilterSectionItem> sections = category.getFilter_sections();
                            for (int j = 0; j < sections.size(); j++) {
                                ArrayList<ModelFilterOptionsItem> options = sections.get(j).getOptions();
                                int selectionType = sections.get(j).getSelection_type();
                                String category_name = category.getCategory_name();
                                int section_order_id = sections.get(j).getSection_order_id();
                                String section_name = sections.get(j).getSection_name();

                                for (int k = 0; k < options.size(); k++) {
                                    ModelFilterOptionsItem optionsItem = options.get(k);
                                    optionsItem.setSection_name(section_name);
                                    optionsItem.setSelection_type(selectionType);
                                    optionsItem.setCategory_name(category_name);
                                    optionsItem.setSection_order_id(String.valueOf(section_order_id));
                                    // Row type 2 marks a plain option row. The load step adds
                                    // section titles as type 0 and "select more" rows as type 1.
                                    optionsItem.setRowType(2);
                                }
                                // Example: two categories that each have a section named "Cuisine"
                                // yield one key that holds both option lists, in the order the
                                // categories came.
                                if (!tmpItemsBySection.containsKey(section_name)) {
                                    tmpItemsBySection.put(section_name, options);
                                } else {
                                    tmpItemsBySection.get(section_name).addAll(options);
                                }
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // LinkedHashMap keeps insertion order, so the stored rows follow the first
                // appearance of each section.
                for (String sectionName : tmpItemsBySection.keySet()) {
                    allItems.addAll(tmpItemsBySection.get(sectionName));
                }

                EntertainerDatabaseHandler.init(cx);
                // The table is cleared before inserting so it holds only this response. Otherwise
                // options dropped from the source would stay in storage.
                EntertainerDatabaseHandler.clearTable(ModelFilterOptionsItem.class);
                EntertainerDatabaseHandler.insertAllIfAbsent(allItems, ModelFilterOptionsItem.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEnd(Context cx) {
        // Reloads only while the controller has no sections, so a list already on screen is not
        // rebuilt, and only once loadCategory has named the category. With autoReload false,
        // reloading is left to the caller.
        if (controller.autoReload && controller.categoryName != null &&
                (controller.itemsBySection == null || controller.itemsBySection.size() == 0)) {
            controller.loadFilterOptions();
        }
    }
}
