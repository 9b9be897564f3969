package com.zalmefen.connect.models;

import com.app.model.smiles.Smile;

import java.util.List;

/**
 * The smiles grid row of the smiles screen: a section title and the smiles it shows.
 */
public class ModelSmilesItemGridRV {
    private String title;
    private List<Smile> smilesList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Smile> getSmilesList() {
        return smilesList;
    }

    public void setSmilesList(List<Smile> smilesList) {
        this.smilesList = smilesList;
    }
}
