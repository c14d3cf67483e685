package com.meldevo.m11.components.Security;

import com.meldevo.m11.ds.services.Security.http.IFormAuthenticationPacket;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An encapsulation of forms authentication information.
 **/
public class FormAuthenticationPacket extends AuthenticationPacket implements IFormAuthenticationPacket {

	/**
	 * Constructor
	 **/
	public FormAuthenticationPacket () {
		theTable = new Hashtable();
	}

	/**
	 * Used to specify the sequence number of a "back"
	 **/
	void setSequenceNum(String seqNum) {
		theSequenceNum = seqNum;
	}
	String getSequenceNum() {
		return theSequenceNum;
	}

	/**
	 * Add the specified key/value pair
	 * to the table.
	 **/
	public void add(String key, String value) {
		Object v = theTable.get(key);
		if(v == null) {
			Vector vec = new Vector();
			vec.addElement(value);
			theTable.put(key, vec);
		}
		else
			((Vector)theTable.get(key)).addElement(value);
	}

	/**
	 * Used within Security to get the table's information
	 * as a hash string.
	 **/
	public String getHashString() {
		Hashtable tClone = (Hashtable )theTable.clone();
		String key;
		String retval = new String();

		// For each key...
		while(!tClone.isEmpty()) {


			// ...out of all the remaining keys...
			Enumeration keyenum = tClone.keys();
			key = (String )keyenum.nextElement();
			while(keyenum.hasMoreElements()) {
				String theKey = (String )keyenum.nextElement();
				if(key.compareTo(theKey) < 0)
					key = theKey;
			}

			// ...get the highest value...
			Vector valVecClone = (Vector)((Vector)tClone.get(key)).clone();
			while(!valVecClone.isEmpty()) {
				Enumeration valenum = valVecClone.elements();
				String value;
				value = (String)valenum.nextElement();

				while(valenum.hasMoreElements()) {
					String theValue = (String)valenum.nextElement();
					if(value.compareTo(theValue) < 0)
						value = theValue;
				}
			retval += " " + key + " " + value;

			// ...don't use it again...
			valVecClone.removeElement(value);
			}

		// ...remove that key
		tClone.remove(key);
		}
		return retval.replace(' ', '+');
	}

	/**
	 * A container for form information received from FORMS
	 **/
	Hashtable theTable;

	private String theSequenceNum = null;
}
