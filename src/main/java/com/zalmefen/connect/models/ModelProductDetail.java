/*
 * Groups one product detail entry into three nested sections: product information, merchant
 * information and supplements. Gson maps each section from its snake_case JSON key through
 * @SerializedName.
 */
package com.zalmefen.connect.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelProductDetail {

	/**
	 * Each section stays null if its key is absent from the JSON, and the getters return the
	 * stored reference with no default, so callers must check before reading inside.
	 */
	@SerializedName("product_info_section")
	@Expose
	private ModelProductInfoSection productInfoSection;
	@SerializedName("merchant_info_section")
	@Expose
	private ModelMerchantInfoSection merchantInfoSection;
	/**
	 * Parsed into ModelProductSupplements, whose tile list starts empty and is replaced when the
	 * JSON supplies it.
	 */
	@SerializedName("product_supplements")
	@Expose
	private ModelProductSupplements productSupplements;

	/**
	 * 
	 * @return
	 *     The productInfoSection
	 */
	public ModelProductInfoSection getProductInfoSection() {
		return productInfoSection;
	}

	/**
	 * 
	 * @param productInfoSection
	 *     The product_info_section
	 */
	public void setProductInfoSection(ModelProductInfoSection productInfoSection) {
		this.productInfoSection = productInfoSection;
	}

	/**
	 * 
	 * @return
	 *     The merchantInfoSection
	 */
	public ModelMerchantInfoSection getMerchantInfoSection() {
		return merchantInfoSection;
	}

	/**
	 * 
	 * @param merchantInfoSection
	 *     The merchant_info_section
	 */
	public void setMerchantInfoSection(ModelMerchantInfoSection merchantInfoSection) {
		this.merchantInfoSection = merchantInfoSection;
	}

	/**
	 * 
	 * @return
	 *     The productSupplements
	 */
	public ModelProductSupplements getProductSupplements() {
		return productSupplements;
	}

	/**
	 * 
	 * @param productSupplements
	 *     The product_supplements
	 */
	public void setProductSupplements(ModelProductSupplements productSupplements) {
		this.productSupplements = productSupplements;
	}

}
