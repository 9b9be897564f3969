/*
 * Holds three numeric totals, savings_this_year, smiles_earned and offers_used, plus a text label,
 * with plain getters and setters that store values unchanged.
 */
package com.zalmefen.connect.models;

public class ModelSavingsHome {

	private double savings_this_year;
	private double smiles_earned;
	/**
	 * Typed as a double like the other totals, so a count such as 3 comes back as 3.0 and needs
	 * rounding or casting to show as a whole number.
	 */
	private double offers_used;
	private String savings_this_year_label;

	public double getSavings_this_year() {
		return savings_this_year;
	}

	public void setSavings_this_year(double savings_this_year) {
		this.savings_this_year = savings_this_year;
	}

	public double getSmiles_earned() {
		return smiles_earned;
	}

	public void setSmiles_earned(double smiles_earned) {
		this.smiles_earned = smiles_earned;
	}

	public double getOffers_used() {
		return offers_used;
	}

	public void setOffers_used(double offers_used) {
		this.offers_used = offers_used;
	}

	public String getSavings_this_year_label() {
		return savings_this_year_label;
	}

	public void setSavings_this_year_label(String savings_this_year_label) {
		this.savings_this_year_label = savings_this_year_label;
	}
}
