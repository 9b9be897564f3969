/*
 * Holds one home-screen section read from the home_sections list: identifiers, a title, colours
 * and an ordered list of ModelHomeSectionTileItem tiles. No annotations are used, so each JSON key
 * equals the field name, for example section_bg_color. Because it implements Serializable, Java
 * serialization of a section also serializes its tiles, which must then be serializable too.
 */
package com.zalmefen.connect.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelHomeSectionItem implements Serializable {

    private String identifier;
    private String title;
    /**
     * Starts empty; getTiles returns this live list, and setTiles may replace it with null.
     */
    private List<ModelHomeSectionTileItem> tiles = new ArrayList<>();
    private String section_identifier;

    private String section_title_color;
    private String section_bg_color;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ModelHomeSectionTileItem> getTiles() {
        return tiles;
    }

    public void setTiles(List<ModelHomeSectionTileItem> tiles) {
        this.tiles = tiles;
    }

    public String getSection_identifier() {
        return section_identifier;
    }

    public void setSection_identifier(String section_identifier) {
        this.section_identifier = section_identifier;
    }

    public String getSection_title_color() {
        return section_title_color;
    }

    public void setSection_title_color(String section_title_color) {
        this.section_title_color = section_title_color;
    }

    public String getSection_bg_color() {
        return section_bg_color;
    }

    public void setSection_bg_color(String section_bg_color) {
        this.section_bg_color = section_bg_color;
    }
}
