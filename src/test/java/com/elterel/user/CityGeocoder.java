/*
 * Robolectric shadow for Geocoder, installed with @Config(shadows = ...). It reports a geocoder as
 * present and turns any coordinates into one Address whose locality is the static city, so a test
 * chooses which city a fix resolves to by setting that field.
 */
package com.elterel.user;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Test shadow: the device's geocoder names the city set here for any position. */
@Implements(Geocoder.class)
public class CityGeocoder {
	/**
	 * Static, so it outlives a test; FindDoctorsTest resets it in setUp.
	 */
	public static String city = "北京";

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setLocality(city);
		return Collections.singletonList(address);
	}
}
