package com.meldevo.m11.components.Security;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.debug.util.ParameterDebugModel;
import com.meldevo.m11.ds.arch.interfaces.Component;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;

/**
 * A component class for server-side security
 * 
 * @apcc.component.name Security
 */
public class Security implements IM11Component, IComponent
{
	private static final String kComponentName = "Security";

	/*
	 * Component services
	 */
	public Object getInstanceOf(ObjectId anInstanceID) throws InvalidObjectIdException
	{
		Object retVal = null;

		if (anInstanceID.equals(M11Component.kOid))
		{
			retVal = this;
		}
		else if (anInstanceID.equals(Component.kOid))
		{
			retVal = this;
		}
		else
		{
			DEBUG.Log(kComponentName, "Invalid Instance", new ParameterDebugModel(anInstanceID));
			throw (new InvalidObjectIdException());
		}

		return retVal;
	}

	public Security()
	{
	}

	public void init(IPermanentStorage aConfigStorage) throws ComponentFailureException
	{

		this.theServerSecurityProvider = new ServerSecurityProvider(aConfigStorage);
	}

	public void start() throws ComponentFailureException
	{
	}
	
	public void start(ITemporaryStorage aTemporaryStorage) throws ComponentFailureException {
		this.start();
	}

	public void stop()
	{

	}

	public void stop(ITemporaryStorage aTemporaryStorage) {
		this.stop();
	}

	public void suspend()
	{
	}

	public void resume()
	{
	}
	
	public Object getInterface(ObjectId anInterfaceID) throws InvalidObjectIdException
	{
		Object retVal = null;
	
		if (anInterfaceID.equals(M11Component.kOid))
		{
			retVal = this;
		}
		else if (anInterfaceID.equals(Component.kOid))
		{
			retVal = this;
		}
		else if (anInterfaceID.equals(DataSource.kOid))
		{
			retVal = this.theServerSecurityProvider;
		}
		else if (anInterfaceID.equals(EventProducer.kOid))
		{
			retVal = this.theServerSecurityProvider;
		}
		else 
		{
			DEBUG.Log(kComponentName, "getInterface: bad interfac ID (anInterfaceID)", new ParameterDebugModel(anInterfaceID));
			throw( new InvalidObjectIdException("Interface Not Supported"));
		}
		
		return (retVal);
		
	}
	
	/**
	 * Get the name of this component.
	 */
	public String getComponentName()
	{
		return kComponentName;
	} // getComponentName()
	
	/**
	 * Get the ID of this component.
	 */
	public ComponentID getComponentID()
	{
		return kComponentID;
	} // getComponentID()

	/**
	 * Get the version of this component.
	 */
	public String getComponentVersion()
	{
		return( kComponentVersion ) ;
	} // getComponentVersion()

	private ServerSecurityProvider theServerSecurityProvider = null;

	/**
	 * Component's ID.
	 */
	public static final ComponentID kComponentID =
			new ComponentID( kComponentName );
	
	/**
	 * Component's version.
	 */
	private static final String kComponentVersion = "1.0.0";

}
