/*
 * Holds a supplements section for a product: a title and a list of
 * ModelProductSupplementsSectionTile entries. Gson maps each from its snake_case key through
 * @SerializedName.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelProductSupplements {

	@SerializedName("product_supplements_section_title")
	@Expose
	private String productSupplementsSectionTitle;
	/**
	 * Initialised to an empty ArrayList, so a new object built without JSON data returns an empty
	 * list; Gson overwrites it when the key is present.
	 */
	@SerializedName("product_supplements_section_tiles")
	@Expose
	private List<ModelProductSupplementsSectionTile> productSupplementsSectionTiles = new ArrayList<ModelProductSupplementsSectionTile>();

	/**
	 * 
	 * @return
	 *     The productSupplementsSectionTitle
	 */
	public String getProductSupplementsSectionTitle() {
		return productSupplementsSectionTitle;
	}

	/**
	 * 
	 * @param productSupplementsSectionTitle
	 *     The product_supplements_section_title
	 */
	public void setProductSupplementsSectionTitle(String productSupplementsSectionTitle) {
		this.productSupplementsSectionTitle = productSupplementsSectionTitle;
	}

	/**
	 * 
	 * @return
	 *     The productSupplementsSectionTiles
	 */
	public List<ModelProductSupplementsSectionTile> getProductSupplementsSectionTiles() {
		return productSupplementsSectionTiles;
	}

	/**
	 * 
	 * @param productSupplementsSectionTiles
	 *     The product_supplements_section_tiles
	 */
	public void setProductSupplementsSectionTiles(List<ModelProductSupplementsSectionTile> productSupplementsSectionTiles) {
		// Stores the passed list itself, not a copy, and accepts null.
		this.productSupplementsSectionTiles = productSupplementsSectionTiles;
	}

}
