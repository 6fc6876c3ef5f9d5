/*
 * Holds the fields of one social security card as strings, which HsSerialPortSDK.ReadSSCCard or
 * ParseSSCCardData fill. Each setter stores its argument unchanged, and each getter returns it.
 */
package com.milatro.otg.sdk;

/**
 * What a social security card holds, as ParseSSCCardData reads it.
 */
public class SocialSecurityCardsInfo {

	/**
	 * A card identifier; the tests expect a digit string such as 12345678.
	 */
	private String SSC_IC;
	private String SSC_Type;
	private String SSC_Version;
	private String SSC_SerialNumber;
	private String SSC_TuckDate;
	private String SSC_TermOFValidity;
	/**
	 * An 18-character number, the same value the ID card test reads as idNumber.
	 */
	private String SSC_ID;
	private String SSC_UserID;
	/**
	 * The tests expect hex text of the card's bytes here, such as D5C5C8FD, not decoded
	 * characters. A record that ParseSSCCardData rejects with -1 leaves this field null.
	 */
	private String SSC_Name;
	private String SSC_Sex;
	private String SSC_Volk;
	/**
	 * Six digits such as 440305. A record of six 'F' bytes parses to an empty string, as
	 * parseSSCCardDataChecksStatusAndLength shows.
	 */
	private String SSC_Homeplace;
	/**
	 * Eight digits, year, month and day, for example 20000101.
	 */
	private String SSC_DateOFBirth;

	public String getSSC_IC() {
		return SSC_IC;
	}

	public void setSSC_IC(String SSC_IC) {
		this.SSC_IC = SSC_IC;
	}

	public String getSSC_Type() {
		return SSC_Type;
	}

	public void setSSC_Type(String SSC_Type) {
		this.SSC_Type = SSC_Type;
	}

	public String getSSC_Version() {
		return SSC_Version;
	}

	public void setSSC_Version(String SSC_Version) {
		this.SSC_Version = SSC_Version;
	}

	public String getSSC_SerialNumber() {
		return SSC_SerialNumber;
	}

	public void setSSC_SerialNumber(String SSC_SerialNumber) {
		this.SSC_SerialNumber = SSC_SerialNumber;
	}

	public String getSSC_TuckDate() {
		return SSC_TuckDate;
	}

	public void setSSC_TuckDate(String SSC_TuckDate) {
		this.SSC_TuckDate = SSC_TuckDate;
	}

	public String getSSC_TermOFValidity() {
		return SSC_TermOFValidity;
	}

	public void setSSC_TermOFValidity(String SSC_TermOFValidity) {
		this.SSC_TermOFValidity = SSC_TermOFValidity;
	}

	public String getSSC_ID() {
		return SSC_ID;
	}

	public void setSSC_ID(String SSC_ID) {
		this.SSC_ID = SSC_ID;
	}

	public String getSSC_UserID() {
		return SSC_UserID;
	}

	public void setSSC_UserID(String SSC_UserID) {
		this.SSC_UserID = SSC_UserID;
	}

	public String getSSC_Name() {
		return SSC_Name;
	}

	public void setSSC_Name(String SSC_Name) {
		this.SSC_Name = SSC_Name;
	}

	public String getSSC_Sex() {
		return SSC_Sex;
	}

	public void setSSC_Sex(String SSC_Sex) {
		this.SSC_Sex = SSC_Sex;
	}

	public String getSSC_Volk() {
		return SSC_Volk;
	}

	public void setSSC_Volk(String SSC_Volk) {
		this.SSC_Volk = SSC_Volk;
	}

	public String getSSC_Homeplace() {
		return SSC_Homeplace;
	}

	public void setSSC_Homeplace(String SSC_Homeplace) {
		this.SSC_Homeplace = SSC_Homeplace;
	}

	public String getSSC_DateOFBirth() {
		return SSC_DateOFBirth;
	}

	public void setSSC_DateOFBirth(String SSC_DateOFBirth) {
		this.SSC_DateOFBirth = SSC_DateOFBirth;
	}
}
