/*
 * Drives the offer filter panel: one list shows the options grouped by section, a horizontal strip
 * shows the chosen ones, and every selection change is reported to a SelectedItemsListener. The
 * expected order is bindViews, then attachSlidingPanel, then loadCategory. bindViews also starts
 * the refresh of the stored options. loadFilterOptions rebuilds the rows for categoryName from the
 * stored options and selection records on a TaskThread, then installs them in both adapters in
 * onEnd. The Done and Clear handlers report the selection directly and store it, and each reloads
 * once the write ends. Removing an item from the strip updates only the affected row and record.
 */
package com.zalmefen.connect.offerstabs.filters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.zalmefen.connect.adapters.FilterOptionsAdapter;
import com.zalmefen.connect.adapters.SelectedFiltersAdapter;
import com.zalmefen.connect.analyticshandlers.AnalyticsEventJsonHandler;
import com.zalmefen.connect.common.UserPrefs;
import com.zalmefen.connect.customviews.SlidingUpPanelLayout;
import com.zalmefen.connect.dbhandlers.EntertainerDatabaseHandler;
import com.zalmefen.connect.gamification.controller.gtm.TagManagerHelper;
import com.zalmefen.connect.listeners.FragmentNavigator;
import com.zalmefen.connect.models.ModelFilterOptionsItem;
import com.zalmefen.connect.models.ModelFilterSelectionItem;
import com.zalmefen.connect.utils.TaskCallback;
import com.zalmefen.connect.utils.TaskThread;
import com.zalmefen.fmlentertainer.AppClass;
import com.zalmefen.fmlentertainer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public final class OfferFiltersController {

    /**
     * Must be set before Done, Clear or a strip removal, because those call it without a null
     * check. The load path does check for null.
     */
    public SelectedItemsListener listener;
    public FragmentNavigator filterHelper;
    /**
     * The category whose options are loaded. "All" or an empty string loads every category. It is
     * set by loadCategory.
     */
    String categoryName;

    public Context context;
    RecyclerView selectedFiltersRecycler;
    SelectedFiltersAdapter selectedFiltersAdapter;
    private Button doneButton;
    private Button clearButton;
    /**
     * Built in bindViews. Its items and sections fields are replaced wholesale by each load that
     * finds rows.
     */
    FilterOptionsAdapter filtersAdapter;
    SlidingUpPanelLayout slidingPanel;
    /**
     * Rows as shown in the filter list, including titles and "select more" rows, sorted by section
     * order. Only a load that found rows sets it.
     */
    List<ModelFilterOptionsItem> allItems;
    /**
     * Option rows per section name, in stored order, without titles. This is the same map object
     * the adapter receives.
     */
    LinkedHashMap<String, ArrayList<ModelFilterOptionsItem>> itemsBySection;
    /**
     * The latest selection: from the adapter after a load or Done, or the strip's list after a
     * removal. Clear empties it in place.
     */
    public List<ModelFilterOptionsItem> selectedItems;
    /**
     * Set by loadCategory and cleared by Done, Clear or panel expansion. While it is set, finished
     * loads may report to the listener.
     */
    boolean shouldNotifyListener = false;
    /** Whether a load has reported since loadCategory. */
    private boolean selectionReported;
    /**
     * Read by FilterOptionsSaveCallback to decide whether storing fresh options starts a load.
     */
    public boolean autoReload = true;

    public OfferFiltersController(Context mContext) {
        this.context = mContext;
    }

    /**
     * The current categoryName is passed as the task object and read back as obj in the background
     * step.
     */
    final void loadFilterOptions() {
        new TaskThread(AppClass.getAppContext(), categoryName, new TaskCallback() {
            // rows and sectionMap are built in the background step and handed to the controller's
            // fields only in onEnd.
            List<ModelFilterOptionsItem> rows;
            private LinkedHashMap<String, ArrayList<ModelFilterOptionsItem>> sectionMap;

            @Override
            public void doInBackground(Context cx, Object obj) {
                EntertainerDatabaseHandler.init(cx);
                List<ModelFilterOptionsItem> items;
                List<ModelFilterSelectionItem> selectionItems = null;
                // Any category other than "All" or empty filters by the category column. Both
                // queries use the same test, so options and selection records cover the same set.
                if (!obj.toString().equals("All") && !obj.toString().equals("")) {
                    items = EntertainerDatabaseHandler.queryByStringField(ModelFilterOptionsItem.class, ModelFilterOptionsItem.getCategoryColumName(), obj.toString());
                } else {
                    items = EntertainerDatabaseHandler.queryAll(ModelFilterOptionsItem.class);
                }

                if (items != null) {
                    if (!obj.toString().equals("All") && !obj.toString().equals("")) {
                        selectionItems = EntertainerDatabaseHandler.queryByStringField(ModelFilterSelectionItem.class, ModelFilterSelectionItem.getCategoryColumName(), obj.toString());
                    } else {
                        selectionItems = EntertainerDatabaseHandler.queryAll(ModelFilterSelectionItem.class);
                    }
                    // An empty selection table is treated as none, which skips the per-option uid
                    // search.
                    if (selectionItems != null && selectionItems.size() == 0) {
                        selectionItems = null;
                    }

                    sectionMap = new LinkedHashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        if (selectionItems != null) {
                            // restore the stored selection state of this option
                            int index = -1;
                            // Linear search by uid, so the restore costs options times records,
                            // and the first matching record wins.
                            for (int j = 0; j < selectionItems.size(); j++) {
                                if (selectionItems.get(j).getUid().equals(items.get(i).getUid())) {
                                    index = j;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                items.get(i).setIsYesSelected(selectionItems.get(index).isYesSelected());
                                items.get(i).setIsNoSelected(selectionItems.get(index).isNoSelected());
                                items.get(i).setIsOptionSelected(selectionItems.get(index).isOptionSelected());
                            }
                        }
                        // Sections keep the order in which they first appear in the query result,
                        // and options keep their query order within each section.
                        if (!sectionMap.containsKey(items.get(i).getSection_name())) {
                            ArrayList<ModelFilterOptionsItem> sectionItems = new ArrayList<>();
                            sectionItems.add(items.get(i));
                            sectionMap.put(items.get(i).getSection_name(), sectionItems);
                        } else {
                            sectionMap.get(items.get(i).getSection_name()).add(items.get(i));
                        }
                    }

                    rows = new ArrayList<>();
                    for (String sectionName : sectionMap.keySet()) {
                        // Each section gets a title row (type 0) carrying its first option's order
                        // id, so the sort below keeps the title beside that section's rows.
                        ModelFilterOptionsItem title = new ModelFilterOptionsItem();
                        title.setRowType(0);
                        if (sectionMap.get(sectionName).size() > 0) {
                            title.setSection_order_id(sectionMap.get(sectionName).get(0).getSection_order_id());
                        }
                        title.setSection_name(sectionName);
                        rows.add(title);

                        ArrayList<ModelFilterOptionsItem> items1 = sectionMap.get(sectionName);
                        if (items1 != null && items1.size() > 0) {
                            // Selection types 1 and 2 collapse the section into a single "select
                            // more" row (type 1), while other types list every option row. Either
                            // way the options stay in sectionMap for the adapter.
                            if (items1.get(0).getSelection_type() == 1 || items1.get(0).getSelection_type() == 2) {
                                ModelFilterOptionsItem selectMore = new ModelFilterOptionsItem();
                                selectMore.setRowType(1);
                                selectMore.setSection_order_id(items1.get(0).getSection_order_id());
                                selectMore.setSection_name(items1.get(0).getSection_name());
                                selectMore.setName(String.format(
                                        cx.getResources().getString(R.string.select_more_formated),
                                        items1.get(0).getSection_name()));

                                // Example: selected options A and C give "A,C". With none selected
                                // the value is null, not an empty string.
                                StringBuilder filterSelectedValuesString = new StringBuilder();
                                for (ModelFilterOptionsItem item : items1) {
                                    if (item.isOptionSelected()) {
                                        if (filterSelectedValuesString.toString().equals("")) {
                                            filterSelectedValuesString.append(item.getName());
                                        } else {
                                            filterSelectedValuesString.append(",");
                                            filterSelectedValuesString.append(item.getName());
                                        }
                                    }
                                }
                                if (!filterSelectedValuesString.toString().equals("")) {
                                    selectMore.setSelectedValuesString(filterSelectedValuesString.toString());
                                } else {
                                    selectMore.setSelectedValuesString(null);
                                }

                                rows.add(selectMore);
                            } else {
                                rows.addAll(items1);
                            }
                        }
                    }

                    if (rows != null) {
                        // Order ids are numbers kept as strings and compare as numbers. The sort is
                        // stable, so a title added before its rows stays ahead of them. Pairs where
                        // either id is null compare as equal.
                        Collections.sort(rows, new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                ModelFilterOptionsItem i1 = (ModelFilterOptionsItem) o1;
                                ModelFilterOptionsItem i2 = (ModelFilterOptionsItem) o2;
                                if (i1.getSection_order_id() != null && i2.getSection_order_id() != null) {
                                    return Integer.compare(Integer.parseInt(i1.getSection_order_id()), Integer.parseInt(i2.getSection_order_id()));
                                }
                                return 0;
                            }
                        });
                    }
                }
                super.doInBackground(cx, obj);
            }

            @Override
            public void onEnd(Context cx) {
                // An empty result leaves the previous rows, sections and selection in place. The
                // listener may still be told below.
                if (rows != null && rows.size() > 0) {
                    allItems = (List<ModelFilterOptionsItem>) rows;
                    itemsBySection = sectionMap;
                    if (allItems != null) {
                        // The adapter receives these same list and map objects, not copies, so row
                        // positions in allItems match adapter positions.
                        filtersAdapter.items = allItems;
                        filtersAdapter.sections = itemsBySection;
                        filtersAdapter.notifyDataSetChanged();
                    }
                    // The selection is read back from the adapter after it has received the rows
                    // with their restored flags.
                    selectedItems = filtersAdapter.getSelectedItems();
                    if (selectedItems != null) {
                        selectedFiltersAdapter.items = selectedItems;
                        selectedFiltersAdapter.notifyDataSetChanged();
                        if (selectedItems.size() > 0) {
                            // A non-null empty selection leaves the strip's visibility as it was.
                            selectedFiltersRecycler.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Reports only while the flag is set, i.e. after loadCategory and before the next
                // Done, Clear or panel callback. The first report starts the lists; a later load
                // (the options stored meanwhile) reports only a stored selection it finds.
                if (listener != null && shouldNotifyListener
                        && (!selectionReported || (selectedItems != null && selectedItems.size() > 0))) {
                    selectionReported = true;
                    listener.onSelectedItemsChanged(selectedItems);
                }
                super.onEnd(cx);
            }
        }).start();
    }

    /**
     * The list passed may be null or empty. After Clear it is the previous selection list, emptied
     * in place.
     */
    public static interface SelectedItemsListener {
        void onSelectedItemsChanged(List<ModelFilterOptionsItem> selectedItems);
    }

    /**
     * The category and both flags must be set before loadFilterOptions, which passes categoryName
     * to its task at once and reads the flags when the task ends.
     */
    public final void loadCategory(String categoryName) {
        this.categoryName = categoryName;
        shouldNotifyListener = true;
        selectionReported = false;
        loadFilterOptions();
    }

    /**
     * Must run before attachSlidingPanel, which sets listeners on the buttons and adapters created
     * here. The selected strip starts hidden until a selection exists. The stored options are
     * refreshed from the bundled file (else /filters) at the same time.
     */
    public final void bindViews(View view) {
        doneButton = (Button) view.findViewById(R.id.btn_done_filter);
        clearButton = (Button) view.findViewById(R.id.btn_clear_filter);

        RecyclerView filtersRecycler = (RecyclerView) view.findViewById(R.id.recycler_filters);
        filtersAdapter = new FilterOptionsAdapter((Activity) context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        filtersRecycler.setLayoutManager(layoutManager);
        filtersRecycler.setAdapter(filtersAdapter);

        selectedFiltersRecycler = (RecyclerView) view.findViewById(R.id.recycler_filters_selected);
        LinearLayoutManager selectedFiltersLayoutManager = new LinearLayoutManager(context);
        selectedFiltersLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectedFiltersRecycler.setLayoutManager(selectedFiltersLayoutManager);
        selectedFiltersAdapter = new SelectedFiltersAdapter((Activity) this.context);
        selectedFiltersRecycler.setAdapter(selectedFiltersAdapter);
        selectedFiltersRecycler.setVisibility(View.GONE);
        // The task gets no object, because FiltersLoadTask reads the bundled file in onPrepare.
        new TaskThread(AppClass.getAppContext(), new FiltersLoadTask(this)).start();
    }

    public final void attachSlidingPanel(SlidingUpPanelLayout panel) {
        slidingPanel = panel;
        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelListener() {
            @Override
            public void onPanelExpanded() {
                // Any load that finishes after the user opens the panel leaves the listener alone
                // until the next loadCategory.
                shouldNotifyListener = false;
            }

            @Override
            public void onPanelCollapsed() {
                // Collapsing rebuilds the rows from storage, so only selections already written
                // show afterwards. Done and Clear reload again once their writes finish.
                loadFilterOptions();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingPanel != null) {
                    slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                // Cleared so that neither reload caused by this click reports. The listener is
                // told directly below instead.
                shouldNotifyListener = false;
                // The selection is read before the save starts, from the adapter's current flags.
                selectedItems = filtersAdapter.getSelectedItems();

                // The full item list is saved, not only the selection, so options that were turned
                // off are stored as unselected.
                new TaskThread(AppClass.getAppContext(), filtersAdapter.getAllItems(), new SaveSelectionsCallback(OfferFiltersController.this)).start();

                if (selectedItems != null) {
                    selectedFiltersAdapter.items = selectedItems;
                    selectedFiltersAdapter.notifyDataSetChanged();
                    if (selectedItems.size() > 0) {
                        selectedFiltersRecycler.setVisibility(View.VISIBLE);
                    }
                    listener.onSelectedItemsChanged(selectedItems);
                } else {
                    selectedFiltersRecycler.setVisibility(View.GONE);
                    listener.onSelectedItemsChanged(selectedItems);
                }

                try {
                    // The analytics payload groups keys by selection type. Type 1 keeps only the
                    // last key, types 2 and 3 join keys with commas, and any other type adds
                    // new_filter only for the key "new". Example: cuisine keys a and b give
                    // "cuisine_filter":"a,b".
                    if (selectedItems != null) {
                        JSONObject filterJson = new JSONObject();

                        for (ModelFilterOptionsItem item : selectedItems) {
                            if (item.getSelection_type() == 1) {
                                filterJson.put("sub_category_filter", item.getKey());
                            } else if (item.getSelection_type() == 2) {
                                if (filterJson.has("cuisine_filter")) {
                                    filterJson.put("cuisine_filter", filterJson.getString("cuisine_filter") + "," + item.getKey());
                                } else {
                                    filterJson.put("cuisine_filter", item.getKey());
                                }
                            } else if (item.getSelection_type() == 3) {
                                // A type-3 item with neither yes nor no set adds nothing.
                                if (item.isYesSelected()) {
                                    if (filterJson.has("filters_selected_for_yes")) {
                                        filterJson.put("filters_selected_for_yes", filterJson.getString("filters_selected_for_yes") + "," + item.getKey());
                                    } else {
                                        filterJson.put("filters_selected_for_yes", item.getKey());
                                    }
                                } else if (item.isNoSelected()) {
                                    if (filterJson.has("filters_selected_for_no")) {
                                        filterJson.put("filters_selected_for_no", filterJson.getString("filters_selected_for_no") + "," + item.getKey());
                                    } else {
                                        filterJson.put("filters_selected_for_no", item.getKey());
                                    }
                                }
                            } else {
                                if (item.getKey().equalsIgnoreCase("new"))
                                    filterJson.put("new_filter", 1);
                            }
                        }

                        // The payload is wrapped as {"filters": ...}. No event is logged when the
                        // selection is null, but the screen event below is still pushed.
                        AnalyticsEventJsonHandler.logEvent(context, "Filters", "click_done", "{\"filters\":" + JSONObjectInstrumentation.toString(filterJson) + "}", false);
                    }
                    // Example: location L and category C give the screen name "L - C - filter".
                    TagManagerHelper.pushScreenEvent(UserPrefs.getLocationName(AppClass.getAppContext()) + " - " + categoryName + " - filter", "filter");
                } catch (Exception e) {
                    // A failure while building or sending analytics is printed. It does not undo
                    // the save or the listener report made above.
                    e.printStackTrace();
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports happen directly in this handler. The flag keeps the two reloads from
                // this click, one on collapse and one after the clear is written, from reporting
                // again.
                shouldNotifyListener = false;
                selectedFiltersRecycler.setVisibility(View.GONE);
                if (selectedItems != null) {
                    // The list is emptied in place, so the strip adapter, which may hold this same
                    // list, sees it empty as well.
                    selectedItems.clear();
                }
                listener.onSelectedItemsChanged(selectedItems);
                // ClearSelectionsCallback clears the flags and stores them in the background, then
                // reloads.
                new TaskThread(AppClass.getAppContext(), filtersAdapter.getAllItems(), new ClearSelectionsCallback(OfferFiltersController.this)).start();
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        selectedFiltersAdapter.listener = new SelectedFiltersAdapter.RemoveListener() {
            @Override
            public final void onItemRemoved(List<ModelFilterOptionsItem> items, ModelFilterOptionsItem removedItem) {
                if (removedItem != null) {
                    removedItem.setIsNoSelected(false);
                    removedItem.setIsYesSelected(false);
                    removedItem.setIsOptionSelected(false);

                    // Only options listed as their own rows are in allItems. Options of "select
                    // more" sections are not, so -1 leads to refreshing that section's summary row
                    // instead.
                    int itemPos = allItems.indexOf(removedItem);
                    if (itemPos == -1) {
                        List<ModelFilterOptionsItem> sectionItems = itemsBySection.get(removedItem.getSection_name());
                        itemPos = sectionItems.indexOf(removedItem);
                        try {
                            // refresh the "select more" row of the removed item's section
                            int pos = 0;
                            // pos counts rows in allItems, which is the adapter's own list, so it
                            // equals the adapter position.
                            for (ModelFilterOptionsItem it : allItems) {
                                if (it.getRowType() == 1 && removedItem.getSection_name().equals(it.getSection_name())) {
                                    ArrayList<ModelFilterOptionsItem> selectionItem = itemsBySection.get(removedItem.getSection_name());
                                    if (selectionItem != null && selectionItem.size() > 0) {
                                        // The summary is rebuilt from the section's flags, with
                                        // the removed item already cleared. Example: A, B and C
                                        // selected, then B removed, gives "A,C".
                                        if (selectionItem.get(0).getSelection_type() == 1
                                                || selectionItem.get(0).getSelection_type() == 2) {
                                            StringBuilder filterSelectedValuesString = new StringBuilder();
                                            for (ModelFilterOptionsItem item : selectionItem) {
                                                if (item.isOptionSelected()) {
                                                    if (filterSelectedValuesString.toString().equals("")) {
                                                        filterSelectedValuesString.append(item.getName());
                                                    } else {
                                                        filterSelectedValuesString.append(",");
                                                        filterSelectedValuesString.append(item.getName());
                                                    }
                                                }
                                            }
                                            if (!filterSelectedValuesString.toString().equals("")) {
                                                it.setSelectedValuesString(filterSelectedValuesString.toString());
                                            } else {
                                                it.setSelectedValuesString(null);
                                            }
                                        }
                                        // The first summary row found for the section is redrawn,
                                        // and the search stops there.
                                        filtersAdapter.notifyItemChanged(pos);
                                        break;
                                    }
                                }
                                pos++;
                            }

                        } catch (Exception e) {
                        }
                    } else {
                        filtersAdapter.notifyItemChanged(itemPos);
                    }

                    // Only an empty list hides the strip.
                    if (items.size() == 0) {
                        selectedFiltersRecycler.setVisibility(View.GONE);
                    }
                    // The controller adopts the strip's list as the selection, so a later Clear
                    // empties that same list.
                    selectedItems = items;
                    listener.onSelectedItemsChanged(selectedItems);

                    // The update targets the record for this uid and category, and writes yes and
                    // no as false.
                    ModelFilterSelectionItem itemToRemove = new ModelFilterSelectionItem();
                    itemToRemove.setIsNoSelected(false);
                    itemToRemove.setIsYesSelected(false);
                    itemToRemove.setIsNoSelected(false);
                    itemToRemove.setUid(removedItem.getUid());
                    itemToRemove.setCategory_name(removedItem.getCategory_name());
                    // Unlike Done and Clear, this write runs inside the click handler rather than
                    // on a TaskThread, and no reload follows.
                    EntertainerDatabaseHandler.init(context);
                    EntertainerDatabaseHandler.updateRecord(itemToRemove, ModelFilterSelectionItem.class);
                }
            }
        };
    }
}
