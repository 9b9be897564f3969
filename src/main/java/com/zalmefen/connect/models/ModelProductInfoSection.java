package com.zalmefen.connect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Product information section of a product detail, read by Gson.
 */
public class ModelProductInfoSection {

	@SerializedName("product_summary")
	@Expose
	private String productSummary;
	@SerializedName("offer_summary")
	@Expose
	private String offerSummary;
	@SerializedName("category_summary")
	@Expose
	private String categorySummary;
	@SerializedName("savings_summary")
	@Expose
	private String savingsSummary;
	@SerializedName("travel_summary")
	@Expose
	private String travelSummary;
	/**
	 * Declared as Object, so Gson fills it with whatever JSON shape arrives: a map for an object,
	 * a list for an array, a Double for a number or a String. Callers must check the type before
	 * casting.
	 */
	private Object prices;
	/**
	 * The JSON key is sfId, not sku. Renaming the field keeps that key.
	 */
	@SerializedName("sfId")
	@Expose
	private String sku;
	private String name;
	private String id;
	/**
	 * Kept as text even though the name ends in id.
	 */
	@SerializedName("magento_product_id")
	@Expose
	private String magentoProductId;


	/**
	 * 
	 * @return
	 *     The productSummary
	 */
	public String getProductSummary() {
		return productSummary;
	}

	/**
	 * 
	 * @param productSummary
	 *     The product_summary
	 */
	public void setProductSummary(String productSummary) {
		this.productSummary = productSummary;
	}

	/**
	 * 
	 * @return
	 *     The offerSummary
	 */
	public String getOfferSummary() {
		return offerSummary;
	}

	/**
	 * 
	 * @param offerSummary
	 *     The offer_summary
	 */
	public void setOfferSummary(String offerSummary) {
		this.offerSummary = offerSummary;
	}

	/**
	 * 
	 * @return
	 *     The categorySummary
	 */
	public String getCategorySummary() {
		return categorySummary;
	}

	/**
	 * 
	 * @param categorySummary
	 *     The category_summary
	 */
	public void setCategorySummary(String categorySummary) {
		this.categorySummary = categorySummary;
	}

	/**
	 * 
	 * @return
	 *     The savingsSummary
	 */
	public String getSavingsSummary() {
		return savingsSummary;
	}

	/**
	 * 
	 * @param savingsSummary
	 *     The savings_summary
	 */
	public void setSavingsSummary(String savingsSummary) {
		this.savingsSummary = savingsSummary;
	}

	/**
	 * 
	 * @return
	 *     The travelSummary
	 */
	public String getTravelSummary() {
		return travelSummary;
	}

	/**
	 * 
	 * @param travelSummary
	 *     The travel_summary
	 */
	public void setTravelSummary(String travelSummary) {
		this.travelSummary = travelSummary;
	}

	/**
	 * 
	 * @return
	 *     The prices
	 */
	public Object getPrices() {
		return prices;
	}

	/**
	 * 
	 * @param prices
	 *     The prices
	 */
	public void setPrices(Object prices) {
		this.prices = prices;
	}

	/**
	 * 
	 * @return
	 *     The sku
	 */
	public String getSku() {
		return sku;
	}

	/**
	 * 
	 * @param sku
	 *     The sfId
	 */
	public void setSku(String sku) {
		this.sku = sku;
	}

	/**
	 * 
	 * @return
	 *     The id
	 */
	public String getId() { return id; }

	/**
	 *
	 * @param id
	 *     The id
	 */
	public void setId(String id) {
		this.id = id;
	}




	/**
	 *
	 * @return
	 *     The magentoProductId
	 */
	public String getMagentoProductId() { return magentoProductId; }

	/**
	 *
	 * @param magentoProductId
	 *     The magentoProductId
	 */
	public void setMagentoProductId(String magentoProductId) {
		this.magentoProductId = magentoProductId;
	}


	/**
	 * 
	 * @return
	 *     The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name
	 *     The name
	 */
	public void setName(String name) {
		this.name = name;
	}

}
