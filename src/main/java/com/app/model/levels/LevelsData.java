/*
 * Wraps the "levels" JSON array. With no initializer, levels stays null when the key is missing,
 * unlike SmilesData.smiles.
 */
package com.app.model.levels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class LevelsData {
    @Expose
    @SerializedName("levels")
    public List<Level> levels;

    @Override
    public final String toString() {
        return "Data{" +
                "levels=" + levels +
                '}';
    }
}
