/*
 * Describes one filter category as a tree. The category holds its name, its id and a list of
 * ModelFilterSectionItem sections, and each section holds ModelFilterOptionsItem options together
 * with how they may be selected. The classes only carry values: nothing here sorts sections by
 * section_order_id or checks that a section's category_id matches its parent's.
 */
package com.zalmefen.connect.models;

import java.util.ArrayList;

public class ModelFilterCategoryItem {
    private String category_name;
    private int category_id;
    /**
     * Null until set or filled, so callers iterating sections should guard for it.
     */
    private ArrayList<ModelFilterSectionItem> filter_sections;


    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public ArrayList<ModelFilterSectionItem> getFilter_sections() {
        return filter_sections;
    }

    public void setFilter_sections(ArrayList<ModelFilterSectionItem> filter_sections) {
        this.filter_sections = filter_sections;
    }

    /**
     * A static nested class, so it can be created without an enclosing ModelFilterCategoryItem.
     */
    public static class ModelFilterSectionItem {
        private String section_name;
        /**
         * section_order_id is an int here but a String on ModelFilterOptionsItem, so copying it
         * across needs a conversion.
         */
        private int section_order_id;
        private int category_id;
        /**
         * selection_type is a raw int code, stored the same way on each option.
         */
        private int selection_type;
        /**
         * has_icons is kept as a String, not a boolean.
         */
        private String has_icons;
        private ArrayList<ModelFilterOptionsItem> options;

        public int getSection_order_id() {
            return section_order_id;
        }

        public void setSection_order_id(int section_order_id) {
            this.section_order_id = section_order_id;
        }

        public int getCategory_id() {
            return category_id;
        }

        public void setCategory_id(int category_id) {
            this.category_id = category_id;
        }

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }

        public int getSelection_type() {
            return selection_type;
        }

        public void setSelection_type(int selection_type) {
            this.selection_type = selection_type;
        }

        public String getHas_icons() {
            return has_icons;
        }

        public void setHas_icons(String has_icons) {
            this.has_icons = has_icons;
        }

        public ArrayList<ModelFilterOptionsItem> getOptions() {
            return options;
        }

        public void setOptions(ArrayList<ModelFilterOptionsItem> options) {
            this.options = options;
        }
    }
}
