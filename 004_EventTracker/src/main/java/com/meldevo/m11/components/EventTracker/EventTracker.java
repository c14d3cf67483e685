/*
 * Keeps an in-memory table from event OID strings to the active flag of the last event seen for
 * each, and serves that table through the data-source interface. init fills the table with a fixed
 * default for every known event, and update, called for each consumed event, writes the event's
 * isActive flag under its OID string, adding keys that were not preset. An active
 * CommunicationEstablished event first resets the table to the defaults but carries over the three
 * environment-card communication entries. The one-argument get returns every entry as one
 * "key=value;key=value" string, and the two-argument get returns a single Boolean for an ObjectId
 * value. get dereferences the table, so it must not run while the table is still null before init.
 */
package com.meldevo.m11.components.EventTracker;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.ds.arch.interfaces.Component;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.events.Group;
import com.meldevo.m11.ds.events.flexEvents.environment.ContactFault1;
import com.meldevo.m11.ds.events.flexEvents.environment.ContactFault2;
import com.meldevo.m11.ds.events.flexEvents.environment.ContactFault3;
import com.meldevo.m11.ds.events.flexEvents.environment.ContactFault4;
import com.meldevo.m11.ds.events.flexEvents.environment.ContactNormal1;
import com.meldevo.m11.ds.events.flexEvents.environment.ContactNormal2;
import com.meldevo.m11.ds.events.flexEvents.environment.ContactNormal3;
import com.meldevo.m11.ds.events.flexEvents.environment.ContactNormal4;
import com.meldevo.m11.ds.events.flexEvents.environment.EnvironmentCommunicationEstablished;
import com.meldevo.m11.ds.events.flexEvents.environment.EnvironmentCommunicationLost;
import com.meldevo.m11.ds.events.flexEvents.environment.EnvironmentNoCommunicationSinceLastReboot;
import com.meldevo.m11.ds.events.flexEvents.environment.HumidityInRangeProbe1;
import com.meldevo.m11.ds.events.flexEvents.environment.HumidityInRangeProbe2;
import com.meldevo.m11.ds.events.flexEvents.environment.HumidityOutOfRangeProbe1;
import com.meldevo.m11.ds.events.flexEvents.environment.HumidityOutOfRangeProbe2;
import com.meldevo.m11.ds.events.flexEvents.environment.TempInRangeProbe1;
import com.meldevo.m11.ds.events.flexEvents.environment.TempInRangeProbe2;
import com.meldevo.m11.ds.events.flexEvents.environment.TempOutOfRangeProbe1;
import com.meldevo.m11.ds.events.flexEvents.environment.TempOutOfRangeProbe2;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryAdded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryChargeInRange;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryDischarged;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryDisconnected;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryInstalled;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryNeedsReplacing;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryReconnected;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryRemoved;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryReplaced;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.CheckSmartCellSignal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.InsufficientRuntimeAvailable;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.LowBattery;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.LowRuntimeRemaining;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.SmartCellSignalReturned;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.SufficientRuntimeAvailable;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.TimeOnBatteryThresholdExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassContactorFailed;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassContactorOk;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassDisabled;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassEnabled;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassEnded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassInternalFault;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassMaintenance;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassRelayMalfunction;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassRelayNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassUserInitiated;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.ContactorStuckInBypass;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.ContactorStuckInOnPosition;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationEstablished;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationLost;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationLostWhileOnBattery;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationNotEstablished;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.MonitoringStarted;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.MonitoringStopped;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.BatteryChargerFailure;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.BatteryChargerNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.BypassPowerSupplyFailure;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.BypassPowerSupplyNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.InverterFault;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.InverterNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.MainRelayMalfunction;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.MainRelayNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.SiteWiringFault;
import com.meldevo.m11.ds.events.flexEvents.powerSource.device.SiteWiringNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.diagnostics.calibration.CalibrationCanceled;
import com.meldevo.m11.ds.events.flexEvents.powerSource.diagnostics.calibration.CalibrationComplete;
import com.meldevo.m11.ds.events.flexEvents.powerSource.diagnostics.calibration.CalibrationStarted;
import com.meldevo.m11.ds.events.flexEvents.powerSource.diagnostics.selfTest.SelfTestFailed;
import com.meldevo.m11.ds.events.flexEvents.powerSource.diagnostics.selfTest.SelfTestInitiated;
import com.meldevo.m11.ds.events.flexEvents.powerSource.diagnostics.selfTest.SelfTestPassed;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.ElectronicsUnitFanFailure;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.ElectronicsUnitFanNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.FanFailure;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.FanNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.IsolationUnitFanFailure;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.IsolationUnitFanNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.SystemLevelFanFault;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.SystemLevelFanNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.InternalTemperatureExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.InternalTemperatureInRange;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.OutputLoadInRange;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.OutputLoadThresholdExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.Overload;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.OverloadSolved;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerRestored;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.SmartBoostEnabled;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.SmartTrimEnabled;
import com.meldevo.m11.ds.events.flexEvents.shutdown.AdminShutdownCancelled;
import com.meldevo.m11.ds.events.flexEvents.shutdown.AdminShutdownPending;
import com.meldevo.m11.ds.events.flexEvents.shutdown.AdministrativeShutdown;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownCanceled;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownStarting;
import com.meldevo.m11.ds.services.EventTracker.GetAllEventStates;
import com.meldevo.m11.ds.services.EventTracker.GetEventState;
import com.meldevo.util.AliDebug.AliDebug;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts as a component, a read-only data source and an event consumer at once; every interface
 * lookup hands back this same instance, so all callers share the one event table.
 */
public class EventTracker implements IM11Component, IComponent, IDataSource, IEventConsumer 
{
	private static final String kComponentName = "EventTracker";
	/**
	 * Built from the component name, so the ID and the name returned by getComponentName stay in
	 * step.
	 */
	static final ComponentID kComponentID = new ComponentID(kComponentName);
	private static final String kComponentVersion = "1.0.0";

	/**
	 * Keys are the strings from each event's kOid.toString(), values are Boolean; it stays null
	 * until init runs, unless update's error path creates an empty table first.
	 */
	private Hashtable theEvents = null;
	/**
	 * Set only by registerEventProducer; unRegisterEventProducer works through this field, so
	 * registration must come first.
	 */
	private IEventProducer theEventProducer = null;
	
	/**
	 * These three environment-card OID strings are cached so update can read and restore their
	 * entries around the reset it does on CommunicationEstablished.
	 */
	private static final String kEnvCardCommEstEventOid = EnvironmentCommunicationEstablished.kOid.toString();
	private static final String kEnvCardCommLostEventOid = EnvironmentCommunicationLost.kOid.toString();
	private static final String kEnvCardNoCommEventOid = EnvironmentNoCommunicationSinceLastReboot.kOid.toString();

	/**
	 * @see IM11Component#getInstanceOf(ObjectId)
	 */
	public Object getInstanceOf(ObjectId id) throws InvalidObjectIdException
	{
		// Accepts only the M11Component and Component OIDs and returns this for both; unlike
		// getInterface, the DataSource and EventConsumer OIDs are rejected here with an exception.
		Object theComponent = null;
		if (id == null)
		{
			// A null id is rejected up front, so the equals calls below never run on null.
			throw new com.meldevo.m11.arch.InvalidObjectIdException();
		}
		else if (id.equals(M11Component.kOid))
		{
			theComponent = this;
		}
		else if (id.equals(Component.kOid))
		{
			theComponent = this;
		}
		else
		{
			throw new com.meldevo.m11.arch.InvalidObjectIdException();
		}
		return theComponent;
	}

	/**
	 * @see IComponent#init(IPermanentStorage)
	 */
	public void init(IPermanentStorage storage) throws ComponentFailureException
	{	
		// Each call builds a new table and drops the old one, so any state recorded by update is
		// lost; the storage argument is not read, which is why update can call init(null). Paired
		// events get opposite defaults, so a pair starts in its normal state: ContactNormal1 true
		// and ContactFault1 false, PowerRestored true and PowerFailed false.
		theEvents = new Hashtable();
		theEvents.put(ContactFault1.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ContactFault2.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ContactFault3.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ContactFault4.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ContactNormal1.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(ContactNormal2.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(ContactNormal3.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(ContactNormal4.kOid.toString(), Boolean.valueOf(true));
		// The three environment-card communication entries all start false; update keeps whatever
		// values they hold when it resets the table.
		theEvents.put(EnvironmentCommunicationEstablished.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(EnvironmentCommunicationLost.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(EnvironmentNoCommunicationSinceLastReboot.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(HumidityInRangeProbe1.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(HumidityInRangeProbe2.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(HumidityOutOfRangeProbe1.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(HumidityOutOfRangeProbe2.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(TempInRangeProbe1.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(TempInRangeProbe2.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(TempOutOfRangeProbe1.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(TempOutOfRangeProbe2.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryChargeInRange.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(BatteryDischarged.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryAdded.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryRemoved.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryDisconnected.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryReconnected.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryInstalled.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryNeedsReplacing.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryReplaced.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(CheckSmartCellSignal.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(InsufficientRuntimeAvailable.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(LowBattery.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(LowRuntimeRemaining.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(SmartCellSignalReturned.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(SufficientRuntimeAvailable.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(TimeOnBatteryThresholdExceeded.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassContactorFailed.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassContactorOk.kOid.toString(), Boolean.valueOf(true));
		// BypassDisabled starts true and BypassEnabled false, the same normal-state pairing used
		// for the fault and normal events.
		theEvents.put(BypassDisabled.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(BypassEnabled.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassEnded.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassInternalFault.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassMaintenance.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassRelayMalfunction.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassRelayNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(BypassUserInitiated.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ContactorStuckInBypass.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ContactorStuckInOnPosition.kOid.toString(), Boolean.valueOf(false));
		// Starts false; after the reset that update does for an active CommunicationEstablished
		// event, update writes true here straight away.
		theEvents.put(CommunicationEstablished.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(CommunicationLost.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(CommunicationLostWhileOnBattery.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(CommunicationNotEstablished.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(MonitoringStarted.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(MonitoringStopped.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassPowerSupplyFailure.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BypassPowerSupplyNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(BatteryChargerFailure.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(BatteryChargerNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(InverterFault.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(InverterNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(MainRelayMalfunction.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(MainRelayNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(SiteWiringFault.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(SiteWiringNormal.kOid.toString(), Boolean.valueOf(true));
		// Entries with no opposite partner in the table, such as calibration, self-test and
		// shutdown, all start false.
		theEvents.put(CalibrationStarted.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(CalibrationCanceled.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(CalibrationComplete.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(SelfTestFailed.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(SelfTestInitiated.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(SelfTestPassed.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(IsolationUnitFanFailure.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(IsolationUnitFanNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(ElectronicsUnitFanFailure.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ElectronicsUnitFanNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(FanFailure.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(FanNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(SystemLevelFanFault.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(SystemLevelFanNormal.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(InternalTemperatureExceeded.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(InternalTemperatureInRange.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(OutputLoadInRange.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(OutputLoadThresholdExceeded.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(Overload.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(OverloadSolved.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(PowerFailed.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(PowerRestored.kOid.toString(), Boolean.valueOf(true));
		theEvents.put(SmartBoostEnabled.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(SmartTrimEnabled.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(AdministrativeShutdown.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(AdminShutdownCancelled.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(AdminShutdownPending.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ShutdownCanceled.kOid.toString(), Boolean.valueOf(false));
		theEvents.put(ShutdownStarting.kOid.toString(), Boolean.valueOf(false));
	}

	/**
	 * @see IComponent#start()
	 */
	public void start() throws ComponentFailureException
	{
	}

	/**
	 * @see IComponent#start(ITemporaryStorage)
	 */
	public void start(ITemporaryStorage storage) throws ComponentFailureException
	{
		// The storage argument is ignored and the no-argument start, which has an empty body, does
		// the work.
		this.start();
	}

	/**
	 * @see IComponent#stop()
	 */
	public void stop()
	{
	}

	/**
	 * @see IComponent#stop(ITemporaryStorage)
	 */
	public void stop(ITemporaryStorage storage)
	{
		// Like start(storage), this ignores the storage and calls the empty no-argument stop.
		this.stop();
	}

	/**
	 * @see IComponent#suspend()
	 */
	public void suspend()
	{
	}

	/**
	 * @see IComponent#resume()
	 */
	public void resume()
	{
	}

	/**
	 * @see IComponent#getInterface(ObjectId)
	 */
	public Object getInterface(ObjectId id) throws InvalidObjectIdException
	{
		// Supports four interface OIDs and returns this for each; a null id and an unsupported id
		// throw with different messages so callers can tell them apart.
		Object theInterface = null;
		if (id == null)
		{
			throw new com.meldevo.m11.arch.InvalidObjectIdException("<null> interface specified");
		}
		else if (id.equals(M11Component.kOid))
		{
			theInterface = this;
		}
		else if (id.equals(Component.kOid))
		{
			theInterface = this;
		}
		else if (id.equals(DataSource.kOid))
		{
			theInterface = this;
		}
		else if (id.equals(EventConsumer.kOid))
		{
			theInterface = this;
		}
		else
		{
			throw new com.meldevo.m11.arch.InvalidObjectIdException("Interface Not Supported");
		}
		return theInterface;
	}

	/**
	 * @see IComponent#getComponentName()
	 */
	public String getComponentName()
	{
		// The name is the constant that kComponentID is also built from.
		return kComponentName;
	}

	/**
	 * @see IComponent#getComponentID()
	 */
	public ComponentID getComponentID()
	{
		return kComponentID;
	}

	/**
	 * @see IComponent#getComponentVersion()
	 */
	public String getComponentVersion()
	{
		return kComponentVersion;
	}

	/**
	 * @see IDataSource#get(ObjectId)
	 */
	public GetResult get(ObjectId id) throws InvalidObjectIdException, CommunicationException
	{
		// Only GetAllEventStates is served here; a null id throws a NullPointerException from the
		// equals call before any check runs.
		GetResult theResult = new GetResult();
		if (id.equals(GetAllEventStates.kOid))
		{
			String theEventStates = new String();
			Hashtable eventClone;
			// Hashtable.clone is a shallow copy, so the keys and Boolean values are shared;
			// enumerating the copy gives a stable snapshot while update keeps writing to the live
			// table.
			eventClone = (Hashtable) theEvents.clone();
			// The flag stops a leading separator: with entries A=true and B=false the result is
			// "A=true;B=false". The order follows the Hashtable enumeration, not the order of
			// insertion in init.
			boolean first = true;
			Enumeration theEventEnum = eventClone.keys();
			while (theEventEnum.hasMoreElements())
			{
				String theKey = (String)theEventEnum.nextElement();				
				if (first)
				{
					theEventStates = theKey + "=" + eventClone.get(theKey).toString();
					first = false;
				}
				else
				{
					theEventStates = theEventStates + ";" + theKey + "=" + eventClone.get(theKey).toString();
				}
				// setValue runs on every pass, so the last pass leaves the full string; if the
				// table is empty the loop never runs and setValue is never called.
				theResult.setValue(theEventStates);
			}
		}
		else
		{
			// Any other OID, including GetEventState, which needs the two-argument get, is
			// rejected.
			throw new com.meldevo.m11.arch.InvalidObjectIdException();
		}
		return theResult;
	}


	/**
	 * @see IDataSource#get(ObjectId, Object)
	 */
	public GetResult get(ObjectId id, Object value) throws InvalidObjectIdException, CommunicationException, InvalidValueException
	{
		// Serves only GetEventState, with the event to look up passed as the value argument.
		GetResult theResult = new GetResult();
		if (id.equals(GetEventState.kOid))
		{
			// The class must be exactly ObjectId, because getClass().equals rejects subclasses; a
			// null value throws a NullPointerException here instead of InvalidValueException.
			if (value.getClass().equals(ObjectId.class))
			{
				// The lookup key is the ObjectId's string form, matching the kOid.toString() keys
				// that init and update store.
				String theOid = value.toString();
				Boolean eventState = (Boolean) theEvents.get(theOid);
				if (eventState != null)
				{
					theResult.setValue(eventState);
				}
				else
				{
					// An OID missing from the table yields an error result, not an exception,
					// unlike a value of the wrong type, which throws below.
					theResult.setError();
				}
			}
			else
			{
				throw new InvalidValueException();
			}
		}
		else
		{
			throw new com.meldevo.m11.arch.InvalidObjectIdException();
		}
		return theResult;
		
	}

	/**
	 * @see IDataSource#get(ObjectId, int)
	 */
	public GetResult get(ObjectId id, int index) throws InvalidObjectIdException, CommunicationException
	{
		// Indexed access is not supported, so every call throws no matter what the id or index is.
		throw new com.meldevo.m11.arch.InvalidObjectIdException();
	}


	/**
	 * @see IDataSource#set(ObjectId, Object)
	 */
	public SetResult set(ObjectId id, Object value) throws InvalidValueException, InvalidObjectIdException, CommunicationException
	{
		// The data source is read-only: every set call throws, and the table changes only through
		// init and update.
		throw new com.meldevo.m11.arch.InvalidObjectIdException();
	}

	/**
	 * @see IDataSource#getSupportedOids()
	 */
	public Enumeration getSupportedOids()
	{
		// Lists both OIDs served; GetAllEventStates goes through get(id) and GetEventState through
		// get(id, value).
		Vector supportedOids = new Vector();
		supportedOids.addElement(GetEventState.kOid);
		supportedOids.addElement(GetAllEventStates.kOid);
		return supportedOids.elements();
	}

	/**
	 * @see IEventConsumer#registerEventProducer(IEventProducer)
	 */
	public void registerEventProducer(IEventProducer theEventProducer) throws RegistrationException
	{
		// The field is stored before registering, so if registerEventConsumer throws, the field
		// still holds this producer.
		this.theEventProducer = theEventProducer;
		this.theEventProducer.registerEventConsumer(this);
	}

	/**
	 * @see IEventConsumer#unRegisterEventProducer(IEventProducer)
	 */
	public void unRegisterEventProducer(IEventProducer theEventProducer) throws RegistrationException
	{
		// Detaches from the stored producer, not from the argument; calling this before
		// registerEventProducer throws a NullPointerException, and the field is not cleared
		// afterwards.
		this.theEventProducer.unRegisterEventConsumer(this);
	}

	/**
	 * @see IEventConsumer#getConsumedEvents()
	 */
	public Enumeration getConsumedEvents()
	{
		// Asks for the single Group OID; which events that brings in is up to the producer.
		Vector oidList = new Vector();
		oidList.add(Group.kOid);
		return oidList.elements();
	}

	/**
	 * @see IEventConsumer#update(Event)
	 */
	public void update(Event theEvent)
	{
		// The string form of the event's OID is the table key, matching the keys built in init.
		String theEventOid = theEvent.getObjectId().toString();
		if (theEventOid != null)
		{
			// Only an active CommunicationEstablished event triggers the reset; an inactive one is
			// simply recorded as false below, like any other event.
			if ((theEvent.isActive())&&(theEventOid.equals(CommunicationEstablished.kOid.toString())))
			{
				try 
				{
					// These values are read before init because init replaces the whole table. If
					// the table is still null, this get throws and the catch below leaves an empty
					// table.
					Boolean envCardCommEst = (Boolean) theEvents.get(kEnvCardCommEstEventOid);
					Boolean envCardCommLost = (Boolean) theEvents.get(kEnvCardCommLostEventOid);
					Boolean envCardNoComm = (Boolean) theEvents.get(kEnvCardNoCommEventOid);
					
					// Rebuilds every default, clearing all states recorded since the last init.
					init(null);

					if (theEvents != null)
					{
						// Puts back the three saved environment-card entries. If any of them was
						// absent, its saved value is null and Hashtable.put throws a
						// NullPointerException, which sends control to the catch.
						theEvents.put(kEnvCardCommEstEventOid, envCardCommEst);
						theEvents.put(kEnvCardCommLostEventOid, envCardCommLost);
						theEvents.put(kEnvCardNoCommEventOid, envCardNoComm);
					}
				} 
				catch (Exception e) 
				{
					// Logs only when the debug Critical flag is on; the exception is handled here
					// either way.
					if (AliDebug.Critical)
					{
						AliDebug.log(AliDebug.kSeverityCritical, e);
					}
					// Leaves an empty table, so the defaults are gone and a GetEventState lookup
					// gives an error result for every OID until update writes that OID again.
					theEvents = new Hashtable();
				}
			}
			// Written after any reset, so an active CommunicationEstablished event ends as true in
			// the new table: for example, after the reset, CommunicationEstablished=true with all
			// other non-environment entries back at their defaults.
			Boolean eventState = new Boolean(theEvent.isActive());
			// Guards against a table that is still null before init; an ordinary event that
			// arrives then is dropped, while an active CommunicationEstablished event has by now
			// created an empty table through the catch and is recorded.
			if (theEvents != null)
			{
				theEvents.put(theEventOid, eventState);
			}
		}
	}

}
