/*
 * Smiles payload: a list of Smile entries plus integer totals for current and expired smiles.
 */
package com.app.model.smiles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class SmilesData {
    /**
     * Starts as an empty ArrayList, which stays when the key is missing. A parsed array replaces
     * it, and an explicit JSON null sets the field to null.
     */
    @Expose
    @SerializedName("smiles")
    public List<Smile> smiles = new ArrayList<Smile>();

    /**
     * Both totals stay 0 when their keys are missing.
     */
    @Expose
    @SerializedName("current_smiles")
    public int currentSmiles;

    @Expose
    @SerializedName("expired_smiles")
    public int expiredSmiles;

    @Override
    public final String toString() {
        return "Data{" +
                "smiles=" + smiles +
                ", currentSmiles=" + currentSmiles +
                ", expiredSmiles=" + expiredSmiles +
                '}';
    }
}
