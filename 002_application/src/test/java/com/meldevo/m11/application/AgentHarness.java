/*
 * Copies the agent laid out under agent.home into a temporary directory, appends an [Application]
 * section and the caller's lines to its m11.cfg, sends System.out into a shared buffer and starts
 * PicardApplication in this JVM. After startup the harness is registered under Add.kOid as a
 * component. It keeps the data source and event consumer handed to it and publishes through that
 * consumer. Every event it is given goes into a list that awaitEvent waits on, and lifecycle calls
 * are recorded too.
 */
package com.meldevo.m11.application;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.arch.m11component.Add;
import com.meldevo.m11.ds.events.Group;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Vector;
import java.util.stream.Stream;

/**
 *  Test harness: runs the laid-out agent (target/agent) in this JVM from a copy in a
 *  temporary directory, and joins it as one more component, which gets the data bus,
 *  publishes on the event bus and records every event.
 */
public class AgentHarness implements IM11Component, IDataConsumer, IEventProducer, IEventConsumer
{
    public static final ComponentID kHarnessID = new ComponentID("AgentHarness");

    /** copies the agent, adds someCfgLines to its m11.cfg, starts it and joins it */
    public static AgentHarness start(String someCfgLines) throws Exception
    {
        return startIn(copy(), someCfgLines);
    }

    /** copies the laid-out agent to a new temporary directory */
    public static File copy() throws Exception
    {
        Path dir = Files.createTempDirectory("agent");
        // The default path is relative to the working directory; agent.home overrides it.
        Path home = new File(System.getProperty("agent.home", "../target/agent")).toPath();
        try (Stream<Path> files = Files.walk(home))
        {
            for (Path p : (Iterable<Path>)files::iterator)
            {
                // Files.walk yields each directory before its contents, so a directory is created
                // before its files are copied into it; the first path is home itself, which maps
                // onto the empty temporary directory, and REPLACE_EXISTING lets that copy succeed.
                Files.copy(p, dir.resolve(home.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return dir.toFile();
    }

    /** adds someCfgLines to the m11.cfg of the agent laid out in aDir, starts it and joins it */
    public static AgentHarness startIn(File aDir, String someCfgLines) throws Exception
    {
        // Opened in append mode, so the copied settings stay and these lines follow them.
        try (FileWriter cfg = new FileWriter(new File(aDir, "m11.cfg"), true))
        {
            // The caller's lines come after [Application] and belong to that section unless they
            // open another.
            cfg.write("\n[Application]\nString Application_Directory=" + aDir
                      + "\nString Debug_Logging_File_Name=" + new File(aDir, "m11.log") + "\n" + someCfgLines + "\n");
        }
        theTrace = new ByteArrayOutputStream();
        // System.out is replaced for the whole JVM; each byte is written under the lock that
        // trace() also takes, so writers and trace() never touch the buffer at the same time.
        System.setOut(new PrintStream(new OutputStream()
        {
            public void write(int b)
            {
                synchronized (theTrace) { theTrace.write(b); }
            }
        }, true));
        System.setProperty("picard.configpath", new File(aDir, "m11.cfg").getPath());
        PicardApplication.main(new String[] { "@" + new File(aDir, "critical.cfg") });
        // Polls every 100 ms, at most 300 times, so about 30 seconds; if startup is still
        // incomplete the harness is joined anyway.
        for (int i = 0; (i < 300) && !PicardApplication.isStartupComplete(); i++)
        {
            Thread.sleep(100);
        }
        AgentHarness harness = new AgentHarness(aDir);
        PicardApplication.getInstance().set(Add.kOid, harness);
        return harness;
    }

    /** what the agent traced so far */
    public static String trace()
    {
        synchronized (theTrace) { return theTrace.toString(); }
    }

    public IDataSource bus()
    {
        return theBus;
    }

    public File dir()
    {
        return theDir;
    }

    public void publish(Event anEvent)
    {
        theEventBus.update(anEvent);
    }

    public Vector events()
    {
        return theEvents;
    }

    /** waits for an event of that ObjectId and state; returns it, or null */
    public Event awaitEvent(ObjectId anOid, boolean anActive, long aMillis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + aMillis;
        synchronized (theEvents)
        {
            // seen survives each wait, so events already checked are not scanned again.
            for (int seen = 0; ; )
            {
                for (; seen < theEvents.size(); seen++)
                {
                    Event e = (Event)theEvents.get(seen);
                    if (e.getObjectId().equals(anOid) && (e.isActive() == anActive))
                    {
                        return e;
                    }
                }
                long left = end - System.currentTimeMillis();
                // Checked before waiting because wait(0) would wait with no limit.
                if (left <= 0)
                {
                    return null;
                }
                // wait releases the lock so update can add events; its notifyAll, a timeout or a
                // spurious wake all lead back to the scan.
                theEvents.wait(left);
            }
        }
    }

    private AgentHarness(File aDir)
    {
        theDir = aDir;
    }

    public void update(Event anEvent)
    {
        synchronized (theEvents)
        {
            theEvents.add(anEvent);
            // Wakes every awaitEvent caller so it can scan the new event.
            theEvents.notifyAll();
        }
    }

    public Enumeration getConsumedEvents()
    {
        Vector v = new Vector();
        // Group is the only event listed as consumed.
        v.add(Group.kOid);
        return v.elements();
    }

    /**
     * bus() and publish use what these store, so bus() returns null and publish fails until they
     * have been called.
     */
    public void setDataSource(IDataSource aDataSource) { theBus = aDataSource; }
    public void registerEventConsumer(IEventConsumer aConsumer) { theEventBus = aConsumer; }
    public void unRegisterEventConsumer(IEventConsumer aConsumer) { }
    public void registerEventProducer(IEventProducer aProducer) { }
    public void unRegisterEventProducer(IEventProducer aProducer) { }

    public Object getInterface(ObjectId anId) throws InvalidObjectIdException
    {
        // Returns itself for the three roles it plays; any other id throws.
        if (anId.equals(DataConsumer.kOid) || anId.equals(EventProducer.kOid) || anId.equals(EventConsumer.kOid))
        {
            return this;
        }
        throw new InvalidObjectIdException();
    }

    public Object getInstanceOf(ObjectId anId) { return this; }
    public void init(IPermanentStorage aStorage) { }
    public void start() { }
    public void start(ITemporaryStorage aStorage) { }
    public void stop() { theLifecycle.add("stop"); }
    public void stop(ITemporaryStorage aStorage) { }
    public void suspend() { theLifecycle.add("suspend"); }
    public void resume() { theLifecycle.add("resume"); }
    public String getComponentName() { return "AgentHarness"; }
    public ComponentID getComponentID() { return kHarnessID; }
    public String getComponentVersion() { return "1"; }

    /** the lifecycle calls the agent made on the harness: suspend, resume, stop */
    public final Vector theLifecycle = new Vector();

    /**
     * Static because trace() is static; each startIn replaces it, dropping what an earlier agent
     * traced.
     */
    private static ByteArrayOutputStream theTrace;
    private final File theDir;
    private final Vector theEvents = new Vector();
    private IDataSource theBus;
    private IEventConsumer theEventBus;
}
