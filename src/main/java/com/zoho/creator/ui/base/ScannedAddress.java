/*
 * Holds the parts of an address plus a full-address string, and carries them between components as
 * a Parcelable. Setters store values as given, while every getter returns the value trimmed of
 * surrounding whitespace and passes null through. The Parcel constructor and writeToParcel move
 * the six strings in the same fixed order.
 */
package com.zoho.creator.ui.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ScannedAddress implements Parcelable
{
	private String city;
	private String country;
	private String state;
	private String street;
	private String zipCode;
	private String fullAddress;
	
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public ScannedAddress() {
	
	}
	
	public ScannedAddress(String city, String country, String state, String street, String zipCode,String fullAddress) {
		this.city = city;
		this.country = country;
		this.state = state;
		this.street = street;
		this.zipCode = zipCode;
		this.fullAddress = fullAddress;
	}
	
	public String getCity() {
		// Trimming happens on each read, so the stored value keeps its spaces. For example, "
		// Paris " set here reads back as "Paris".
		return city != null ? city.trim() : city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country != null ? country.trim() : country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state != null ? state.trim() : state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStreet() {
		return street != null ? street.trim() : street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode != null ? zipCode.trim() : zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getFullAddress() {
		return fullAddress != null ? fullAddress.trim() : fullAddress;
	}
	
	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	/**
	 * Reads in the order writeToParcel writes: city, country, state, street, zip code, full
	 * address. Changing one order without the other shifts values into the wrong fields.
	 */
	protected ScannedAddress(Parcel in)
	{
		city = in.readString();
		country = in.readString();
		state = in.readString();
		street = in.readString();
		zipCode = in.readString();
		fullAddress = in.readString();
	}

	/**
	 * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
	 */
	public static final Creator<ScannedAddress> CREATOR = new Creator<ScannedAddress>() {
	    @Override
	    public ScannedAddress createFromParcel(Parcel in) {
	        return new ScannedAddress(in);
	    }

	    @Override
	    public ScannedAddress[] newArray(int size) {
	        return new ScannedAddress[size];
	    }
	};

	@Override
	public int describeContents() {
		// Returns 0 because the contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Raw, untrimmed values are written, so a round trip keeps any surrounding whitespace.
		dest.writeString(city);
		dest.writeString(country);
		dest.writeString(state);
		dest.writeString(street);
		dest.writeString(zipCode);
		dest.writeString(fullAddress);
	}
}
