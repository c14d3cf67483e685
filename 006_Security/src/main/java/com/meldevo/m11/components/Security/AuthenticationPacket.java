package com.meldevo.m11.components.Security;

import com.meldevo.m11.ds.services.Security.http.IAuthenticationPacket;

import java.util.StringTokenizer;

/**
 * An encapsulation of security information for HTTP.
 **/
public class AuthenticationPacket implements IAuthenticationPacket {

	public void setAuthField(String theAuthField) { this.theAuthField = theAuthField; }
	public void setResourceID(String theResourceID) { this.theResourceID = theResourceID; }
	public String getAuthField() { return theAuthField; }
	public String getSessionID() {
		StringTokenizer t = new StringTokenizer(new String(theAuthField), " ");
		if( t.countTokens() < 1 )
			return new String();
		return t.nextToken();
	}
	public String getResourceID() { return theResourceID; }

	/**
	 * HTTP authorization field provided by the user.
	 **/
	private String theAuthField = null;

	/**
	 * ID of resource referenced by HTTP request which necessitates
	 * authorization.
	 **/
	private String theResourceID = null;

}
