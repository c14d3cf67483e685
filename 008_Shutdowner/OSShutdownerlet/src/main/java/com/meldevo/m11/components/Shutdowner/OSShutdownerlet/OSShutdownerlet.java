/*
 * Runs the operating system's shutdown command on request. init reads the command line and the
 * delay in seconds from permanent storage, falling back to a platform default command and to 3
 * seconds. On the bus, get answers ID and DelayBeforeExecuting, and a set on Execute starts a new
 * thread whose run sleeps the delay and then executes the command. The set reports success as soon
 * as that thread starts, so a failing command is only logged. The lifecycle methods do nothing,
 * and init must run before get or set, which read the fields it fills.
 */
package com.meldevo.m11.components.Shutdowner.OSShutdownerlet;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.arch.interfaces.Component;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.services.shutdownGroup.capabilitiesGroup.OSshutdown;
import com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup.DelayBeforeExecuting;
import com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup.Execute;
import com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup.ID;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The OS shutdownerlet, which the Shutdowner's ShutdownerletManager loads from
 * components/shutdownerlets.  Told to execute, it waits its delay and runs the
 * operating system's shutdown command.  m11.cfg, section [OSShutdownerlet]:
 *   String Shutdown_Command          the command line (default: the platform's shutdown command)
 *   Integer Delay_Before_Executing   seconds to wait first (default 3)
 */
public class OSShutdownerlet implements IM11Component, IComponent, IDataSource, Runnable
{
	public Object getInstanceOf(ObjectId theOid) throws InvalidObjectIdException
	{
		if (theOid.equals(M11Component.kOid) || theOid.equals(Component.kOid))
		{
			return this;
		}
		throw new InvalidObjectIdException("Interface Not Supported");
	}

	public Object getInterface(ObjectId theOid) throws InvalidObjectIdException
	{
		// DataSource is served by this object; every other OID goes through getInstanceOf, which
		// accepts only M11Component and Component.
		return theOid.equals(DataSource.kOid) ? this : getInstanceOf(theOid);
	}

	public void init(IPermanentStorage theStorage) throws ComponentFailureException
	{
		try
		{
			// Any failure reading the entry, including a value that is not a String, selects the
			// platform default below.
			theCommand = (String)theStorage.readData(kComponentID, "Shutdown_Command");
		}
		catch (Exception e)
		{
			// An os.name starting with "Windows" selects "shutdown -s -t 0"; every other system
			// gets "shutdown -h now".
			theCommand = System.getProperty("os.name").startsWith("Windows") ? "shutdown -s -t 0" : "shutdown -h now";
		}
		try
		{
			// As with the command, a missing entry or a value that is not an Integer falls back to
			// kDefaultDelay.
			theDelay = (Integer)theStorage.readData(kComponentID, "Delay_Before_Executing");
		}
		catch (Exception e)
		{
			theDelay = new Integer(kDefaultDelay);
		}
	}

	public void start() throws ComponentFailureException
	{
	}

	public void start(ITemporaryStorage theStorage) throws ComponentFailureException
	{
	}

	public void stop()
	{
	}

	public void stop(ITemporaryStorage theStorage)
	{
	}

	public void suspend()
	{
	}

	public void resume()
	{
	}

	public String getComponentName()
	{
		return kComponentName;
	}

	public ComponentID getComponentID()
	{
		return kComponentID;
	}

	public String getComponentVersion()
	{
		return "1.0.0";
	}

	public GetResult get(ObjectId theOid) throws InvalidObjectIdException, CommunicationException
	{
		GetResult theResult = new GetResult();
		if (theOid.equals(ID.kOid))
		{
			// ID answers the OSshutdown capability OID, which tells the manager what this
			// shutdownerlet does.
			theResult.setValue(OSshutdown.kOid);
		}
		else if (theOid.equals(DelayBeforeExecuting.kOid))
		{
			theResult.setValue(theDelay);
		}
		else
		{
			throw new InvalidObjectIdException();
		}
		return theResult;
	}

	public GetResult get(ObjectId theOid, int theIndex) throws InvalidObjectIdException, CommunicationException
	{
		throw new InvalidObjectIdException();
	}

	public GetResult get(ObjectId theOid, Object thePredicate) throws InvalidObjectIdException, CommunicationException, InvalidValueException
	{
		throw new InvalidObjectIdException();
	}

	/**
	 * Execute: runs the shutdown command once the delay has passed.
	 */
	public SetResult set(ObjectId theOid, Object theValue) throws InvalidValueException, InvalidObjectIdException, CommunicationException
	{
		// Only Execute is settable, and theValue is not examined.
		if (!theOid.equals(Execute.kOid))
		{
			throw new InvalidObjectIdException();
		}
		// Each accepted set starts its own thread, so two sets run the command twice, each after
		// its own delay.
		new Thread(this, kComponentName).start();
		SetResult theResult = new SetResult();
		theResult.setSuccessful(true);
		return theResult;
	}

	public Enumeration getSupportedOids()
	{
		Vector theOids = new Vector();
		theOids.addElement(ID.kOid);
		theOids.addElement(DelayBeforeExecuting.kOid);
		theOids.addElement(Execute.kOid);
		return theOids.elements();
	}

	public void run()
	{
		try
		{
			// The seconds are multiplied as a long, so 3 becomes 3000 ms; a negative delay makes
			// sleep throw, which is logged, and the command does not run.
			Thread.sleep(theDelay.intValue() * 1000L);
			DEBUG.Trace(kComponentName + ": running " + theCommand);
			DEBUG.Log(kComponentName, "running " + theCommand);
			// exec splits the command line at whitespace and does not wait for the process or read
			// its output.
			Runtime.getRuntime().exec(theCommand);
		}
		catch (Exception e)
		{
			// An interruption during the delay also lands here, and the command is then skipped.
			DEBUG.Log(kComponentName, "shutdown command failed: " + e);
		}
	}

	private static final String kComponentName = "OSShutdownerlet";
	private static final ComponentID kComponentID = new ComponentID(kComponentName);
	// the ShutdownSequencer's best guess
	private static final int kDefaultDelay = 3;

	private String theCommand;
	private Integer theDelay;
}
