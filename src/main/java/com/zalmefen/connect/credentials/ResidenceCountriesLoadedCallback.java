/*
 * Fills the registration fragment's countries list from CountriesLoader's callback.
 */
package com.zalmefen.connect.credentials;

import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.utils.CountriesLoader;

import java.util.List;

final class ResidenceCountriesLoadedCallback implements CountriesLoader.CountriesCallback {
	final RegistrationFragment fragment;

	ResidenceCountriesLoadedCallback(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCountriesLoaded(List<CountryItemModel> countries) {
		if (countries != null)
		{
			// Appends without clearing, so each callback adds after any existing entries. A null
			// list leaves it unchanged.
			fragment.countries.addAll(countries);
		}
	}
}
