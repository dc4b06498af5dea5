package pws.nactus.listener;

import pws.nactus.dto.CountryCode;

/**
 * Told when the user picks a country in the country-code list.
 */
public interface OnCountryCodeChange {

    void countryCodeChange(CountryCode codeObj);
}
