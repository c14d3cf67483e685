/*
 * Runs the shutdown behaviour of an M11 component and exposes three data values through get and
 * set. The shutdown condition is read from, and written as, add and remove calls on the shutdown
 * triggers of the data source. The shutdown schedule is persisted and handed to a background
 * thread, which starts once an active AllComponentsStarted event arrives. That thread picks the
 * next due schedule entry and sleeps until ten minutes before it. It then orders a ShutdownNow
 * through the data source and prunes or advances the entries that have been handled. The set
 * method and the thread share theScheduleShutdown and theUserChangedSchedule, and both touch them
 * only while holding theSyncLock.
 */
package com.meldevo.m11.components.ShutdownBehavior;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.VariableBinding;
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
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.InsufficientRuntimeAvailable;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.TimeOnBatteryThresholdExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownStarting;
import com.meldevo.m11.ds.events.internalEvents.application.AllComponentsStarted;
import com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown;
import com.meldevo.m11.ds.services.ShutdownBehavior.ShutdownCommandFile;
import com.meldevo.m11.ds.services.ShutdownBehavior.ShutdownCondition;
import com.meldevo.m11.ds.services.commandExecution.CommandFile;
import com.meldevo.m11.ds.services.commandExecution.ListOfCommandObjects;
import com.meldevo.m11.ds.services.picard.InverterShutoffType;
import com.meldevo.m11.ds.services.picard.ShutdownNow;
import com.meldevo.m11.ds.services.shutdownGroup.AddShutdownTrigger;
import com.meldevo.m11.ds.services.shutdownGroup.RemoveShutdownTrigger;
import com.meldevo.m11.ds.services.shutdownGroup.ShutdownTriggers;
import com.meldevo.util.AliDebug.AliDebug;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Acts as its own component, data source, data consumer and event consumer, so every interface
 * lookup returns this instance. The host must call setDataSource and init before get, set or the
 * schedule thread use the data source or storage.
 */
public class ShutdownBehavior
        implements IM11Component, IComponent, IDataSource,
        IDataConsumer, IEventConsumer, Runnable {


    private   static final  String kComponentName           = "ShutdownBehavior";
    static    final ComponentID kComponentID                = new ComponentID( kComponentName );
    private   static final String kComponentVersion          = "1.0.0";

    /**
     * Set by init and used both to load the schedule and to write it back from set and
     * cleanSchedule.
     */
    private IPermanentStorage               thePermanentStorage;
    /**
     * Guards theScheduleShutdown and theUserChangedSchedule, and is the monitor the run loop waits
     * on. In this class only set notifies it.
     */
    private Object                          theSyncLock                     = new Object();
    private IDataSource                     theDataSource                   = null;
    private IEventProducer                  theEventProducer                = null;
    /**
     * Checked at the top of the run loop and inside its wait loop; stop sets it and then
     * interrupts the thread, so the thread wakes from any wait and sees the flag.
     */
    private boolean                         theQuitFlag                     = false;
    /**
     * Created in update and started there; stop interrupts and joins whichever thread this field
     * holds.
     */
    private Thread                          theScheduleThread               = null;
    private com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown
        theScheduleShutdown                                 = new com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown();
    /**
     * Raised by set when a new schedule arrives and cleared by run after it reads the next entry.
     * While run waits for a shutdown time, a raised flag makes it drop the pending shutdown and
     * recompute from the top.
     */
    private boolean                         theUserChangedSchedule          = false;

    private static final String kScheduleShutdownEntry = "ScheduleShutdown";

    /**
     * Longest single wait in the run loop before the clock is checked again, so a shutdown starts
     * at most about 30 seconds after its initiate time.
     */
    private static final int k30Sec                     = 30000;
    private static final int kSecondsInMinute           = 60;
    private static final int kMinutesInHour             = 60;
    private static final int kHoursInDay                = 24;
    private static final int kDaysInWeek                = 7;
    private static final int kMinutesInDay              = kHoursInDay * kMinutesInHour;
    private static final int kMinutesInWeek             = kDaysInWeek * kMinutesInDay;
    /* The scheduled shutdown is ordered this many minutes before the
    scheduled shutdown time. */
    private static final int kAdminShutdownDelta        = -10;

    /*******************************************************************
    * IComponent Interface Methods
    *******************************************************************/
    public Object getInstanceOf(ObjectId oid)
            throws InvalidObjectIdException {
        Object obj = null;

        // Only the component OIDs are accepted here; getInterface also answers for the data and
        // event interfaces.
        if (oid.equals(M11Component.kOid))
            obj = this;
        else if (oid.equals(Component.kOid))
            obj = this;
        else {
            DEBUG.Log(kComponentName, "Invalid Instance");
            throw new InvalidObjectIdException();
        }

        return (obj);
    }

    public void init(IPermanentStorage storage)
            throws ComponentFailureException {

        // Save the permenant storage in a member variable
        thePermanentStorage = storage;

        // Replaces the default schedule made by the field initializer with the stored one. A
        // missing or unreadable entry leaves the field null, and run then waits until set supplies
        // a schedule.
        try
        {
            theScheduleShutdown = (com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown)
                thePermanentStorage.readData(kComponentID, kScheduleShutdownEntry);         
        }
        catch (Exception e)
        {
            theScheduleShutdown = null;
        }
    }

    public void start()
            throws ComponentFailureException {
    }

    public void start(ITemporaryStorage storage)
            throws ComponentFailureException {
        // Both start variants do nothing; the schedule thread is started later in update.
        start();
    }

    public void stop() {
        // The flag must be set before the interrupt, because an interrupted wait goes back to the
        // loop head, which exits only when the flag is seen.
        theQuitFlag = true;
        if (theScheduleThread != null) {
            theScheduleThread.interrupt();
            // Blocks until run returns; an interrupt of the caller during the join is swallowed
            // and stop returns without waiting further.
            try { theScheduleThread.join(); } catch (InterruptedException ie) {}
        }
    }

    public void stop(ITemporaryStorage storage) {
        stop();
    }

    public void suspend() {
    }

    public void resume() {
    }






    /*******************************************************************
    * IM11Component Interface Methods
    *******************************************************************/
    public Object getInterface(ObjectId oid)
            throws InvalidObjectIdException {
        Object obj = null;

        // Accepts more OIDs than getInstanceOf: the data source, data consumer and event consumer
        // OIDs also map to this instance.
        if (oid.equals(M11Component.kOid))
            obj = this;
        else if (oid.equals(Component.kOid))
            obj = this;
        else if (oid.equals(DataSource.kOid))
            obj = this;
        else if (oid.equals(DataConsumer.kOid))
            obj = this;
        else if (oid.equals(EventConsumer.kOid))
            obj = this;
        else
            throw new InvalidObjectIdException("Interface Not Supported");

        return (obj);
    }






    /*******************************************************************
    * IComponent Interface Methods
    *******************************************************************/
    public String getComponentName() {
        return(kComponentName);
    }

    public ComponentID getComponentID() {
        return(kComponentID);
    }

    public String getComponentVersion() {
        return(kComponentVersion);
    }






    /*******************************************************************
    * IDataSource Interface Methods
    *******************************************************************/
    public GetResult get(ObjectId oid)
            throws InvalidObjectIdException, CommunicationException {
        GetResult result = new GetResult();

        // Derives the condition from the current trigger list with priority immediately, then
        // timed, then run_limit. An empty list, or one with only InsufficientRuntimeAvailable,
        // gives run_limit.
        if( oid.equals( ShutdownCondition.kOid ) )
        {
            Iterator trigger;

            // Iterates a shallow copy of the vector returned by the data source, so later changes
            // to that vector do not affect this loop.
            Vector currentShutdownTriggers =
                (Vector) ((Vector) theDataSource.get( ShutdownTriggers.kOid ).
                          getValue()).clone();

            trigger = currentShutdownTriggers.iterator();

            int isImmediate         = 0;
            int isTimeBased         = 0;
            int isLimitedByRuntime  = 0;

            while (trigger.hasNext())
            {
                ObjectId temp = ((VariableBinding)trigger.next()).getObjectId();

                if( temp.equals( PowerFailed.kOid ) )
                {
                    isImmediate = 1;
                }
                else if( temp.equals( TimeOnBatteryThresholdExceeded.kOid ) )
                {
                    isTimeBased = 1;
                }
                else if( temp.equals( InsufficientRuntimeAvailable.kOid ) )
                {
                    isLimitedByRuntime = 1;
                }
            }


            String calculatedShutdownValue;
            // Example: triggers PowerFailed and TimeOnBatteryThresholdExceeded both present gives
            // isImmediate 1, so the result is "immediately" even though the timed trigger is also
            // set.
            if (isImmediate != 0)
            {
                calculatedShutdownValue = "immediately";
            }
            else if (isTimeBased != 0)
            {
                calculatedShutdownValue = "timed";
            }
            else
            {
                calculatedShutdownValue = "run_limit";
            }

            result.setValue( calculatedShutdownValue );
        }
        else if( oid.equals( ScheduleShutdown.kOid) )
        {
            // With no schedule loaded a fresh ScheduleShutdown is returned and not stored, so a
            // caller editing it changes nothing until it is passed back through set. Otherwise the
            // live object shared with the schedule thread is returned.
            if( theScheduleShutdown == null )
                result.setValue( new ScheduleShutdown() );
            else
                result.setValue( theScheduleShutdown );
        }
        else if( oid.equals( ShutdownCommandFile.kOid) )
        {
            try
            {
                // The command list is a Hashtable keyed by event OID strings, and each value is a
                // Vector whose first element is taken as the command file for ShutdownStarting.
                Hashtable  commandObjects =
                    (Hashtable) theDataSource.get( ListOfCommandObjects.kOid ).
                    getValue();

                Vector singleCommandObject = (Vector)
                    commandObjects.get( ShutdownStarting.kOid.toString() );

                // No command registered for ShutdownStarting is reported as an invalid OID instead
                // of a null value.
                if( singleCommandObject == null )
                    throw new InvalidObjectIdException();

                CommandFile commandObject = (CommandFile)
                    singleCommandObject.get( 0 );

                if( commandObject == null )
                    throw new InvalidObjectIdException();

                result.setValue( commandObject );
            }
            catch( CommunicationException e)
            {
                System.out.println( "Exception " + e.getMessage() + " " + e.getClass());
                // The original message is printed to standard output and a new exception without
                // it is thrown.
                throw new CommunicationException();
            }
        }
        else
        {
            throw new InvalidObjectIdException();
        }

        return(result);
    }

    public GetResult get(ObjectId oid, Object predicate)
            throws InvalidObjectIdException, CommunicationException,
            InvalidValueException {
        throw new InvalidObjectIdException();
    }

    public GetResult get(ObjectId oid, int numInstances)
            throws InvalidObjectIdException, CommunicationException {
        throw new InvalidObjectIdException();
    }

    public SetResult set( ObjectId oid, Object value )
        throws InvalidValueException,
               InvalidObjectIdException,
               CommunicationException {
        SetResult result = new SetResult();

        // if the object identifier (oid) is the Shutdown Condition constant
        if( oid.equals( ShutdownCondition.kOid ) )
        {
            // check to make sure the value is a String - throw an exception if not
            if( value.getClass() != String.class )
                throw new InvalidValueException();

            // Only the exact classes are accepted here and in the schedule branch, so subclasses
            // are rejected; the value must also be non-null because getClass is called on it.
            // Matching below ignores case, so "Timed" selects the timed branch.
            String newValue = (String) value;

            if( newValue.equalsIgnoreCase( "immediately" ) )
            {
                try
                {
                    // "immediately" only adds the PowerFailed trigger and leaves any
                    // time-on-battery trigger in place. That is enough, since get reports
                    // "immediately" whenever PowerFailed is present.
                    VariableBinding entry = new VariableBinding( PowerFailed.kOid, new Integer( 0 ) );
                    theDataSource.set( AddShutdownTrigger.kOid, entry );

                    result.setSuccessful( true );
                }
                catch( Exception communicationException )
                {
                    // Trigger update failures are reported through the result instead of thrown,
                    // and any call that succeeded before the failure is not undone.
                    result.setSuccessful( false );
                }
            }
            else if( newValue.equalsIgnoreCase( "timed" ) )
            {
                try
                {
                    VariableBinding entry0 = new VariableBinding( PowerFailed.kOid,
                            new Integer( 0 ) );
                    // Removing PowerFailed first is required: get gives it priority, so leaving it
                    // would keep reporting "immediately".
                    theDataSource.set( RemoveShutdownTrigger.kOid, entry0 );

                    VariableBinding entry1 = new VariableBinding(
                            TimeOnBatteryThresholdExceeded.kOid, new Integer( 0 ) );
                    theDataSource.set( AddShutdownTrigger.kOid, entry1 );

                    result.setSuccessful( true );
                }
                catch( Exception communicationException )
                {
                    result.setSuccessful( false );
                }
            }
            else if( newValue.equalsIgnoreCase( "run_limit" ) )
            {
                try
                {
                    VariableBinding entry0 = new VariableBinding( PowerFailed.kOid,
                            new Integer( 0 ) );
                    // run_limit only removes the two triggers handled here and adds none; get
                    // reports run_limit whenever neither of them is present.
                    theDataSource.set( RemoveShutdownTrigger.kOid, entry0 );

                    VariableBinding entry1 = new VariableBinding(
                            TimeOnBatteryThresholdExceeded.kOid, new Integer( 0 ) );
                    theDataSource.set( RemoveShutdownTrigger.kOid, entry1 );

                    result.setSuccessful( true );
                }
                catch( Exception communicationException )
                {
                    result.setSuccessful( false );
                }
            }
            else
            {
                // Any other string is rejected with InvalidValueException.
                throw new InvalidValueException();
            }
        } // if oid == shutdownCondition
        else if( oid.equals( ScheduleShutdown.kOid ) )
        {
            // check to make sure the value is a ScheduleShutdown object - if not, throw an exception
            if( value.getClass() != ScheduleShutdown.class )
                throw new InvalidValueException();

            ScheduleShutdown newValue = (ScheduleShutdown) value;

            DEBUG.Trace("ShutdownBehavior.set(): recieved a ScheduleShutdown object: " + newValue );

            try {
                // Persists before the shared state is updated; a storage failure is ignored, so
                // the new schedule still takes effect for this run but may not survive a restart.
                thePermanentStorage.writeData(
                    kComponentID, kScheduleShutdownEntry, newValue);
            } catch (Exception e) { }

            // Swapping the schedule, raising the flag and notifying under the lock wakes the run
            // loop wherever it waits, and it then recomputes the next entry from the new schedule.
            synchronized (theSyncLock)
            {
                theScheduleShutdown = newValue;                
                theUserChangedSchedule = true;
                theSyncLock.notify();
            }

            result.setSuccessful( true );
        }
        else
        {
            throw new InvalidObjectIdException();
        }

        return result;
    }

    public Enumeration getSupportedOids()
    {
        // Lists only the three OIDs handled by get and set; the variants with a predicate or an
        // instance count reject every OID.
        Vector supportedOids = new Vector();

        supportedOids.addElement(ShutdownCondition.kOid);
        supportedOids.addElement(ScheduleShutdown.kOid );
        supportedOids.addElement(ShutdownCommandFile.kOid );

        return(supportedOids.elements());
    }






    /*******************************************************************
    * IDataConsumer Interface Methods
    *******************************************************************/
    public void setDataSource(IDataSource dataSource) {
        theDataSource = dataSource;
    }






    /*******************************************************************
    * IEventConsumer Interface Methods
    *******************************************************************/
    public void registerEventProducer(IEventProducer eventProducer)
            throws RegistrationException {
        // Keeps the producer so that unRegisterEventProducer can detach this consumer from that
        // same stored producer, not from its argument.
        theEventProducer = eventProducer;
        theEventProducer.registerEventConsumer(this);
    }

    public void unRegisterEventProducer(IEventProducer eventProducer)
            throws RegistrationException {
        theEventProducer.unRegisterEventConsumer(this);
        theEventProducer = null;
    }

    public Enumeration getConsumedEvents() {
        Vector events = new Vector();

        // The only consumed event, so the schedule thread starts once all components are up and
        // the data source can be queried.
        events.add(AllComponentsStarted.kOid);

        return(events.elements());
    }
    public void update(Event evt) {
        // Only an active event starts a thread; each such event creates a new thread and stores it
        // in theScheduleThread.
        if (evt.isActive()) {
            theScheduleThread = new Thread(this);
            theScheduleThread.start();
        }
    }



    /**
     * Each loop pass reads the next entry under the lock and works out its next occurrence. It
     * then waits in slices of up to 30 seconds until ten minutes before that time, and finally
     * issues the shutdown order and cleans the schedule. A schedule change or stop during the wait
     * sends the loop back to the top without ordering anything.
     */
    public void run() {


        while (!theQuitFlag) {

            boolean enable = false;
            Date startDate = null;
            long lengthMinutes = 0;
            int periodicity = 0;
            Calendar now_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            synchronized (theSyncLock) {
                // A missing or disabled schedule blocks until set notifies or stop interrupts;
                // either way the loop re-reads the schedule.
                if (theScheduleShutdown == null ||
                    !theScheduleShutdown.getEnable()) {
                    try { theSyncLock.wait(); } catch (InterruptedException ie) { continue; }
                    continue; // look at the schedule again
                }

                if  (theScheduleShutdown != null) {
                    now_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    // Periodic enabled entries always yield a candidate, so null means no enabled
                    // daily or weekly entry and no enabled one-shot entry after now. The cleanup
                    // then removes one-shot entries at or before now and disables an empty
                    // schedule before waiting for a change.
                    ScheduleShutdown.ScheduleEntry nextEntry = nextEntry(theScheduleShutdown, now_zulu);
                    if (nextEntry == null) {
                        cleanSchedule(theScheduleShutdown, now_zulu);
                        try { theSyncLock.wait(); } catch (InterruptedException ie) { }
                        continue; // <---------- back to top
                    }
                    // The entry's fields are copied while the lock is held, so the steps after the
                    // lock is released work on this snapshot even if set swaps the schedule.
                    enable = nextEntry.getEnable();
                    periodicity = nextEntry.getPeriodicity();
                    startDate = nextEntry.getStartDate();
                    lengthMinutes = nextEntry.getLengthMinutes();

                    // reset flag for new schedule, there is a possibility that there
                    // is a new schedule which is why we load the second part of the
                    // requirement for this loop here
                    theUserChangedSchedule = false;
                }
            }

            if (!enable)
                continue;

            if (AliDebug.Development) 
                AliDebug.log(AliDebug.kSeverityDevelopment, this.theScheduleShutdown, "Shutdown is scheduled");
            if (AliDebug.Development) 
                AliDebug.log(AliDebug.kSeverityDevelopment, now_zulu.getTime(), "now_zulu");

            // A daily or weekly start date in the past is moved forward in whole days or weeks
            // until it is not before now. Example: daily start Monday 02:00 with now Wednesday
            // 09:00 becomes Thursday 02:00.
            Calendar next_shutdown_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            next_shutdown_zulu.setTime(startDate);
            if (AliDebug.Development) 
                AliDebug.log(AliDebug.kSeverityDevelopment, next_shutdown_zulu.getTime(), "next_shutdown_zulu (before advancing)");
            boolean somethingWasAdvanced = false;
            while (next_shutdown_zulu.before(now_zulu)) {
                somethingWasAdvanced = true;
                // Periodicity 2 steps by a week and 1 by a day; any other value with a past start
                // disables this pass, so nothing is ordered and the loop starts over.
                if (periodicity == 2)
                    next_shutdown_zulu.add(Calendar.WEEK_OF_YEAR, 1);
                else if (periodicity == 1) 
                    next_shutdown_zulu.add(Calendar.DAY_OF_YEAR, 1);
                else {
                    next_shutdown_zulu = null;
                    enable = false;
                    break;
                }
            }
            if (enable) {
                if (AliDebug.Development) 
                    AliDebug.log(AliDebug.kSeverityDevelopment, next_shutdown_zulu.getTime(), "next_shutdown_zulu (after advancing)");
                // The order is placed kAdminShutdownDelta minutes early: a shutdown due at 02:00
                // zulu is initiated at 01:50 zulu.
                Calendar shutdown_initiate_zulu = (Calendar)next_shutdown_zulu.clone();
                shutdown_initiate_zulu.add(Calendar.MINUTE, kAdminShutdownDelta);
                if (AliDebug.Development) 
                    AliDebug.log(AliDebug.kSeverityDevelopment, shutdown_initiate_zulu.getTime(), "shutdown_initiate_zulu");
                // round the length up to a multiple of 6 minutes
                long next_length_minutes = 6L * ((lengthMinutes + 5L) / 6L);
                // Examples of the rounding above: 7 minutes gives 6 * (12 / 6) = 12, 6 gives 6,
                // and 0 or a negative length gives 0, which is raised here to the 6-minute
                // minimum.
                if (next_length_minutes <= 0)
                    next_length_minutes = 6L;
                if (AliDebug.Development) 
                    AliDebug.log(AliDebug.kSeverityDevelopment, "next_shutdown_length_minutes: " + next_length_minutes);


                // if the shutdown initiate time is after now, sleep
                boolean exitFlag = false;
                Calendar localTime;
                // Calendar.before compares instants, so a local-zone Calendar can be checked
                // against the GMT one. Each pass waits at most 30 seconds and exits early on a
                // schedule change or quit request.
                while  ((localTime = Calendar.getInstance()).before(shutdown_initiate_zulu)) {
                    synchronized (theSyncLock) {
                        // Leaving here does not order a shutdown; the check in the next
                        // synchronized block sends the loop back to the top.
                        if (theUserChangedSchedule || theQuitFlag)
                            break;
                        try { theSyncLock.wait(k30Sec); } catch (InterruptedException ie) { }
                    }
                }


                // re-aquire the lock and order the shutdown
                synchronized (theSyncLock) {
                    // if the schedule has changed, back to the top
                    if (theUserChangedSchedule || theQuitFlag)
                        continue; // <------------------ BACK TO TOP




                    ///// the calculated absolute time of shutdown
                    long  ms_initial = next_shutdown_zulu.getTime().getTime();


                    //////// the CALCULATED shutdown delta in milliseconds
                    long  ms_shutdown_delta = ms_initial - System.currentTimeMillis();  // relative time

                    // don't allow this delta to go negative ever!
                    if (ms_shutdown_delta < 0) ms_shutdown_delta = 0;
                    // The delay sent is the time left until the scheduled moment in whole seconds.
                    // Example: waking at 01:50:00 for a 02:00 shutdown gives 600000 ms, so
                    // ShutdownNow is built with 600 seconds, kUPSRestartsAfterDelay and 12 * 60 =
                    // 720 for a 12-minute length. A late wake-up clamps the delay to 0.
                    ShutdownNow adminShutdown;

                    // get the current admin shutdown order
                    try {
                        // A non-null order already held by the data source means an admin shutdown
                        // is pending, so this scheduled one is skipped; the entry is still cleaned
                        // afterwards.
                        adminShutdown = (ShutdownNow)theDataSource.get(ShutdownNow.kOid).getValue();
                    } catch (Exception e) {
                        // this shouldn't fail
                        if (AliDebug.Critical) 
                            AliDebug.log(e);
                        // A failed read is treated as no pending order, so a shutdown is still
                        // ordered.
                        adminShutdown = null;
                    }

                    // the admin shutdown order is OFF, initiate a shutdown order
                    if (adminShutdown == null) {
                        if (AliDebug.Development) 
                            AliDebug.log(AliDebug.kSeverityDevelopment, "ShutdownBehavior.run(): Ordering admin shutdown.  actual_shutdown_delta_ms: " + ms_shutdown_delta);
                        //////// the CALCULATED shutdown length in seconds
                        ShutdownNow shutdownOrder = new ShutdownNow(
                            (int)(ms_shutdown_delta / 1000L),
                            InverterShutoffType.kUPSRestartsAfterDelay,
                            (int)next_length_minutes * kSecondsInMinute);
                        try {
                            // A failed order is only logged; the schedule entry is still cleaned
                            // below, so this occurrence is not retried.
                            theDataSource.set(ShutdownNow.kOid, shutdownOrder);
                        } catch (Exception e) {
                            // this shouldn't fail
                            if (AliDebug.Critical) 
                                AliDebug.log(e);
                        }

                        // the admin shutdown order is ON, DROP THIS SHUTDOWN SCHEDULE ENTRY
                    } else {
                        if (AliDebug.Development) 
                            AliDebug.log(AliDebug.kSeverityDevelopment, "ShutdownBehavior.run(): Admin shutdown already in progress.  Scheduled shutdown supressed.");
                    }

                    // in either case, clean the schedule entry
                    cleanSchedule(theScheduleShutdown, next_shutdown_zulu);

                }
            }

        }

    }

    // finds the enabled entry with the earliest start time after now_zulu
    private com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown.ScheduleEntry nextEntry(
        com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown scheduleShutdown,
        Calendar now_zulu) {

        // Returns the entry and not its computed time; run recomputes that time from the entry's
        // start date. Disabled entries and periodicities other than 0, 1 and 2 are skipped.
        com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown.ScheduleEntry nextEntry = null;
        Calendar next_start_zulu = null;
        Iterator i = scheduleShutdown.iterator();
        while (i.hasNext()) {
            com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown.ScheduleEntry scheduleEntry =
                (com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown.ScheduleEntry)i.next();

            if (scheduleEntry.getEnable()) {
                if (scheduleEntry.getPeriodicity() == 0) {
                    Calendar this_start_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    this_start_zulu.setTime(scheduleEntry.getStartDate());
                    // A one-shot entry counts only if it starts strictly after now; ties keep the
                    // earlier entry in iteration order because the comparison is strict.
                    if (this_start_zulu.after(now_zulu) && ((next_start_zulu == null) || next_start_zulu.after(this_start_zulu))) {
                        next_start_zulu = this_start_zulu;
                        nextEntry = scheduleEntry;
                    }

                } else if (scheduleEntry.getPeriodicity() == 2) {
                    Calendar this_start_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    this_start_zulu.setTime(scheduleEntry.getStartDate());
                    // Steps forward until strictly after now, so a start exactly equal to now
                    // moves a full week ahead.
                    while (!this_start_zulu.after(now_zulu)) {
                        this_start_zulu.add(Calendar.WEEK_OF_YEAR, 1);
                    }

                    if (((next_start_zulu == null) || next_start_zulu.after(this_start_zulu))) {
                        next_start_zulu = this_start_zulu;
                        nextEntry = scheduleEntry;
                    }

                } else if (scheduleEntry.getPeriodicity() == 1) {
                    Calendar this_start_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    this_start_zulu.setTime(scheduleEntry.getStartDate());
                    // Same stepping by days. Example: start 02:00 and now 02:00 on the same day
                    // gives 02:00 the next day.
                    while (!this_start_zulu.after(now_zulu)) {
                        this_start_zulu.add(Calendar.DAY_OF_YEAR, 1);
                    }

                    if ((next_start_zulu == null) || next_start_zulu.after(this_start_zulu)) {
                        next_start_zulu = this_start_zulu;
                        nextEntry = scheduleEntry;
                    }
                }
            }
        }

        return(nextEntry);
    }

    // removes or advances entries starting at or before next_shutdown_zulu,
    // and stores the schedule if it changed
    private void cleanSchedule(
        com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown scheduleShutdown,
        Calendar next_shutdown_zulu) {

        // Set whenever an entry is removed or moved, or the schedule is disabled; only then is the
        // schedule written back.
        boolean dirty = false;
        Iterator i = scheduleShutdown.iterator();
        while (i.hasNext()) {
            com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown.ScheduleEntry scheduleEntry =
                (com.meldevo.m11.ds.services.ShutdownBehavior.ScheduleShutdown.ScheduleEntry)i.next();

            if (scheduleEntry.getEnable()) {
                if (scheduleEntry.getPeriodicity() == 0) {
                    Calendar this_start_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    this_start_zulu.setTime(scheduleEntry.getStartDate());
                    // One-shot entries at or before the handled time are removed through the
                    // iterator, so iteration stays valid while the list shrinks.
                    if (!this_start_zulu.after(next_shutdown_zulu)) {
                        i.remove();
                        dirty = true;
                    }
                } else if (scheduleEntry.getPeriodicity() == 2) {
                    Calendar this_start_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    this_start_zulu.setTime(scheduleEntry.getStartDate());
                    if (!this_start_zulu.after(next_shutdown_zulu)) {
                        // Advances past the handled time so the same occurrence cannot be chosen
                        // again. Example: a weekly entry at Monday 02:00 handled at Monday 02:00
                        // is stored as the next Monday 02:00.
                        while (!this_start_zulu.after(next_shutdown_zulu)) {
                            this_start_zulu.add(Calendar.WEEK_OF_YEAR, 1);
                        }
                        scheduleEntry.setStartDate(this_start_zulu.getTime());
                        dirty = true;
                    }
                } else if (scheduleEntry.getPeriodicity() == 1) {
                    Calendar this_start_zulu = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    this_start_zulu.setTime(scheduleEntry.getStartDate());
                    if (!this_start_zulu.after(next_shutdown_zulu)) {
                        while (!this_start_zulu.after(next_shutdown_zulu)) {
                            this_start_zulu.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        scheduleEntry.setStartDate(this_start_zulu.getTime());
                        dirty = true;
                    }
                }
            }
        }

        // An empty schedule is disabled, which makes run block in its first wait until set
        // supplies a new schedule.
        if (scheduleShutdown.numEntries() == 0) {
            scheduleShutdown.setEnable(false);
            dirty = true;
        }
        if (dirty)
            try {
                // Storage failures are ignored; the in-memory schedule keeps the changes for the
                // current run.
                thePermanentStorage.writeData(kComponentID, kScheduleShutdownEntry, scheduleShutdown);
            } catch (Exception e) {
            }
    }

}
