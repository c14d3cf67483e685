/*
 * Answers a single authentication query on the data bus. A get with the Authenticate OID and an
 * authentication packet as predicate returns a Boolean telling whether the packet matches the user
 * name and password read from permanent storage at construction. A form packet is compared by hash
 * string with a packet built from the stored values. Any other packet has its HTTP Basic
 * authorization field decoded and compared with "user:password". Every other get or set throws
 * InvalidObjectIdException, and event consumers can be registered or removed.
 */
package com.meldevo.m11.components.Security;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.services.Security.http.Authenticate;
import com.meldevo.m11.ds.services.Security.http.IAuthenticationPacket;
import com.meldevo.m11.ds.services.Security.http.IFormAuthenticationPacket;

import java.util.Base64;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Checks the credentials an HTTP request carries against the user name
 * and password the installer keeps in the Security component's storage.
 **/
public class ServerSecurityProvider implements IDataSource, IEventProducer {

	public ServerSecurityProvider(IPermanentStorage aStorage)
	{
		// Both values are read once, here, so later changes to the stored entries are not seen by
		// this instance.
		theUserName = read(aStorage, kUserNameKey);
		thePassword = read(aStorage, kPasswordKey);
	}

	/**
	 * Authenticate with an IAuthenticationPacket or IFormAuthenticationPacket
	 * as predicate: whether the packet carries the user's credentials.
	 **/
	public GetResult get(ObjectId anOID, Object aPredicate)
		throws InvalidObjectIdException, CommunicationException, InvalidValueException
	{
		// Any other OID is rejected before the predicate is looked at.
		if( !anOID.equals( Authenticate.kOid ) )
			throw new InvalidObjectIdException(anOID.toString());

		if( !(aPredicate instanceof IAuthenticationPacket) && !(aPredicate instanceof IFormAuthenticationPacket) )
			throw new InvalidValueException("Not an authentication packet");

		// with nothing stored, no credentials are right
		boolean authenticated = false;
		if( theUserName == null || thePassword == null )
			DEBUG.Trace("ServerSecurityProvider: no credentials stored");
		else if( aPredicate instanceof IFormAuthenticationPacket ) {
			// The form case is tested first, so a predicate implementing both interfaces is judged
			// as a form; the expected packet carries the stored values under the login form's
			// field names, and only an equal hash string authenticates.
			FormAuthenticationPacket expected = new FormAuthenticationPacket();
			expected.add(kUserNameField, theUserName);
			expected.add(kPasswordField, thePassword);
			authenticated = expected.getHashString().equals(((IFormAuthenticationPacket)aPredicate).getHashString());
		}
		else
			authenticated = isBasicAuthorized(((IAuthenticationPacket)aPredicate).getAuthField());

		// Once the OID and predicate are accepted, a mismatch comes back as a false value rather
		// than as an exception.
		GetResult result = new GetResult();
		result.setValue(Boolean.valueOf(authenticated));
		return result;
	}

	public GetResult get(ObjectId anOID) throws InvalidObjectIdException, CommunicationException
	{
		throw new InvalidObjectIdException(anOID.toString());
	}

	public GetResult get(ObjectId anOID, int anIndex) throws InvalidObjectIdException, CommunicationException
	{
		throw new InvalidObjectIdException(anOID.toString());
	}

	public SetResult set(ObjectId anOID, Object aValue)
		throws InvalidValueException, InvalidObjectIdException, CommunicationException
	{
		throw new InvalidObjectIdException(anOID.toString());
	}

	public Enumeration getSupportedOids()
	{
		Vector oids = new Vector();
		oids.addElement(Authenticate.kOid);
		return oids.elements();
	}

	public void registerEventConsumer(IEventConsumer aConsumer) throws RegistrationException
	{
		// A consumer already present, by equals, is not added twice.
		if( !theConsumers.contains(aConsumer) )
			theConsumers.addElement(aConsumer);
	}

	public void unRegisterEventConsumer(IEventConsumer aConsumer) throws RegistrationException
	{
		theConsumers.removeElement(aConsumer);
	}

	/**
	 * Whether an HTTP Basic authorization field ("Basic base64(user:password)")
	 * names the user and password.
	 **/
	private boolean isBasicAuthorized(String anAuthField)
	{
		// The scheme test ignores case, so "basic " also matches; a null field or any other scheme
		// fails at once.
		if( anAuthField == null || !anAuthField.regionMatches(true, 0, kBasicScheme, 0, kBasicScheme.length()) )
			return false;
		try {
			// The text after the scheme is trimmed, Base64-decoded as UTF-8 and compared whole:
			// with user admin and password pw it must read admin:pw, so a colon inside the
			// password still matches; bad Base64 throws and ends in false.
			String credentials = new String(Base64.getDecoder().decode(anAuthField.substring(kBasicScheme.length()).trim()), "UTF-8");
			return credentials.equals(theUserName + ":" + thePassword);
		}
		catch( Exception e ) {
			return false;
		}
	}

	private static String read(IPermanentStorage aStorage, String aKey)
	{
		try {
			// Any exception, including the ClassCastException of a non-String value, yields null,
			// and get then answers false for every packet.
			return (String)aStorage.readData(Security.kComponentID, aKey);
		}
		catch( Exception e ) {
			return null;
		}
	}

	/** m11.cfg keys under [Security], as the installer writes them */
	private static final String kUserNameKey = "UserName";
	private static final String kPasswordKey = "UserPassword";

	/** the login form's fields */
	private static final String kUserNameField = "username";
	private static final String kPasswordField = "password";

	private static final String kBasicScheme = "Basic ";

	private String theUserName;
	private String thePassword;
	private Vector theConsumers = new Vector();
}
