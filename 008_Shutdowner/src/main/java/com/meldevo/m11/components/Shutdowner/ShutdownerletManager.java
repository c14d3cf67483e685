package com.meldevo.m11.components.Shutdowner;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.VariableBinding;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.factory.ComponentFactory;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.debug.util.ParameterDebugModel;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.host.directory.ExeDirectory;
import com.meldevo.m11.ds.services.shutdownGroup.capabilitiesGroup.OSshutdown;
import com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup.ID;
import com.meldevo.m11.ds.services.shutdownGroup.shutdownerletGroup.ShutdownerletDirectory;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads every shutdownerlet in the shutdownerlet directory and fans calls out to them. The tables
 * are keyed differently: components by component ID string, data sources by the ID value's string,
 * consumers by the ComponentID object itself. Hashtable enumeration order is unspecified, so no
 * call here relies on an order between shutdownerlets.
 */
public class ShutdownerletManager implements IDataSource {

   /**
    * 
    * Constructor
    * @param directory - relative path to the location of the agent
    * @param theRelativeExeDirectory - path to the Executable Directory
    * @param thePermanentStorage - the permanent storage repository
    * Creates and starts the shutdownerlets found in the shutdownerlet
    * directory below the specified directory.  Fails if no OS shutdownerlet
    * is among them.
    */
   public ShutdownerletManager (String directory, String theRelativeExeDirectory, IPermanentStorage thePermanentStorage) throws InvalidValueException {

      // Get a reference to it.
      this.thePermanentStorage = thePermanentStorage;
      this.theRelativeExeDirectory = theRelativeExeDirectory;

      // Create the component holders.
      theShutdownerletFactory = new ComponentFactory();
      theShutdownerlet_m11components = new Hashtable();
      theShutdownerlet_dataSources = new Hashtable();
      theShutdownerlet_dataConsumers = new Hashtable();

      // Point this factory at the right directories.
      try {
         // For example, "agent" gives "agent/shutdownerlets" where the separator is "/". This path
         // is also what get returns for ShutdownerletDirectory.kOid.
         theRelativePathShutdownerletDirectory = new String(directory+File.separator+kShutdownerlet_Directory);
         theShutdownerletFactory.setDirectory(theRelativePathShutdownerletDirectory);
      } catch (Exception badDirectory) {
         DEBUG.Log(kComponentName, "Constructor:  bad directory", new ParameterDebugModel(directory));
         throw new InvalidValueException("Directory not found");
      }

      // Wire up all the shutdownerlet.
      create_shutdownerlets();

      // Start all the shutdownerlet.
      start_shutdownerlets(this.thePermanentStorage);

      // See if there is an OS Shutdownerlet.
      ObjectId     anId = null;
      IDataSource  aShutdownerlet = null;
      boolean      bBuiltShutdownerlet = false;
      Enumeration  e = theShutdownerlet_dataSources.elements();
      try {
         // The try wraps the whole loop, so an exception from any earlier shutdownerlet ends the
         // search. The constructor then throws even if the OS shutdownerlet comes later.
         while (e.hasMoreElements() && (bBuiltShutdownerlet == false)) {
            aShutdownerlet = (IDataSource) e.nextElement();
            anId = (ObjectId) aShutdownerlet.get(ID.kOid).getValue();
            if (OSshutdown.kOid.equals(anId)) {
               bBuiltShutdownerlet = true;
            }
         }
      } catch (Exception e1) {
         ParameterDebugModel pdm = new ParameterDebugModel(directory);
         DEBUG.Log(kComponentName, "Constructor:  error finding OS Shutdownerlet");
      }
      // This check runs after start_shutdownerlets, so when it throws, the shutdownerlets have
      // already been initialised and started.
      if (bBuiltShutdownerlet == false) {
         DEBUG.Log(kComponentName, "Constructor:  OS Shutdownerlet Not Found");
         throw new InvalidValueException("OS Shutdown component not found");
      }
   }

   /**
   * suspend
   * This method shall suspend execution of the M11Component.
   */
   public void suspend() {
      // This reaches every kept component, including any that failed to start.
      Enumeration e = theShutdownerlet_m11components.elements();
      while (e.hasMoreElements()) {
         ((IM11Component) e.nextElement()).suspend();
      }
   }

   /**
   * resume
   * This method shall resume execution of the M11Component.
   */
   public void resume() {
      Enumeration e = theShutdownerlet_m11components.elements();
      while (e.hasMoreElements()) {
         ((IM11Component) e.nextElement()).resume();
      }
   }

   /**
    * 
    * Returns a vector of shutdownerlet (ID/Value) pairs
    */
   public Vector getAll(ObjectId anId) {
      ObjectId             theShutdownerletId = null;
      IDataSource          current_shutdownerlet;
      Object               aValue;
      Enumeration          e;
      VariableBinding      theVarBind;
      Vector theSNMPValues = new Vector();
      e = theShutdownerlet_dataSources.elements();
      while (e.hasMoreElements()) {
         // The try sits inside the loop, so one failing shutdownerlet is skipped and the rest are
         // still reported. The vector is empty when there are no shutdownerlets.
         try {
            current_shutdownerlet = (IDataSource) e.nextElement();
            theShutdownerletId = (ObjectId) current_shutdownerlet.get(ID.kOid).getValue();
            aValue = current_shutdownerlet.get(anId).getValue();
            theVarBind = new VariableBinding(theShutdownerletId, aValue);
            theSNMPValues.addElement(theVarBind);
         }
         catch (Exception ise) {
            // If the failure came from reading ID.kOid, the logged id is null or the previous
            // shutdownerlet's id.
            ParameterDebugModel pdm = new ParameterDebugModel(theShutdownerletId, anId);
            DEBUG.Log(kComponentName, "getAll:  cannot get shutdownerlet info (shutdownerletID, objectId)", pdm);
         }
      }
      return theSNMPValues;
   }

   /**
    * 
    * Returns a vector of shutdownerlet (ID/FormattedValue) pairs
    */
   public Vector getAllFormatters(ObjectId anId) {
      ObjectId             theShutdownerletId = null;
      IDataSource          current_shutdownerlet;
      Object               aValue;
      Enumeration          e;
      VariableBinding      theVarBind;
      Vector theSNMPValues = new Vector();
      e = theShutdownerlet_dataSources.elements();
      while (e.hasMoreElements()) {
         try {
            current_shutdownerlet = (IDataSource) e.nextElement();
            theShutdownerletId = (ObjectId) current_shutdownerlet.get(ID.kOid).getValue();
            // 3 requests the formatter
            aValue = current_shutdownerlet.get(anId, 3).getValue();
            theVarBind = new VariableBinding(theShutdownerletId, aValue);
            theSNMPValues.addElement(theVarBind);
         }
         catch (Exception ise) {
            ParameterDebugModel pdm = new ParameterDebugModel(theShutdownerletId, anId);
            DEBUG.Log(kComponentName, "getAllFormatters:  cannot get formatter (shutdownerletID, objectId)", pdm);
         }
      }
      return theSNMPValues;
   }

   /**
    * 
    * Sets the value of this quantity for all shutdownerlet
    */
   public void setAll(ObjectId anId, Object aValue) {
      IDataSource  aShutdownerlet;
      Enumeration  e;
      SetResult    theSetResult;
      e = theShutdownerlet_dataSources.elements();
      while (e.hasMoreElements()) {
         try {
            aShutdownerlet = (IDataSource) e.nextElement();
            theSetResult = aShutdownerlet.set(anId, aValue);
            // Only an exception counts as a failure here. The value of wasSuccessful changes
            // nothing.
            theSetResult.wasSuccessful();
         }
         catch (Exception ex) {
            ParameterDebugModel pdm = new ParameterDebugModel(anId, aValue);
            DEBUG.Log(kComponentName, "setAll:  cannot set value (objectId, aValue)", pdm);
         }
      }
   }

   /**
    * 
    * Sets the value of the given quantity for the given component.
    */
   public SetResult set(ObjectId theShutdownerletId, ObjectId objectID, Object aValue) throws
                                                                             InvalidValueException,
                                                                             CommunicationException,
                                                                             InvalidObjectIdException {
      // Keys were stored with toString() in wireShutdownerlet, so the lookup must use the same
      // form. A null id throws NullPointerException before the lookup.
      IDataSource aShutdownerlet = (IDataSource) theShutdownerlet_dataSources.get(theShutdownerletId.toString());
      if (aShutdownerlet == null) {
         throw new InvalidObjectIdException();
      }
      return aShutdownerlet.set(objectID, aValue);
   }

   /**
    * 
    * Obtains the value for the specified method: the executable directory
    * or the shutdownerlet directory.
    * If the specified method is not supported, throws InvalidObjectIdException.
    */
   public GetResult get(ObjectId aMethodId) throws InvalidObjectIdException, CommunicationException {
      GetResult        theGetResult = new GetResult();
      // A null method id throws NullPointerException.
      if (aMethodId.equals(ExeDirectory.kOid))
         theGetResult.setValue(theRelativeExeDirectory);
      else if (aMethodId.equals(ShutdownerletDirectory.kOid))
         theGetResult.setValue(theRelativePathShutdownerletDirectory);
      else {
         DEBUG.Log(kComponentName, "get:  Invalid ObjectId (objectId)", new ParameterDebugModel(aMethodId));
         throw new InvalidObjectIdException();
      }
      return theGetResult;
   }

   /**
    * 
    * Obtains the requested kind of information for the specified method.
    * Applies only to get value and get availability; the other supported
    * kinds return an error result.
    * If the requested kind is not supported, throws InvalidObjectIdException.
    */
   public GetResult get(ObjectId theObjectID,
                        int typeToGet) throws InvalidObjectIdException,
                                             CommunicationException {
      GetResult   theGetResult = new GetResult();
      // Type codes are 0 for value, 1 for availability, 2 for an error result and 3 for the
      // formatter, which also gives an error result.
      switch (typeToGet) {
         case 0: // value
            theGetResult = get(theObjectID);
            break;
         case 1: // availability
            // Every id is reported available here, even ids that get(ObjectId) would reject.
            theGetResult.setValue(new Availability(true));
            break;
         case 2:
            theGetResult = new GetResult();
            theGetResult.setError();
            break;
         case 3: // formatter
            theGetResult = new GetResult();
            theGetResult.setError();
            break;
         default:
            DEBUG.Log(kComponentName, "get:  Invalid ObjectId or type (objectId)", new ParameterDebugModel(theObjectID, new Integer(typeToGet)));
            throw new InvalidObjectIdException();
      }
      return theGetResult;
   }

    /**
     * Indexed access is not supported by this component; always throws
     * InvalidObjectIdException.
    **/
    public GetResult get( ObjectId methodID, Object indexingObjectVALUE ) throws InvalidObjectIdException, CommunicationException, InvalidValueException 
    {
        throw new InvalidObjectIdException("This component does not support this method.");
    }

   /**
    * 
    * Returns the object ids supported by this component.
    */
   public Enumeration getSupportedOids() {
      // This list must match the ids that get(ObjectId) accepts.
      Vector vector = new Vector();
      vector.addElement(ExeDirectory.kOid);
      vector.addElement(ShutdownerletDirectory.kOid);
      return vector.elements();
    }

   /**
    * 
    * Setting values is not supported by this component; always throws
    * InvalidObjectIdException.
    */
   public SetResult set(ObjectId objectID, Object aValue) throws
                                                                     InvalidValueException,
                                                                     InvalidObjectIdException,
                                                                     CommunicationException {
      // Values can only be set through set(shutdownerletId, objectID, value), which targets one
      // shutdownerlet.
      DEBUG.Log(kComponentName, "Set:  Inappropriate call");
      throw new InvalidObjectIdException();
   }


   /////////////////////////////////////////////////////////////////////////////////
   //   Private
   /////////////////////////////////////////////////////////////////////////////////

   /**
    * 
    * Starts each of the shutdownerlets running.
    * A failure in starting a component is logged.
    */
   private void start_shutdownerlets(IPermanentStorage thePermanentStorage) {

      Enumeration  e;
      IM11Component   current_component = null;

      // Examine each subcomponent in the list.
      e = theShutdownerlet_m11components.elements();
      while (e.hasMoreElements()) {
         try {
            // init must run before start. A ComponentFailureException from either is logged and
            // the loop goes on. The component stays in the table, so suspend and resume still
            // reach it. Other exceptions leave the constructor.
            current_component = (IM11Component) e.nextElement();
            current_component.init(thePermanentStorage);
            current_component.start();
         } catch (ComponentFailureException failure) {
            DEBUG.Log(kComponentName, "start_shutdownerlets:  A shutdownerlet failed to start (component)", new ParameterDebugModel(current_component));
         }
      }
   }


   /**
    * 
    * Creates a component for each possible shutdownerlet.
    * This method invokes its own private method for installing a shutdownerlet
    * with a ShutdownerletManager. If the shutdownerlet is unable to be placed in the
    * list of agent shutdownerlet, then it is not used.
    */
   private void create_shutdownerlets() {
      IComponent   current_component;
      ComponentID     anID;
      // Examine those components that can be used.
      Enumeration e = theShutdownerletFactory.createAll().elements();
      while (e.hasMoreElements()) {
         current_component = (IComponent) e.nextElement();
         try {
            // A component without the M11Component interface is logged and skipped. Only
            // components that wire successfully are kept, so they are the only ones started,
            // suspended and resumed.
            IM11Component theM11Component = (IM11Component) current_component.getInstanceOf(M11Component.kOid);
            anID = theM11Component.getComponentID();
            if (wireShutdownerlet(theM11Component) == true)
               theShutdownerlet_m11components.put(anID.toString(), theM11Component);
         } catch (InvalidObjectIdException e1) {
            DEBUG.Log(kComponentName, "create_shutdownerlets:  Failed to create a shutdownerlet (current_component)", new ParameterDebugModel(current_component));
         }
      }
   }

   /**
    * 
    * Wires the shutdownerlet, reporting on the success of the registration.
    */
   private boolean wireShutdownerlet(IM11Component aShutdownerlet) {
      IDataSource theDataSource = null;
      IDataConsumer   theDataConsumer = null;
      boolean bSuccess = false;
      try {
         theDataSource = (IDataSource) aShutdownerlet.getInterface(DataSource.kOid);

         // Obtains ASN.1 ID and only enables shutdownerlets with ASN.1 ID.
         if (theDataSource != null) {
            ObjectId anShutdownerletId;
            anShutdownerletId = (ObjectId) theDataSource.get(ID.kOid).getValue();
            // A second shutdownerlet reporting the same ID replaces the first here. The first
            // stays in the component table and is still started, suspended and resumed.
            theShutdownerlet_dataSources.put(anShutdownerletId.toString(), theDataSource);
            bSuccess = true;
         }
      } catch (InvalidObjectIdException ee) {
      } catch (Exception generalError) {
         DEBUG.Log(kComponentName, "wireShutdownerlet:  Very bad shutdownerlet (aShutdownerlet)", new ParameterDebugModel(aShutdownerlet));
      }
      // A consumer is wired only for a shutdownerlet whose data source was registered. A failure
      // here is logged but does not undo that registration.
      if (bSuccess == true) {
         try {
            theDataConsumer = (IDataConsumer) aShutdownerlet.getInterface(DataConsumer.kOid);
            if (theDataConsumer != null) {
               // Consumers query this manager, so they can read only the executable and
               // shutdownerlet directories through get.
               theDataConsumer.setDataSource(this);
               theShutdownerlet_dataConsumers.put(aShutdownerlet.getComponentID(), theDataConsumer);
            }
         } catch (InvalidObjectIdException ee1) {
         } catch (Exception generalError1) {
            DEBUG.Log(kComponentName, "wireShutdownerlet:  Very bad shutdownerlet (aShutdownerlet)", new ParameterDebugModel(aShutdownerlet));
         }
      }
      return bSuccess;
   }

   private ComponentFactory         theShutdownerletFactory = null;
   private IPermanentStorage        thePermanentStorage;
   private Hashtable                theShutdownerlet_m11components = null;
   private Hashtable                theShutdownerlet_dataSources = null;
   private Hashtable                theShutdownerlet_dataConsumers = null;
   private String                   theRelativePathShutdownerletDirectory;
   private String                   theRelativeExeDirectory;

   // Constants
   private static final String      kShutdownerlet_Directory = "shutdownerlets";
   /**
    * This is the tag on every log entry from this class.
    */
   private static final String      kComponentName = "Shutdownerlet Manager";
}
