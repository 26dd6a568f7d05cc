package com.velrifen.skusernames.entities;

/**
 * A country of the picker: its lower-case ISO code, which also names its flag, and its name.
 */
public class Countries {

	private String countryCode;
	private String countryName;

	public Countries(String countryCode, String countryName) {
		this.countryCode = countryCode;
		this.countryName = countryName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}
}
