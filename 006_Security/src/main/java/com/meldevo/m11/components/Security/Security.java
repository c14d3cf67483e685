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
 * Security component; its data source and event producer interfaces
 * are served by a ServerSecurityProvider.
 **/
public class Security implements IM11Component, IComponent {

  private static final String kComponentName = "Security";

  /**
   * IComponent Implementation, which is inherited
   * by IM11Component
   **/
  public Object getInstanceOf(ObjectId anOID)
    throws InvalidObjectIdException
  {
    Object myInstance = null;

    if( anOID.equals( M11Component.kOid ) ) {
      myInstance = this;
    }
    else if( anOID.equals( Component.kOid ) ) {
      myInstance = this;
    }
    else {
			DEBUG.Log(kComponentName, "Invalid Instance", new ParameterDebugModel(anOID));
      throw new InvalidObjectIdException();
    }

    return myInstance ;
  }

  public Security()
  {
  }


  /**
   * IComponent Implementation:
   * This interface is a replacement of a regular constructor,
   * which can take parameters and throw exceptions.  No regular methods
   * from this component can be called before init is called.
   **/
  public void init(IPermanentStorage storage)
	throws ComponentFailureException
  {
	theServerSecurityProvider = new ServerSecurityProvider(storage);
  }


  /**
   * IComponent Implementation:
   * This interface is guaranteed to be called by the runtime system
   * when the live-cycle of this component needs to be taken to the
   * operational state.
   **/
  public void start()
    throws ComponentFailureException
  {
  }


  /**
   * IComponent Implementation:
   * This interface is guaranteed to be called by the runtime system
   * when the live-cycle of this component needs to be taken to the
   * operational state.
   **/
  public void start(ITemporaryStorage sStorage)
    throws ComponentFailureException
  {
	  start();
  }


  /**
   * IComponent Implementation:
   * This interface is guaranteed to be called by the runtime system
   * when the live-cycle of this component needs to be taken to non-
   * operational state.
   **/
	public void stop()
	{
	}

  /**
   * IComponent Implementation:
   * This interface is guaranteed to be called by the runtime system
   * when the live-cycle of this component needs to be taken to non-
   * operational state.
   **/
	public void stop(ITemporaryStorage sStorage)
	{
		stop();
	}


  /**
   * IComponent Implementation:
   * This interface may be called by the runtime system when this
   * component shall put itself into suspend mode.
   **/
  public void suspend()
  {
  }


  /**
   * IComponent Implementation:
   * This interface may be called by the runtime system when this
   * component shall put itself into resume mode
   **/
  public void resume()
  {
  }


  /**
   * IComponent Implementation:
   * Returns the logical component name which is used in the Control
   * Component and the RunTime subsystems
   **/
  public String getComponentName()
  {
    return kComponentName;
  }


  /**
   * IComponent Implementation:
   **/
  public ComponentID getComponentID()
  {
    return kComponentID;
  }


  /**
   * IComponent Implementation:
   * This is the major portion of the version.
   */
  public String getComponentVersion()
  {
    return kComponentVersion;
  }

  /**
   * Returns the object implementing the requested interface.
   **/
  public Object getInterface(ObjectId anInterfaceID)
    throws InvalidObjectIdException
  {
		Object anInterface = null;

		if( anInterfaceID.equals( M11Component.kOid ) )
			anInterface = this;
		else if( anInterfaceID.equals( Component.kOid ) )
			anInterface = this;
		else if( anInterfaceID.equals( DataSource.kOid ) ) {
			anInterface = theServerSecurityProvider;
		}
		else if( anInterfaceID.equals( EventProducer.kOid ) ) {
			anInterface = theServerSecurityProvider;
		}
		else {
			DEBUG.Log(kComponentName, "getInterface: bad interfac ID (anInterfaceID)", new ParameterDebugModel(anInterfaceID));
			throw new InvalidObjectIdException("Interface Not Supported");
		}
		return anInterface;
	}

	public static final ComponentID	kComponentID = new ComponentID( kComponentName );

	private static final String kComponentVersion = "1.0.0";

	private ServerSecurityProvider theServerSecurityProvider = null;

}
