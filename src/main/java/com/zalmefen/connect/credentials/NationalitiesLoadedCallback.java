/*
 * Fills the registration fragment's nationalities list from the country loader's callback.
 */
package com.zalmefen.connect.credentials;

import com.zalmefen.connect.models.CountryItemModel;
import com.zalmefen.connect.utils.CountryLoader;

import java.util.List;

final class NationalitiesLoadedCallback implements CountryLoader.CountriesCallback {
	final RegistrationFragment fragment;

	NationalitiesLoadedCallback(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCountriesLoaded(List<CountryItemModel> countries) {
		if (countries != null)
		{
			// Appends without clearing, so each callback adds its countries after any already in
			// the list. A null list leaves it unchanged.
			fragment.nationalities.addAll(countries);
		}
	}
}
