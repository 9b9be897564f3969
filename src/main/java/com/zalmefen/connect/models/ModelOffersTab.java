package com.zalmefen.connect.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One tab of the offers screen. Serializable so it can travel in a fragment's arguments.
 */
public class ModelOffersTab implements Serializable {

    private String name;

    /**
     * Kind of list the tab shows; callers switch on values such as 1 to 7.
     */
    private int section_type;

    /**
     * Query parameters sent with the tab's outlet request, such as "tid".
     */
    private HashMap<String, String> params;

    public String getName() {
        return name;
    }

    public int getSection_type() {
        return section_type;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
