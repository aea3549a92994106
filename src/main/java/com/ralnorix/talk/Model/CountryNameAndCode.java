/*
 * Pairs a country name with a country code, both as strings. The no-arg constructor leaves both
 * null until the setters fill them.
 */
package com.ralnorix.talk.Model;

public class CountryNameAndCode {


	public CountryNameAndCode(){

	}
	public CountryNameAndCode(String countryName, String countryCode){
		this.CountryName = countryName;
		this.CountryCode = countryCode;

	}


	String CountryName;
	String CountryCode;

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

	public String getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}
}
