/*
 * Holds one ID card's decoded fields as a mutable bean. Utility.PersonInfoUtoG fills the nine text
 * fields from the card's text block, and the photo and fingerprint bytes are set separately. Every
 * getter and setter reads or stores its field as given, with no checks.
 */
package com.milatro.otg.sdk;

/**
 * What an ID card holds: its text fields, photo (wlt) data and fingerprint data.
 */
public class HSIDCardInfo {

	/**
	 * The first 30 bytes of the text block, decoded as UTF-16LE and trimmed, so at most 15
	 * characters.
	 */
	private String name;
	/**
	 * A 2-byte slot, so one character; the fingerprint test expects "1".
	 */
	private String sex;
	private String nation;
	private String birthDate;
	private String address;
	/**
	 * Bytes 122 to 157 of the text block (30 + 2 + 4 + 16 + 70 = 122), which is 36 bytes or 18
	 * characters.
	 */
	private String idNumber;
	private String issuingAuthority;
	/**
	 * This field and validTo are 16 bytes each, so 8 characters such as 20300101.
	 */
	private String validFrom;
	private String validTo;
	/**
	 * Photo bytes as read from the card; the tests pass them to HsSerialPortSDK.unpack to get a
	 * bitmap.
	 */
	private byte[] wltdata;
	/**
	 * Fingerprint bytes, which Read_CardFP fills in the tests.
	 */
	private byte[] fpDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getIssuingAuthority() {
		return issuingAuthority;
	}

	public void setIssuingAuthority(String issuingAuthority) {
		this.issuingAuthority = issuingAuthority;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public byte[] getwltdata() {
		return wltdata;
	}

	public void setwltdata(byte[] wltdata) {
		this.wltdata = wltdata;
	}

	public byte[] getFpDate() {
		return fpDate;
	}

	public void setFpDate(byte[] fpDate) {
		this.fpDate = fpDate;
	}
}
