/*
 * STAND-IN, not product code.  The UPS and the service that monitors it are a
 * device outside this project; this plain stand-in takes their place so that
 * the shutdown components can run.  It is loaded from components/ like any
 * component.  m11.cfg, section [UPS]:
 *   String State_File      the file a user writes UPS state changes to, one a
 *                          line: "PowerFailed" begins the event, "PowerFailed off"
 *                          ends it (default ups.txt, below the application directory)
 *   String Contact_Person  answered for ContactPerson
 *   String Location        answered for Location
 * It keeps the ShutdownNow order set on it (publishing AdminShutdownPending)
 * and publishes MonitoringStopped when told StopMonitoring.
 */
package com.meldevo.stubs.ups;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.arch.interfaces.Component;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.MonitoringStopped;
import com.meldevo.m11.ds.events.flexEvents.shutdown.AdminShutdownPending;
import com.meldevo.m11.ds.host.directory.CurrentDirectory;
import com.meldevo.m11.ds.powersource.StopMonitoring;
import com.meldevo.m11.ds.powersource.identification.ContactPerson;
import com.meldevo.m11.ds.powersource.identification.Location;
import com.meldevo.m11.ds.services.picard.ShutdownNow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

public class UpsStandIn implements IM11Component, IComponent, IDataSource, IDataConsumer, IEventProducer, Runnable
{
    public Object getInstanceOf(ObjectId anOid) throws InvalidObjectIdException
    {
        if (anOid.equals(M11Component.kOid) || anOid.equals(Component.kOid))
        {
            return this;
        }
        throw new InvalidObjectIdException("Interface Not Supported");
    }

    public Object getInterface(ObjectId anOid) throws InvalidObjectIdException
    {
        if (anOid.equals(DataSource.kOid) || anOid.equals(DataConsumer.kOid) || anOid.equals(EventProducer.kOid))
        {
            return this;
        }
        return getInstanceOf(anOid);
    }

    public void init(IPermanentStorage aStorage) throws ComponentFailureException
    {
        thePermanentStorage = aStorage;
    }

    /**
    *   starts watching the state file
    */
    public void start() throws ComponentFailureException
    {
        String name = read("State_File", "ups.txt");
        theStateFile = new File(name);
        try
        {
            if (!theStateFile.isAbsolute())
            {
                theStateFile = new File((String)theDataSource.get(CurrentDirectory.kOid).getValue(), name);
            }
        }
        catch (Exception e)
        {
            // relative to the working directory then
        }
        DEBUG.Trace("UPS stand-in: reading UPS states from " + theStateFile);
        theWatcher = new Thread(this, "UPS stand-in");
        theWatcher.start();
    }

    public void start(ITemporaryStorage aStorage) throws ComponentFailureException
    {
        start();
    }

    public void stop()
    {
        theMonitoring = false;
        if (null != theWatcher)
        {
            theWatcher.interrupt();
        }
    }

    public void stop(ITemporaryStorage aStorage)
    {
        stop();
    }

    public void suspend()
    {
    }

    public void resume()
    {
    }

    public String getComponentName()
    {
        return "UPS";
    }

    public ComponentID getComponentID()
    {
        return kComponentID;
    }

    public String getComponentVersion()
    {
        return "1.0.0";
    }

    public GetResult get(ObjectId anOid) throws InvalidObjectIdException, CommunicationException
    {
        GetResult result = new GetResult();
        if (anOid.equals(ShutdownNow.kOid))
        {
            result.setValue(theShutdownOrder);
        }
        else if (anOid.equals(ContactPerson.kOid))
        {
            result.setValue(read("Contact_Person", ""));
        }
        else if (anOid.equals(Location.kOid))
        {
            result.setValue(read("Location", ""));
        }
        else
        {
            throw new InvalidObjectIdException();
        }
        return result;
    }

    public GetResult get(ObjectId anOid, int anIndex) throws InvalidObjectIdException, CommunicationException
    {
        throw new InvalidObjectIdException();
    }

    public GetResult get(ObjectId anOid, Object aPredicate)
                throws InvalidObjectIdException, CommunicationException, InvalidValueException
    {
        throw new InvalidObjectIdException();
    }

    public SetResult set(ObjectId anOid, Object aValue)
                throws InvalidValueException, InvalidObjectIdException, CommunicationException
    {
        if (anOid.equals(ShutdownNow.kOid))
        {
            theShutdownOrder = (ShutdownNow)aValue;
            DEBUG.Trace("UPS stand-in: holds " + aValue);
            publish(new Event(AdminShutdownPending.kOid));
        }
        else if (anOid.equals(StopMonitoring.kOid))
        {
            theMonitoring = false;
            publish(new Event(MonitoringStopped.kOid));
        }
        else
        {
            throw new InvalidObjectIdException();
        }
        SetResult result = new SetResult();
        result.setSuccessful(true);
        return result;
    }

    public Enumeration getSupportedOids()
    {
        Vector oids = new Vector();
        oids.addElement(ShutdownNow.kOid);
        oids.addElement(StopMonitoring.kOid);
        oids.addElement(ContactPerson.kOid);
        oids.addElement(Location.kOid);
        return oids.elements();
    }

    public void setDataSource(IDataSource aDataSource)
    {
        theDataSource = aDataSource;
    }

    public void registerEventConsumer(IEventConsumer aConsumer)
    {
        theEventConsumer = aConsumer;
    }

    public void unRegisterEventConsumer(IEventConsumer aConsumer)
    {
        theEventConsumer = null;
    }

    /**
    *   takes the lines written to the state file (the file is then removed)
    *   and publishes their events, until monitoring stops
    */
    public void run()
    {
        File taken = new File(theStateFile.getPath() + ".taken");
        while (theMonitoring)
        {
            if (theStateFile.renameTo(taken))
            {
                try
                {
                    BufferedReader reader = new BufferedReader(new FileReader(taken));
                    String line;
                    while (null != (line = reader.readLine()))
                    {
                        publishState(line.trim().split("\\s+"));
                    }
                    reader.close();
                }
                catch (Exception e)
                {
                    DEBUG.Log("UPS stand-in", "cannot read " + taken + ": " + e);
                }
                taken.delete();
            }
            try
            {
                Thread.sleep(kPollMillis);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    // "Name" or "Name off": the event of that name under the UPS's event groups
    private void publishState(String[] aLine)
    {
        for (int i = 0; i < kEventPackages.length; i++)
        {
            try
            {
                ObjectId oid = (ObjectId)Class.forName(kEventPackages[i] + "." + aLine[0]).getField("kOid").get(null);
                publish(new Event(oid, !((aLine.length > 1) && aLine[1].equalsIgnoreCase("off"))));
                return;
            }
            catch (Exception e)
            {
                // not in this group
            }
        }
        if (aLine[0].length() > 0)
        {
            DEBUG.Trace("UPS stand-in: no UPS event named " + aLine[0]);
        }
    }

    private void publish(Event anEvent)
    {
        DEBUG.Trace("UPS stand-in: " + anEvent.getObjectId() + (anEvent.isActive() ? "" : " off"));
        IEventConsumer consumer = theEventConsumer;
        if (null != consumer)
        {
            consumer.update(anEvent);
        }
    }

    private String read(String aKey, String aDefault)
    {
        try
        {
            return (String)thePermanentStorage.readData(kComponentID, aKey);
        }
        catch (Exception e)
        {
            return aDefault;
        }
    }

    private static final ComponentID kComponentID = new ComponentID("UPS");
    private static final String kEvents = "com.meldevo.m11.ds.events.flexEvents.";
    private static final String[] kEventPackages = {
        kEvents + "powerSource.utilityLineStatus", kEvents + "powerSource.battery",
        kEvents + "powerSource.comm", kEvents + "powerSource.bypass", kEvents + "powerSource.device",
        kEvents + "powerSource.fan", kEvents + "powerSource.temperature",
        kEvents + "powerSource.diagnostics.selfTest", kEvents + "powerSource.diagnostics.calibration",
        kEvents + "environment" };
    private static final long kPollMillis = 250;

    private IPermanentStorage thePermanentStorage;
    private IDataSource theDataSource;
    private volatile IEventConsumer theEventConsumer;
    private volatile ShutdownNow theShutdownOrder = null;
    private volatile boolean theMonitoring = true;
    private File theStateFile;
    private Thread theWatcher;
}
