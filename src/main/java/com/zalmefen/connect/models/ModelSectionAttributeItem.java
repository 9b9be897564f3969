/*
 * Parsed pair of a section title and its attribute list; either one is null when the reply leaves
 * out its key.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * One titled section of a merchant's attributes.
 */
public class ModelSectionAttributeItem {

    private String section_name;
    private List<ModelAttributeItem> attributes;

    public String getSection_name() {
        return section_name;
    }

    public List<ModelAttributeItem> getAttributes() {
        return attributes;
    }
}
