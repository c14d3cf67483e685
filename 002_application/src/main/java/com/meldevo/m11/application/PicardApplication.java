/*
 * Starts and hosts a component-based application as one shared instance. main reads the
 * configuration path from a system property and runs that instance either on the calling thread or
 * on a daemon thread. run calls begin, which reads settings from permanent storage, builds the
 * data bus, event bus, component manager and factory, and starts every component the factory
 * creates, plus the application itself. begin then publishes AllComponentsStarted and blocks on
 * theSleepObject until stop sets theStopFlag. While it runs, the instance answers data-bus set and
 * get requests that add, remove, suspend, resume or stop components and report directories, name
 * and versions. dispatchSCMEvent sends a FinalShutdown event on a stop code, and update answers
 * that event by calling set with Terminate.
 */
package com.meldevo.m11.application;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.application.Directory;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.DataBus;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.EventBus;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.factory.ComponentFactory;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.m11component.M11ComponentManager;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.arch.storage.PermanentStorage;
import com.meldevo.m11.arch.storage.StorageEntryException;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.debug.util.ParameterDebugModel;
import com.meldevo.m11.debug.util.StackTraceDebugModel;
import com.meldevo.m11.ds.arch.application.Debug;
import com.meldevo.m11.ds.arch.application.Group;
import com.meldevo.m11.ds.arch.application.M11VersionNumber;
import com.meldevo.m11.ds.arch.application.Name;
import com.meldevo.m11.ds.arch.application.Terminate;
import com.meldevo.m11.ds.arch.interfaces.Component;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.arch.m11component.Add;
import com.meldevo.m11.ds.arch.m11component.Listof;
import com.meldevo.m11.ds.arch.m11component.Remove;
import com.meldevo.m11.ds.arch.m11component.Resume;
import com.meldevo.m11.ds.arch.m11component.ResumeAll;
import com.meldevo.m11.ds.arch.m11component.Suspend;
import com.meldevo.m11.ds.arch.m11component.SuspendAll;
import com.meldevo.m11.ds.events.internalEvents.application.AllComponentsStarted;
import com.meldevo.m11.ds.events.internalEvents.shutdown.FinalShutdown;
import com.meldevo.m11.ds.host.directory.ComponentDirectory;
import com.meldevo.m11.ds.host.directory.CurrentDirectory;
import com.meldevo.m11.ds.host.directory.ExeDirectory;
import com.meldevo.m11.ds.powersource.StopMonitoring;
import com.meldevo.util.AliDebug.AliDebug;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 *  Application class
 */
public class PicardApplication
    implements
        IComponent, IDataSource, IM11Component, IEventConsumer,
        //*********************************** 
        // This allows the application to be run in main with or
        //  without a thread.
        //***********************************
        Runnable
{
    /**
     * Event code that dispatchSCMEvent compares against; it is the only code that method acts on,
     * and any other value is only traced and logged.
     */
    static public final int SERVICE_STOPPED = 1;
    
    public static void main(String[] args)
    {
		// The raw command-line arguments go to the debug setup before the instance is created, so
		// this call comes first in main.
		AliDebug.setupAliDebug(args);
        // This is normally the first call to getInstance, so the private constructor runs here;
        // instance fields take their declared defaults, and the buses stay null until begin
        // creates them.
        PicardApplication the_application = PicardApplication.getInstance();

        //*********************************** 
        // This allows the application to be run in main with or
        //  without a thread.  If the system property picard.main.thread
        //  is set to "blocking" then the application runs on the
        //  calling thread.  Otherwise, a daemon thread is created.
        //***********************************
        String thread_type_string =
            System.getProperty("picard.main.thread");
        
        // Assigned before run is called or the thread is started, so the new thread sees it
        // through Thread.start. When the property is absent this stays null, and run substitutes
        // kDefaultConfigFile.
        theConfigFilePath = System.getProperty("picard.configpath");

        // Only the exact, case-sensitive value "blocking" keeps run on the calling thread; null,
        // "Blocking" or any other text takes the thread branch.
        if ((null != thread_type_string) &&
            thread_type_string.equals("blocking"))
        {
            // In this mode main does not return until begin's wait loop ends, which needs a call
            // to stop or an interrupt.
            the_application.run();
        }
        else
        {
            Thread the_application_thread = new Thread(the_application);
            // A daemon thread does not keep the JVM alive, so once main returns the process stays
            // up only while some other non-daemon thread exists.
            the_application_thread.setDaemon(true);
            the_application_thread.start();
        }
    }
	
	/**
	*   getInstance
	*	@returns PicardApplication - the single application instance,
	*               created on first use
     */
    public static PicardApplication  getInstance() 
    {
        // The first call builds the instance and stores it in the static field; every later call
        // returns that same object, and the static methods below read the same field.
        if (null == theApplication)
        {
            DEBUG.Trace("creating new com.meldevo.m11.components.picard.Application");
            DEBUG.Log("creating new com.meldevo.m11.components.picard.Application");

            theApplication = new PicardApplication();
        }
        return theApplication;
    }
    //*****************************************************************
    // Methods
    //*****************************************************************

    //*****************************************************************
    //Thread Methods
    //*****************************************************************
    /**
	*   run
	*	
     */
    public void run()
    {
        DEBUG.Trace("Application Starting");
    
        try
        {
            // A path from picard.configpath takes priority; without one, run falls back to the
            // file name in kDefaultConfigFile.
            if (null == theConfigFilePath)
            {
                theConfigFilePath = kDefaultConfigFile;
            }
            
            // begin blocks in its wait loop, so the "Exited" lines below are reached only after
            // stop wakes it or the wait is interrupted.
            begin(theConfigFilePath);
            DEBUG.Trace("");
            DEBUG.Trace("Application Exited");
            DEBUG.Trace("");
            DEBUG.Log("Application", "");
            DEBUG.Log("Application", " Application Exited ");
            DEBUG.Log("Application", "");
        }
        catch (Exception e)
        {
            // Any exception thrown out of begin ends up here, including unchecked ones from
            // component creation or startup. It is only traced and logged, and run then returns
            // normally.
            DEBUG.Trace("");
            DEBUG.Trace("Application Start Failed");
            DEBUG.Trace("");
            DEBUG.Trace("Exception = ");
            DEBUG.Trace(e.toString());
            DEBUG.Trace("");
            
            DEBUG.Log("Application", "");
            DEBUG.Log("Application", " Application Start Failed ");
            DEBUG.Log("Application", "");
        }
    }
    
    //*****************************************************************
    // NT Service Methods
    //*****************************************************************
    /*
    **	this method is called when Service Control Manager Events
    **   are received
    */
    public static void dispatchSCMEvent(int theEventID)
    {
        // Static entry point that works through the stored instance. It reaches the buses through
        // their volatile fields, which are null until begin has created them.
        DEBUG.Trace("dispatchSCMEvent: anEventID="+Integer.toString(theEventID));
        DEBUG.Log("dispatchSCMEvent: anEventID="+Integer.toString(theEventID));
        
        // Shutdown runs in two steps: a StopMonitoring set on the data bus, then a FinalShutdown
        // event on the event bus. Each step is skipped when its bus does not exist yet.
        if ( SERVICE_STOPPED == theEventID)
        {
            DEBUG.Trace("dispatchSCMEvent: received SERVICE_STOPPED message");
            DEBUG.Log("dispatchSCMEvent: received SERVICE_STOPPED message");

            // Stays null when the bus call throws, because the empty catch leaves it unassigned;
            // control then takes the "stop_result is null" branch.
            SetResult stop_result = null;
            
            //**************************************************************
            // Notify the power Source Component it needs to stop
            //**************************************************************
            if (null != theApplication.theDataBus)
            {
                DEBUG.Trace("dispatchSCMEvent: sending StopMonitoring message");
                DEBUG.Log("dispatchSCMEvent: sending StopMonitoring message");
                try
                {
                    // The request goes through the shared data bus rather than to a component
                    // directly, and null is passed as the value.
                    stop_result = theApplication.theDataBus.set(StopMonitoring.kOid,
                                                                      null);
                }
                catch (Exception e)
                {

                }

                if (null != stop_result)
                {
                    try
                    {
                        // The boolean returned by wasSuccessful is discarded; the "sent" message
                        // is written whenever the call does not throw.
                        stop_result.wasSuccessful();

                        DEBUG.Trace("dispatchSCMEvent: StopMonitoring message sent");
                        DEBUG.Log("dispatchSCMEvent: StopMonitoring message sent");
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    DEBUG.Trace("dispatchSCMEvent: stop_result is null");
                    DEBUG.Log("dispatchSCMEvent: stop_result is null");
                }
            }
            
            // FinalShutdown is published even when the StopMonitoring step failed or was skipped.
            if (null != theApplication.theEventBus)
            {
                DEBUG.Trace("dispatchSCMEvent: sending FinalShutdown event");
                DEBUG.Log("dispatchSCMEvent: sending FinalShutdown event");
                Event shutdown_event = new Event(FinalShutdown.kOid);
                // This instance lists FinalShutdown in getConsumedEvents, and update handles it by
                // calling set with Terminate.
                theApplication.theEventBus.update(shutdown_event);
            }
        }
    }

    /*
    **	this is a public static method that returns 
    **   whether the application has started yet or not
    */
    public static boolean isStartupComplete()
    {
        // Defaults to false, which is also the answer when getInstance has never been called.
        boolean started = false;
        DEBUG.Trace("isStartupComplete called");
        if (null != theApplication)
        {
            // The volatile flag is set only at the end of begin's startup, so a thread other than
            // the one running begin sees the change.
            started = theApplication.theAllStartedFlag;
        }
        return started;
    }
   
    //*****************************************************************
    //IComponent Methods
    //*****************************************************************

    /**
    * 	init
    *   Called when a component is initialized; does nothing here
    *	@param anIPermanentStorage -
    */
    public void init (IPermanentStorage anIPermanentStorage)
               throws ComponentFailureException 
    {
    }
    
    
    /**
    *	start; does nothing here
    */
    public void start () throws ComponentFailureException
    {
    }     
    
    /**
    *   start with temporary storage; does nothing here
    */
    public void start (ITemporaryStorage anITemporaryStorage)
                 throws ComponentFailureException
    {
    }
    
    /**
    *   wakes the application thread waiting in begin
    *   so that the application terminates
    */
    public void stop() 
    {
        try
        {
            // stop sets the flag and notifies under the same monitor that begin waits on. A stop
            // that arrives before begin starts waiting is therefore not lost, because begin checks
            // the flag before every wait.
            synchronized (theSleepObject)
            {
                theStopFlag = true;
                // notify wakes a single waiter; begin's loop is the only code here that waits on
                // this object.
                theSleepObject.notify();
            }
        }
        catch (Exception e)
        {
            // Any exception from the synchronized block is logged with its stack trace and not
            // rethrown.
            DEBUG.Log("Application", "Application.stop()", new StackTraceDebugModel(e));
        }
    }

    /**
    *   stop with temporary storage; does nothing here
    */
    public void stop(ITemporaryStorage anITemporaryStorage)
    {
    }

    /**
    *   suspend
    *   Called to suspend the components.
    */
    public void suspend()
    {
    }
    
    /**
    *   resume
    *   Called to resume the components.
    */
    public void resume ()
    {
    }

    

    /**
    *	getComponentID
    *	<br><U><B>Description:</U></B><BR>
    *	Returns id of this component.  This a ComponentID component identifying the name of the component.
    **/
    public ComponentID getComponentID()
    {
        // A new ComponentID is built on each call. begin and the Debug branch of set use it as the
        // first key of every permanent-storage read, so changing this text changes which entries
        // those reads look up.
        return new ComponentID("Application");
    }

   
    /**
    *	getComponentName
    *	<br><U><B>Description:</U></B><BR>
    *	Returns M11Component's name.
    **/
    public String getComponentName()
    {
        return "Application Component";
    }

    /**
    *	getComponentVersion
    *	<br><U><B>Description:</U></B><BR>
    *	Returns the M11Component's version.
    **/
    public String getComponentVersion()
    {
        // This is the component version; get reports the separate theArchitectureVersion for
        // M11VersionNumber.
        return theComponentVersionNumber;
    }

    /**
     * Returns this same object typed as one of three interfaces: IM11Component, IDataSource or
     * IEventConsumer. Unlike getInstanceOf, it does not accept Component.kOid, and any other ID is
     * logged and rejected.
     */
    public Object getInterface (ObjectId anInterfaceID)
                throws InvalidObjectIdException
    {
        Object requested_interface = null;

        if (anInterfaceID.equals(M11Component.kOid))
        {
            requested_interface = (IM11Component)this;
        }
        else if (anInterfaceID.equals(DataSource.kOid))
        {
            requested_interface = (IDataSource)this;
        }
        else if (anInterfaceID.equals(EventConsumer.kOid))
        {
            requested_interface = (IEventConsumer)this;
        }
        else
        {
        	DEBUG.Log("Application", "getInterface: interface not supported (anInterfaceId)", new ParameterDebugModel(anInterfaceID) );
            throw new InvalidObjectIdException("Interface Not Supported");
        }
        
        return requested_interface;
    }

    /**
	*   getInstanceOf
	*	@param anInterfaceID The ID of the Interface object that defines the type that will be returned
	*	@return Object an object of this class
    *	@throws InvalidObjectIdException when an instance of the interface requested is not available
     */
    public Object getInstanceOf (ObjectId anInterfaceID)
                         throws InvalidObjectIdException
    {
        // begin calls this with M11Component.kOid on every created component, including this one,
        // to collect the IM11Component views it hands to the manager.
        Object requested_interface = null;

        if (anInterfaceID.equals(Component.kOid))
        {
            requested_interface = (IComponent)this;
        }
        else if (anInterfaceID.equals(M11Component.kOid))
        {
            requested_interface = (IM11Component)this;
        }
        else
        {
        	// Any other ID, including DataSource.kOid, is logged and rejected with
        	// InvalidObjectIdException.
        	DEBUG.Log("Application", "getInstanceOf: interface not supported (anInterfaceID)", new ParameterDebugModel(anInterfaceID) );
            throw new InvalidObjectIdException("Interface not supported");
        }
        return requested_interface;
    }

    //*****************************************************************
    //IEventConsumer Method
    //*****************************************************************

    /**
    *   registerEventProducer
    *	Stores the producer that delivers events to this consumer.
    **/
    public void registerEventProducer(IEventProducer anIEventProducer)
                throws RegistrationException
    {
        // Kept so that unRegisterEventProducer can later detach from this producer; a second
        // registration replaces the stored one.
        theEventProducer = anIEventProducer;
    }

    /**
    *   unRegisterEventProducer
    *	Unregisters this consumer from the stored producer.
    **/
    public void unRegisterEventProducer(IEventProducer anIEventProducer)
            throws RegistrationException
    {
        // Unregisters from the producer stored at registration, not from the argument passed in.
        theEventProducer.unRegisterEventConsumer(this);
    }
    
    /**
    *   getConsumedEvents
    *	Returns the events this consumer handles.
    **/
    public Enumeration getConsumedEvents()
    {
        // Each call builds a new one-element list, so FinalShutdown is the only event this
        // consumer asks for.
        Vector consumed_events = new Vector();

        consumed_events.addElement(FinalShutdown.kOid);

        return consumed_events.elements();
    }

    public void  update(Event anEvent)
    {
        //***********************************
        // If the event is the FinalShutdown event
        //  Terminate al the other components.
        //***********************************
        if (anEvent.getObjectId().equals(FinalShutdown.kOid))
        {
            // The FinalShutdown path goes through this object's own set method, and the Terminate
            // branch ignores the value passed. Any exception from set is logged and swallowed, so
            // update always returns normally.
            try
            {
                set(Terminate.kOid, new Object());
            }
            catch (Exception e)
            {
                DEBUG.Log("Application", "update: terminate set failed", new StackTraceDebugModel(e));
            }
        }
    }

    //*****************************************************************
    //IDataSource Methods
    //*****************************************************************
    public SetResult set (ObjectId anObjectID,
                                  Object   aValue
                         )
              throws  InvalidObjectIdException
    {
        // Every branch except Debug calls setSuccessful explicitly; the Debug branch returns the
        // SetResult in whatever state a new one starts in.
        SetResult theResult = new SetResult();

        // perform OID test
        if (anObjectID.equals(Add.kOid))
        {
            // The single value is wrapped in a one-element Vector because addM11Components takes a
            // list, the same call begin makes with its list of IM11Component views.
            Vector new_components = new Vector();
            new_components.addElement(aValue);

            theComponentManager.addM11Components(new_components);

			theResult.setSuccessful(true);
        }
        else if (anObjectID.equals(Remove.kOid))
        {
            // The result starts as failure and becomes success only when the factory's remove
            // returns true. The manager stops the component first, so a component can end up
            // stopped while the result still reports false.
            theResult.setSuccessful(false);
            
            try
            {
                theComponentManager.stopComponent((ComponentID)aValue);
                // aValue must be a ComponentID. The factory is keyed by its getID value, while the
                // manager is given the ComponentID object itself.
                if (theComponentFactory.remove(((ComponentID)aValue).getID()))
	                theResult.setSuccessful(true);
            }
            catch (InvalidValueException e)
            {
                // InvalidValueException from either call lands here and leaves the result as
                // failure; other exceptions, such as a failed cast, propagate to the caller.
                theResult.setSuccessful(false);
                DEBUG.Log("Application", "set: Component not removed.", new StackTraceDebugModel(e));
            }
        }
        else if (anObjectID.equals(Suspend.kOid))
        {
            try
            {
                // aValue must be a ComponentID; the manager signals an unknown or invalid ID with
                // InvalidValueException, which becomes a failed result below.
                theComponentManager.suspendComponent((ComponentID)aValue);
                theResult.setSuccessful(true);
            }
            catch (InvalidValueException e)
            {
                theResult.setSuccessful(false);
                DEBUG.Log("Application", "set: Component not suspended. (aValue)", new ParameterDebugModel(aValue));
            }
        }
        else if (anObjectID.equals(SuspendAll.kOid))
        {
            // Reported as successful unconditionally; no exception is caught in this branch.
            theComponentManager.suspendAllComponents();
            theResult.setSuccessful(true);
        }
        else if (anObjectID.equals(Resume.kOid))
        {
            try
            {
                // Mirrors the Suspend branch: success unless the manager throws
                // InvalidValueException.
                theComponentManager.resumeComponent((ComponentID)aValue);
                theResult.setSuccessful(true);
            }
            catch (InvalidValueException e)
            {
                theResult.setSuccessful(false);
                DEBUG.Log("Application", "set: Component not resumed.", new ParameterDebugModel(aValue));
            }
        }
        else if (anObjectID.equals(ResumeAll.kOid))
        {
            // Like SuspendAll, this is reported as successful without checking anything.
            theComponentManager.resumeAllComponents();
            theResult.setSuccessful(true);
        }
        else if (anObjectID.equals(Terminate.kOid))
        {
            // Stops every managed component; update reaches this branch when FinalShutdown
            // arrives.
            theComponentManager.stopAllComponents();
            theResult.setSuccessful(true);
        }
        else if (anObjectID.equals(Debug.kOid)) 
        {
            try
            {
            	// These are the same three debug reads begin makes, so sending Debug applies the
            	// storage values again at run time. One try covers all three, so a failure skips
            	// the later steps: a missing Debug_Tracing entry leaves logging updated but
            	// tracing and the output stream unchanged.
            	DEBUG.SetLogging((Boolean)thePermanentStorage.readData(getComponentID(), kDebugLoggingEnabledIdentifier));
            	DEBUG.SetTracing((Boolean)thePermanentStorage.readData(getComponentID(), kDebugTracingEnabledIdentifier));
            	DEBUG.SetOutputStream(DEBUG.CreateFileOutputStream((String)thePermanentStorage.readData(getComponentID(), kDebugLoggingFileName))); 
			}
			catch (Exception e)
			{
            	// Failures are only logged, and no exception reaches the caller.
            	DEBUG.Log("Application", "Application could not get debug info from permanent storage");
            }
        }
        else
        {
            //****************************************************************
            // if we get here, then we don't support the object ID that was
            //  specified.
            //****************************************************************
            DEBUG.Log("Application", "set: Bad object ID.", new ParameterDebugModel(anObjectID) ) ;
            // Any ID without a branch above, including Group and Listof, is rejected here.
            throw new InvalidObjectIdException();
        }

        return theResult;
    }


    public GetResult get( ObjectId anObjectID )
                 throws  InvalidObjectIdException,
                         CommunicationException
    {
        GetResult theResult = new GetResult();

        // perform OID test
        if (anObjectID.equals(Listof.kOid))
        {
            // The manager is given the same Listof ID, so it decides what list is returned.
            theResult.setValue(theComponentManager.get(anObjectID));
        }
	    else if (anObjectID.equals(CurrentDirectory.kOid))
    	{
            // All three directory answers come from the Directory object that begin builds from
            // permanent storage.
            theResult.setValue(theDirectory.getFullApplicationDirectory());
        }
        else if (anObjectID.equals(ComponentDirectory.kOid))
	    {
            theResult.setValue(theDirectory.getFullComponentDirectory());
        }
        else if (anObjectID.equals(ExeDirectory.kOid))
	    {
            theResult.setValue(theDirectory.getExeDirectory());
        }
        else if (anObjectID.equals(Name.kOid))
        {
            // Returns a copy of the name. The name is the field's initial text unless begin read
            // Application_Name from storage.
            theResult.setValue(new String (theApplicationName));
        }
        else if (anObjectID.equals(M11VersionNumber.kOid)) 
        {
            // This is the architecture version, which is separate from theComponentVersionNumber
            // returned by getComponentVersion.
            theResult.setValue(new String (theArchitectureVersion));
        }
        else
        {
            //****************************************************************
            // if we get here, then we don't support the object ID that was
            //  specified.
            //****************************************************************
            DEBUG.Log("Application", "get: Bad object ID.", new ParameterDebugModel(anObjectID) ) ;
            throw new InvalidObjectIdException();
        }

        return theResult;
    }

    /**
	*   get
	*	@param anOID the ObjectID of the data to retrieve
    *   @param aTypeOfAccess - the type of access attempted
			implementation is optional
	*	@return GetResult - encapsulates the return value
    *   @throws InvalidObjectIdException - indicates the ObjectId is not 
    *               a valid ObjectID for this component
	 */
    public GetResult get(ObjectId anOID, int aTypeOfAccess)
                 throws InvalidObjectIdException, CommunicationException
    {
    	Object information = null;
    	
    	GetResult the_object_to_return = null;
    	
     	// The access type selects the kind of answer: 0 is a plain read through get, 1 an
     	// availability query, 2 and 3 return an error result, and any other value throws.
     	switch (aTypeOfAccess)
    	{ 
    	case 0:
			// Type 0 delegates fully, so unsupported IDs throw from the one-argument get.
			the_object_to_return = get(anOID);
	    	break;
    	case 1:
    		// Availability is true only for Listof, Add and Remove. Every other ID, including ones
    		// get can read such as Name, reports false, and none of them throws.
    		if (anOID.equals(Listof.kOid))
	    	{
	    		Availability new_availability = new Availability(true);
	    		the_object_to_return = new GetResult();
	    		the_object_to_return.setValue(new_availability);
	    	}
	    	else if (anOID.equals(Add.kOid))
	    	{
	    		Availability new_availability = new Availability(true);
	    		the_object_to_return = new GetResult();
	    		the_object_to_return.setValue(new_availability);
	    	}
	    	else if (anOID.equals(Remove.kOid))
	    	{
	    		Availability new_availability = new Availability(true);
	    		the_object_to_return = new GetResult();
	    		the_object_to_return.setValue(new_availability);
	    	}
	    	else
	    	{
	    		Availability new_availability = new Availability(false);
	    		the_object_to_return = new GetResult();
	    		the_object_to_return.setValue(new_availability);
	    	}

    		break;
    	case 2:
			// Types 2 and 3 give the same result, an error flag with no value, whatever the ID is.
			the_object_to_return = new GetResult();
			the_object_to_return.setError();
			break;
    	case 3: 
    		the_object_to_return = new GetResult();
			the_object_to_return.setError();
    		break;
    	default:
            // An out-of-range access type is reported as InvalidObjectIdException even when the ID
            // itself is valid; for example, type 4 with Listof.kOid throws here.
            DEBUG.Log("Application", "get: Bad object ID or type (anOid, type)", new ParameterDebugModel(anOID, new Integer (aTypeOfAccess)));
	    	throw new InvalidObjectIdException();
    	}
    	
    	return the_object_to_return;
    }

    /**
     * Every call throws InvalidObjectIdException, whatever the ID or caller.
     */
    public GetResult get(ObjectId anOID, Object aCallerID)
                 throws InvalidObjectIdException
    {
        //NOT SUPPORTED
        throw new InvalidObjectIdException();
    }

	
    /**
	*   getSupportedOids
	*	@return an Enumeration containing the ObjectId objects for this component
	 */
    public Enumeration getSupportedOids()
    {
        // Enumerates the list built as the first step of begin; the field is unassigned before
        // begin runs.
        return theSupportedOids.elements();
    }

    

    //*****************************************************************
    //Constructors
    //*****************************************************************
    private PicardApplication()
    {
        // Private, so getInstance is the only way to obtain an instance.
        super();
    }
    
    
    //*****************************************************************
    // Local Methods
    //*****************************************************************

    /**
	*   begin
    *   This is the main method of the application. It is called from
    *   run and controls the flow of the application until it is
    *   woken by stop.
	*	@param aFileName - name of the external initialization file
    *	@throws MissingResourceException
    */
    private void begin( String aFileName ) throws MissingResourceException
    {
        // The supported-ID list is rebuilt on each begin call and is what getSupportedOids
        // enumerates.
        theSupportedOids = new Vector();
        theSupportedOids.addElement(Listof.kOid);
        theSupportedOids.addElement(Remove.kOid);
        theSupportedOids.addElement(Add.kOid);
        theSupportedOids.addElement(ComponentDirectory.kOid);
        theSupportedOids.addElement(CurrentDirectory.kOid);
        theSupportedOids.addElement(ExeDirectory.kOid);
        theSupportedOids.addElement(Group.kOid);
        theSupportedOids.addElement(Name.kOid);
        theSupportedOids.addElement(M11VersionNumber.kOid);

        // Every later setting is read from this storage; aFileName is the picard.configpath value
        // or kDefaultConfigFile.
        thePermanentStorage = new PermanentStorage(aFileName);
	
        
        
        // ***********************************
        // get the application name
        // ***********************************
        try
        {
            theApplicationName      = (String)thePermanentStorage.readData (getComponentID(), kApplicationNameIdentifier);
            theCopyrightInformation = (String)thePermanentStorage.readData (getComponentID(), kCopyrightInformationIdentifier);
        }
         catch (StorageEntryException exception)
        {
            DEBUG.Log("Application", "Application Name or copyright was not found - using default.");
        }
        
        try
        {
            // The same three reads appear in the Debug branch of set. The casts assume Boolean,
            // Boolean and String values, and any failure skips the remaining steps.
            DEBUG.SetLogging((Boolean)thePermanentStorage.readData (getComponentID(), kDebugLoggingEnabledIdentifier));
            DEBUG.SetTracing((Boolean)thePermanentStorage.readData (getComponentID(), kDebugTracingEnabledIdentifier));
        	DEBUG.SetOutputStream(DEBUG.CreateFileOutputStream((String)thePermanentStorage.readData(getComponentID(), kDebugLoggingFileName))); 
        }
        catch (Exception e)
        {
            DEBUG.Log("Application", "Application could not get debug info from permanent storage");
        }
            
        
        
        // ***********************************
        // create other class instances
        // ***********************************
        
        theDirectory = new Directory(thePermanentStorage);
        
        DEBUG.Trace("Created thePermanentStorage");

        // The buses go into volatile fields, so dispatchSCMEvent on another thread sees them once
        // they are assigned; until then it skips both notifications.
        theDataBus = new DataBus();
        theEventBus = new EventBus();
        
        DEBUG.Trace("Created EventBus DataBus");
    
        theComponentManager = new M11ComponentManager();
        // The manager gets both buses and the storage, and init runs before any component is added
        // or started.
        theComponentManager.init (theDataBus, theEventBus, thePermanentStorage);

        DEBUG.Trace("Created theComponentManager");

        theComponentFactory = new ComponentFactory();
        // The factory loads components from the component directory, which Directory derives from
        // permanent storage.
        theComponentFactory.setDirectory(theDirectory.getFullComponentDirectory());

        Vector components = theComponentFactory.createAll();
        DEBUG.Trace("Created all components");

		// The application is added last, so the manager receives its IM11Component view together
		// with the factory-built components.
		components.addElement(this);

        Enumeration component_list = components.elements();
        Vector m11components = new Vector();
        IComponent component = null;
        
        while (component_list.hasMoreElements())
        {
            try
            {
                // A component whose getInstanceOf throws InvalidObjectIdException is logged and
                // left out, and the loop moves on. An element that is not an IComponent throws
                // ClassCastException, which this catch does not handle and which ends begin.
                component = (IComponent)component_list.nextElement();
                m11components.addElement((IM11Component)component.getInstanceOf(M11Component.kOid));
            }
            catch (InvalidObjectIdException e)
            {
                //***********************************
                // if this block of code is executed, the interface requested probably
                //  wasn't supported.
                //***********************************
                DEBUG.Log("Application", "begin: Component did not load.(component)", new ParameterDebugModel(component) );
                
                DEBUG.Trace(" ");
                DEBUG.Trace("************************************************************************");
                // toString is guarded separately, so a failing toString still produces a trace
                // line instead of an exception inside the catch.
                try
                {
                    DEBUG.Trace("Application:  M11 INTERFACE FAILURE:  "+component.toString());
                }
                catch (Exception exp)
                {    
                    DEBUG.Trace("Application:  Component Failed to load M11 interface");
                }
                DEBUG.Trace("************************************************************************");
                DEBUG.Trace(" ");
            }
        }
        DEBUG.Trace("Created all components");
        
        // Only components that supplied an IM11Component view reach the manager.
        theComponentManager.addM11Components(m11components);
        
        // Components are started only after all of them have been added.
        theComponentManager.start();
        
        DEBUG.Trace(" ");
        DEBUG.Trace("Application:   All components have received started call. ");
        DEBUG.Trace(" ");
        // theAllStartedFlag is set only after this update call returns, so isStartupComplete
        // reports false while this call is in progress.
        theEventBus.update(new Event(AllComponentsStarted.kOid));
        theAllStartedFlag = true;
        
        // ***********************************
        // wait for a termination
        // ***********************************
	
    	try 
    	{
    		// The loop checks the flag again after every wake, so a spurious wakeup does not end
    		// the wait, and a stop that came earlier skips the wait entirely.
    		synchronized (theSleepObject)
    		{
    			while (!theStopFlag)
    			{
    				theSleepObject.wait();
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		// An InterruptedException from wait lands here; begin then returns just as it does
    		// after stop.
    		DEBUG.Log ("Application", "Application Terminated", new StackTraceDebugModel(e));
    	}
    	
        DEBUG.Log ("Application Terminated");
    }
    
    //*****************************************************************
    // Attributes
    //*****************************************************************
    private final String kApplicationGroup =                "Application";
    private final String kApplicationNameIdentifier =       "Application_Name";
    private final String kCopyrightInformationIdentifier =  "Copyright";
    /**
     * Initial values that stay in use when the storage reads in begin fail.
     */
    private String       theApplicationName =               "PowerChute Business Edition";
    private String       theCopyrightInformation =          "Copyright 2000 Acme Systems";
    
    private final String kDefaultCountry =                   "Default Country";
    private final String kDefaultLanguage =                 "Default Language";
    
    /**
     * Keys used by both begin and the Debug branch of set; the value under the file-name key is
     * passed to DEBUG.CreateFileOutputStream.
     */
    private final String kDebugTracingEnabledIdentifier =   "Debug_Tracing";
    private final String kDebugLoggingEnabledIdentifier =   "Debug_Logging"; 
    private final String kDebugLoggingFileName =            "Debug_Logging_File_Name";
    
    /**
     * Assigned in begin; getSupportedOids enumerates it.
     */
    private Vector theSupportedOids;
    private M11ComponentManager theComponentManager;
    private ComponentFactory theComponentFactory;
    /**
     * Volatile because the static dispatchSCMEvent reads these from a different thread than the
     * one running begin.
     */
    private volatile DataBus            theDataBus;
    private volatile EventBus           theEventBus;
    /**
     * Assigned in begin; the Debug branch of set reads from it.
     */
    private IPermanentStorage           thePermanentStorage;
    private Directory                   theDirectory;
    /**
     * Monitor shared by stop and begin. It is created with new, so it is a distinct object and not
     * the shared Boolean.TRUE.
     */
    private Boolean theSleepObject = new Boolean(true);

    /**
     * Set by registerEventProducer and used by unRegisterEventProducer.
     */
    private IEventProducer theEventProducer;
    private final String theComponentVersionNumber = "1.0.0";
    private final String theArchitectureVersion = "1.1.0";

    /**
     * Written once at the end of startup in begin and read by isStartupComplete from any thread.
     */
    private volatile boolean theAllStartedFlag = false;
    /**
     * Only read or written while holding theSleepObject, so it does not need to be volatile.
     */
    private boolean theStopFlag = false;

    /**
     * The single instance, created by getInstance and read by dispatchSCMEvent and
     * isStartupComplete.
     */
    private static PicardApplication theApplication = null;

    /**
     * Used by run when picard.configpath gives no path.
     */
    private final String kDefaultConfigFile = "m11.cfg";
    /**
     * Static so that main can set it before the instance runs; if run is reached without main
     * having set it, it is null and run uses kDefaultConfigFile.
     */
    private static String theConfigFilePath;
}
