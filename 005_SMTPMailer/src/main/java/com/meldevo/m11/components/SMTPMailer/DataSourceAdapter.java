/*
 * Maps M11 data-source reads and writes onto the mail settings and trigger lists, choosing the
 * target by comparing the ObjectId against each known oid. get answers four oids: host and
 * originating address come from the IMailTransport, while recipients and registered events come
 * from the IMailTriggerManager and are copied from Enumerations into Vectors. set handles six oids
 * and reports the delegate's boolean as the SetResult's success. A value of the wrong type becomes
 * an InvalidValueException, and an unknown oid becomes an InvalidObjectIdException.
 */
package com.meldevo.m11.components.SMTPMailer;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.ds.services.SMTPMailer.AddMailRecipient;
import com.meldevo.m11.ds.services.SMTPMailer.AddRegisteredEvent;
import com.meldevo.m11.ds.services.SMTPMailer.MailHost;
import com.meldevo.m11.ds.services.SMTPMailer.MailRecipients;
import com.meldevo.m11.ds.services.SMTPMailer.OriginatingAddress;
import com.meldevo.m11.ds.services.SMTPMailer.RegisteredEvents;
import com.meldevo.m11.ds.services.SMTPMailer.RemoveMailRecipient;
import com.meldevo.m11.ds.services.SMTPMailer.RemoveRegisteredEvent;

import java.util.Enumeration;
import java.util.Vector;

//---------------------------------------------------------------------------
// DataSourceAdapter
// The component's data source: the mail settings of the transport and
// the recipients and events of the trigger manager.
public class DataSourceAdapter implements IDataSource
{
    // Construction
    public DataSourceAdapter(M11ComponentSynchronizer synchronizer,
                             SMTPMailWorker           mailTransport,
                             EventConsumerAdapter     triggerManager)
    {
        // Stores the worker and the consumer adapter under their interface types, so the rest of
        // the class calls only IMailTransport and IMailTriggerManager methods.
        theSynchronizer    = synchronizer;
        theMailTransport   = mailTransport;
        theTriggerManager  = triggerManager;
    }

    // IDataSource interface
    public GetResult get(ObjectId anOid)
                throws InvalidObjectIdException, CommunicationException
    {
        GetResult theResult = new GetResult();

        // An oid matching none of these branches, including write-only ones such as
        // AddMailRecipient, throws, so a result is returned only for the four readable oids.
        if (anOid.equals(MailHost.kOid))
        {   theResult.setValue(theMailTransport.getMailhost());   }
        else if (anOid.equals(OriginatingAddress.kOid))
        {   theResult.setValue(theMailTransport.getOriginatingAddress());   }
        else if (anOid.equals(MailRecipients.kOid))
        {   theResult.setValue(toVector(theTriggerManager.getMailRecipientList()));   }
        else if (anOid.equals(RegisteredEvents.kOid))
        {   theResult.setValue(toVector(theTriggerManager.getEventRegistrationList()));   }
        else
        {   throw (new InvalidObjectIdException(anOid.toString()));   }

        return(theResult);
    }

    /**
     * Indexed and predicate reads are refused for every oid, and the oid is named in the
     * exception.
     */
    public GetResult get(ObjectId anOid, int anIndex)
                throws InvalidObjectIdException, CommunicationException
    {
        throw (new InvalidObjectIdException(anOid.toString()));
    }

    public GetResult get(ObjectId anOid, Object aPredicate)
                throws InvalidObjectIdException, CommunicationException, InvalidValueException
    {
        throw (new InvalidObjectIdException(anOid.toString()));
    }

    public SetResult set(ObjectId anOid, Object aValue)
                throws InvalidValueException, InvalidObjectIdException, CommunicationException
    {
        SetResult theResult = new SetResult();
        // Left unassigned, because every branch below either assigns it or throws, which the
        // compiler checks.
        boolean   setOk;

        try
        {
            // The casts sit inside the try, so a value of the wrong type surfaces as
            // InvalidValueException; the InvalidObjectIdException for an unknown oid is not a
            // ClassCastException and passes through.
            if (anOid.equals(MailHost.kOid))
            {   setOk = theMailTransport.setMailhost((String)aValue);   }
            else if (anOid.equals(OriginatingAddress.kOid))
            {   setOk = theMailTransport.setOriginatingAddress((String)aValue);   }
            else if (anOid.equals(AddMailRecipient.kOid))
            {   setOk = theTriggerManager.addMailRecipient((String)aValue);   }
            else if (anOid.equals(RemoveMailRecipient.kOid))
            {   setOk = theTriggerManager.removeMailRecipient((String)aValue);   }
            else if (anOid.equals(AddRegisteredEvent.kOid))
            {   // One event, or a Vector of event ObjectId strings
                // A Vector goes to the list method, and anything else is cast to ObjectId; a plain
                // String therefore fails the cast and is reported as an invalid value.
                setOk = (aValue instanceof Vector) ? theTriggerManager.addEventList((Vector)aValue)
                                                   : theTriggerManager.addEvent((ObjectId)aValue);
            }
            else if (anOid.equals(RemoveRegisteredEvent.kOid))
            {
                // Same dispatch as for adding: a Vector removes a list, and any other value must
                // be an ObjectId.
                setOk = (aValue instanceof Vector) ? theTriggerManager.removeEventList((Vector)aValue)
                                                   : theTriggerManager.removeEvent((ObjectId)aValue);
            }
            else
            {   throw (new InvalidObjectIdException(anOid.toString()));   }
        }
        catch (ClassCastException theException)
        {
            throw (new InvalidValueException(theException.toString()));
        }

        // A false from the delegate is reported as an unsuccessful set, not as an exception.
        theResult.setSuccessful(setOk);
        return(theResult);
    }

    public Enumeration getSupportedOids()
    {
        // Lists all eight oids, readable and writable alike, which is the union of what get and
        // set accept.
        Vector theOids = new Vector();

        theOids.addElement(MailHost.kOid);
        theOids.addElement(OriginatingAddress.kOid);
        theOids.addElement(MailRecipients.kOid);
        theOids.addElement(AddMailRecipient.kOid);
        theOids.addElement(RemoveMailRecipient.kOid);
        theOids.addElement(RegisteredEvents.kOid);
        theOids.addElement(AddRegisteredEvent.kOid);
        theOids.addElement(RemoveRegisteredEvent.kOid);

        return(theOids.elements());
    }

    // Private support methods
    private static Vector toVector(Enumeration elements)
    {
        // Drains the given Enumeration, so it cannot be reused afterwards; the caller receives a
        // fresh Vector.
        Vector theVector = new Vector();

        while (elements.hasMoreElements() == true)
        {   theVector.addElement(elements.nextElement());   }

        return(theVector);
    }

    // Instance data
    private M11ComponentSynchronizer  theSynchronizer;
    private IMailTransport            theMailTransport;
    private IMailTriggerManager       theTriggerManager;
}
