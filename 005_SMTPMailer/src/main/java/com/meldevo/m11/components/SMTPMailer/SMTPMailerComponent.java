package com.meldevo.m11.components.SMTPMailer;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;

//---------------------------------------------------------------------------
public class SMTPMailerComponent 
             implements IComponent, IM11Component, IDataConsumer
{
    // IComponent interface
    public Object getInstanceOf(ObjectId objectId)
                 throws InvalidObjectIdException
    {
        // Only the M11Component id is served. Any other id throws, unlike getInterface, which
        // returns null.
        if (objectId.equals(M11Component.kOid) == true)
        {
            return(this);
        }
        
        throw(new InvalidObjectIdException());
    }
    

    /**
     * Returns null for an unknown id, and also for the adapters before init or after stop.
     */
    public Object getInterface(ObjectId interfaceId)
                  throws InvalidObjectIdException
    {
        Object theInterfaceObj = null;

        // DataSource Interface
        if (interfaceId.equals(DataSource.kOid) == true)
        {
            theInterfaceObj = theDataSource;
        }
        else
        {
            // EventConsumer Interface
            if (interfaceId.equals(EventConsumer.kOid) == true)
            {
                theInterfaceObj = theEventConsumer;
            }
            else
            {
                // DataConsumer Interface
                if (DataConsumer.kOid.equals(interfaceId) == true)
                {
                    theInterfaceObj = this;
                }
            }
        }
        
        return(theInterfaceObj);
    }

    public ComponentID getComponentID()
    {
        return(kComponentId);
    }

    public String getComponentName()
    {
        return (kComponentName);
    }
    
    public String getComponentVersion()
    {
        return (kComponentVersion);
    }

    /**
     * The worker is started before the adapters are built, so if a later step fails the thread is
     * already running. Any failure is logged and surfaces only as ComponentFailureException(0). A
     * bus given to setDataSource before init is handed on here.
     */
    public void init(IPermanentStorage storage)
                throws ComponentFailureException
    {
        // Take a copy of the permanent storage
        thePermanentStorage = storage;
        
        try
        {   // Create the synchronizer for the component
            theSynchronizer = new M11ComponentSynchronizer();
            
            // Force to stopped state
            theSynchronizer.setState(1);
               
            // Create the mail worker thread
            theSMTPMailWorker = new SMTPMailWorker(thePermanentStorage);
            
            // Start up the thread
            theSMTPMailWorker.start();
            
            // Create the event consumer adapter
            theEventConsumer = new EventConsumerAdapter(theSynchronizer,
                                                        thePermanentStorage,
                                                        theSMTPMailWorker);
           
            // If there's a bus, set it
            if (null != theDataBus)
            {   theEventConsumer.setDataSource(theDataBus);   }
            
            // Create the data source adapter
            theDataSource = new DataSourceAdapter(theSynchronizer,
                                                  theSMTPMailWorker,
                                                  theEventConsumer);
        }
        catch(Exception exception)
        {
            DEBUG.Log(kDebugGroupId, "[init] " + exception.toString());
            throw (new ComponentFailureException(0));
        }
    }

    /**
     * This only changes state and does not restart the worker, so after stop it does not bring
     * sending back. init must have succeeded first, since theSynchronizer is null until then.
     */
    public void start()
                throws ComponentFailureException
    {
        // Force to running state
        theSynchronizer.setState(2);

        return;
    }

    public void start(ITemporaryStorage storage)
                throws ComponentFailureException
    {
        // Call standard start method
        // Temporary storage not currently used
        this.start();
    }

    /**
     * destroyThread is static, so this ends the worker of every component instance. The worker
     * reference is kept and only the adapters are dropped.
     */
    public void stop()
    {
        // Force to stopped state
        theSynchronizer.setState(1);
       
        // Request a terminate
        SMTPMailWorker.destroyThread();
        
        // Release the adapters
        theDataSource = null;
        theEventConsumer = null;
    }

    public void stop(ITemporaryStorage storage)
    {
        // Call standard stop method.
        // Temporary storage not used
        this.stop();
    }

    public void suspend()
    {
        // Put into the suspend state
        theSynchronizer.setState(3);
    }    
        
    /**
     * Only a suspended component resumes. From stopped or running this does nothing.
     */
    public void resume()
    {
        // Only continue if in suspended state
        if (theSynchronizer.getState() == 3)
        {   // Force to running state
            theSynchronizer.setState(2);
        }
    }

    // Construction
    public SMTPMailerComponent()
    {
        // Entry to ensure presentation of log data
        DEBUG.Log(kDebugGroupId, "SMTP E-mail Component created");
        
        // Initialise the data members
        theSynchronizer        = null;
        thePermanentStorage    = null;
        theDataSource          = null;
    }
    
    // Instance data
    private   M11ComponentSynchronizer  theSynchronizer;
    private   IPermanentStorage              thePermanentStorage;
    private   EventConsumerAdapter      theEventConsumer;
    private   DataSourceAdapter         theDataSource;
    
    // The SMTP mail worker
    private    SMTPMailWorker            theSMTPMailWorker;
    
    // The data source
    private    IDataSource                    theDataBus;
    
    // Static data
    protected static final ComponentID kComponentId;
    
    private static final String kComponentName = "SMTP E-mail Component";
    private static final String kComponentVersion = "1.0.0";
    
    public static final String kDebugGroupId               = "SMTPMailer";
    
    public static final String kResourceBundleBasename    =
                               "com.meldevo.m11.components.SMTPMailer.i18n.SMTPMailer";

    // Static initialisation
    static
    {
        // Set the Id of the component
        kComponentId = new ComponentID(kDebugGroupId);             
    }

    /**
     * May be called before or after init. Before init the bus is kept for init to pass on; after
     * init it goes straight to the event consumer.
     */
    public void setDataSource(IDataSource aDataSource)
    {
        theDataBus = aDataSource;
        
        if (null != theEventConsumer)
        {   // Pass to event consumer
            theEventConsumer.setDataSource(theDataBus);
        }
    }
}
