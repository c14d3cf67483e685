/*
 * Turns active events whose object ids are on a persisted list into mail messages sent through the
 * injected transport to a persisted list of recipients. Both lists are read from permanent storage
 * in the constructor, and each management method writes the changed list back, rolling the
 * in-memory list back when the write fails. update checks each incoming event against the event
 * list, and makeMessage builds the subject and body from the event text, the local host name, and
 * contact, location and port values read from the data source set by setDataSource.
 */
package com.meldevo.m11.components.SMTPMailer;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.RegistrationException;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.Group;
import com.meldevo.m11.ds.powersource.identification.ContactPerson;
import com.meldevo.m11.ds.powersource.identification.Location;
import com.meldevo.m11.ds.services.http.PortNumber;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

public class EventConsumerAdapter implements IEventConsumer,
        IMailTriggerManager {
    /**
     * Either stored list falls back to an empty Vector if the stored object is missing, of another
     * type, or reading throws, so both list fields are non-null after construction.
     */
    public EventConsumerAdapter(final M11ComponentSynchronizer _theSynchronizer,
            final IPermanentStorage _thePermanentStorage,
            final IMailTransport _theMailTransport) {
        theSynchronizer = _theSynchronizer;
        thePermanentStorage = _thePermanentStorage;
        theMailTransport = _theMailTransport;
        theProducers = new Vector();
        try {
            Object object = thePermanentStorage.readData(
                    SMTPMailerComponent.kComponentId, kRegisteredEventListIdent);
            if (object instanceof Vector) {
                theRegisteredEventList = (Vector) object;
            } else {
                theRegisteredEventList = new Vector();
            }
        } catch (Exception e) {
            DEBUG.Trace(e.toString());
            theRegisteredEventList = new Vector();
        }
        try {
            Object object = thePermanentStorage.readData(
                    SMTPMailerComponent.kComponentId, kRegisteredUsersListIdent);
            if (object instanceof Vector) {
                theRegisteredUserList = (Vector) object;
            } else {
                theRegisteredUserList = new Vector();
            }
        } catch (Exception e) {
            DEBUG.Trace(e.toString());
            theRegisteredUserList = new Vector();
        }
        // Labels are loaded before any message can be built; a null host name later drops the host
        // prefix from the subject and leaves the URL empty.
        retrieveLabelText();
        try {
            theHostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            theHostName = null;
        }
    }

    /**
     * Until this is called, getStringValue and getIntegerValue return their defaults, so mail
     * shows empty contact, location and URL values.
     */
    public void setDataSource(final IDataSource theDataBus) {
        this.theDataBus = theDataBus;
    }

    public void registerEventProducer(final IEventProducer _producer)
            throws RegistrationException {
        if (_producer != null) {
            theProducers.addElement(_producer);
        } else {
            throw new RegistrationException();
        }
    }

    public void unRegisterEventProducer(final IEventProducer _producer)
            throws RegistrationException {
        // Producers are matched with equals, so each stored element equal to the argument is a
        // removal target.
        Enumeration en = theProducers.elements();
        while (en.hasMoreElements()) {
            IEventProducer aProducer = (IEventProducer) en.nextElement();
            if (aProducer.equals(_producer)) {
                theProducers.remove(aProducer);
            }
        }
    }

    /**
     * Only Group.kOid is reported, so this single id describes what this consumer asks to receive.
     */
    public Enumeration getConsumedEvents() {
        Vector v = new Vector();
        v.addElement(Group.kOid);
        return v.elements();
    }

    /**
     * Inactive events are ignored; an active one is mailed only when its object id equals an entry
     * of the registered event list, and a send failure is traced rather than thrown to the caller.
     */
    public void update(final Event _ev) {
        if (_ev.isActive()) {
            ObjectId oid = _ev.getObjectId();
            Enumeration en = theRegisteredEventList.elements();
            boolean found = false;
            // The search stops at the first match, so duplicate entries still yield one message.
            while (!found && en.hasMoreElements()) {
                found = ((ObjectId) en.nextElement()).equals(oid);
            }
            if (found) {
                MailMessage msg = makeMessage(_ev);
                try {
                    theMailTransport.sendMessage(msg);
                } catch (Exception e) {
                    DEBUG.Trace(e.toString());
                }
            }
        }
    }

    /**
     * If the bundle or any key is missing, strings already read are kept and only the fields still
     * null get the built-in English defaults.
     */
    private void retrieveLabelText() {
        try {
            ResourceBundle bundle = ResourceBundle
                    .getBundle(EventConsumerAdapter.kMailerResources);
            theContactNameLabel = bundle
                    .getString(EventConsumerAdapter.kContactNameLabel);
            theLocationLabel = bundle
                    .getString(EventConsumerAdapter.kLocationLabel);
            theURLLabel = bundle.getString(EventConsumerAdapter.kURLLabel);
            theMessageHeaderText = bundle.getString(EventConsumerAdapter.kMessageHeaderText);
        } catch (Exception e) {
            if (null == theContactNameLabel) {
                theContactNameLabel = "Contact Name: ";
            }
            if (null == theLocationLabel) {
                theLocationLabel = "Location: ";
            }
            if (null == theURLLabel) {
                theURLLabel = "URL: ";
            }
            if (null == theMessageHeaderText) {
                theMessageHeaderText = "PowerChute Business Edition has detected the following event: ";
            }
        }
    }

    /**
     * The sender comes from the transport and every stored recipient is added in list order.
     */
    private MailMessage makeMessage(final Event _event) {
        MailMessage message = new MailMessage();
        message.setFrom(theMailTransport.getOriginatingAddress());
        Enumeration en = theRegisteredUserList.elements();
        while (en.hasMoreElements()) {
            message.addRecipient((String) en.nextElement());
        }
        String eventStr;
        // A formatter failure is traced and the event's toString is used instead, so a message is
        // still produced.
        try {
            eventStr = _event.getFormatter().format(_event);
        } catch (Exception e) {
            DEBUG.Trace(e.toString());
            eventStr = _event.toString();
        }
        String contactPerson = getStringValue(ContactPerson.kOid);
        String location = getStringValue(Location.kOid);
        Integer portNum = getIntegerValue(PortNumber.kOid);
        String uri = "";
        if (null != portNum && null != theHostName) {
            StringBuffer buf = new StringBuffer();
            buf.append("http://");
            buf.append(theHostName);
            buf.append(":");
            buf.append(portNum.toString());
            uri = buf.toString();
        }
        StringBuffer formattedMessage = new StringBuffer(1024);
        formattedMessage.append(theMessageHeaderText);
        formattedMessage.append("\n");
        formattedMessage.append(eventStr);
        formattedMessage.append("\n\n");
        // When the host name is known, the body gets one extra blank line before the labelled
        // contact, location and URL lines.
        if (null != theHostName) {
            formattedMessage.append("\n");
        }
        formattedMessage.append(theContactNameLabel);
        formattedMessage.append(contactPerson);
        formattedMessage.append("\n");
        formattedMessage.append(theLocationLabel);
        formattedMessage.append(location);
        formattedMessage.append("\n");
        formattedMessage.append(theURLLabel);
        formattedMessage.append(uri);
        formattedMessage.append("\n");
        // With host "pc1" the subject reads "pc1 : " followed by the event text; without a host it
        // is the event text alone.
        StringBuffer subject = new StringBuffer(256);
        if (null != theHostName) {
            subject.append(theHostName);
            subject.append(" : ");
        }
        subject.append(eventStr);
        message.setSubject(subject.toString());
        message.setMessageText(formattedMessage.toString());
        return message;
    }

    /**
     * Returns "" when the id or data source is null, or when the lookup throws, which includes a
     * null entry or a non-String value.
     */
    private String getStringValue(final ObjectId _oid) {
        String value = "";
        if (null != _oid && null != theDataBus) {
            try {
                value = (String) theDataBus.get(_oid).getValue();
            } catch (Exception e) {
                ;
            }
        }
        return value;
    }

    /**
     * Same pattern as getStringValue but defaults to null, which makeMessage takes to mean no port
     * is known.
     */
    private Integer getIntegerValue(final ObjectId _oid) {
        Integer value = null;
        if (null != _oid && null != theDataBus) {
            try {
                value = (Integer) theDataBus.get(_oid).getValue();
            } catch (Exception e) {
                ;
            }
        }
        return value;
    }

    /**
     * An id already present returns true without writing; a new id is appended, and if saving
     * fails it is removed again and false is returned.
     */
    public boolean addEvent(final ObjectId _oid) {
        boolean retval = true;

        boolean found = false;
        Enumeration en = theRegisteredEventList.elements();
        while (!found && en.hasMoreElements()) {
            found = ((ObjectId) en.nextElement()).equals(_oid);
        }
        if (!found) {
            theRegisteredEventList.addElement(_oid);
            if (!saveRegisteredEventList()) {
                theRegisteredEventList.removeElement(_oid);
                retval = false;
            }
        }
        return retval;
    }

    /**
     * Entries of the argument are String identifiers compared with ObjectId.toString, and new
     * entries are created from those strings. Because the search runs over the live list, a string
     * repeated in the input is added only once.
     */
    public boolean addEventList(final Vector _eventOids) {
        boolean retval = true;
        Vector registeredEventListBackup = (Vector) theRegisteredEventList
                .clone();
        Iterator assignedEvents = _eventOids.iterator();
        while (assignedEvents.hasNext()) {
            String assignedEventIdent = (String) assignedEvents.next();
            boolean found = false;
            Enumeration registeredEventList = theRegisteredEventList.elements();
            while (!found && registeredEventList.hasMoreElements()) {
                found = ((ObjectId) registeredEventList.nextElement())
                        .toString().equals(assignedEventIdent);
            }
            if (!found) {
                theRegisteredEventList
                        .addElement(new ObjectId(assignedEventIdent));
            }
        }
        // The list is written even when nothing was added; on failure the field is replaced by the
        // shallow clone taken before the loop.
        if (!saveRegisteredEventList()) {
            theRegisteredEventList = registeredEventListBackup;
            retval = false;
        }
        return retval;
    }

    /**
     * All entries equal to the argument are gathered first and removed together with removeAll,
     * which avoids changing the Vector while enumerating it.
     */
    public boolean removeEvent(final ObjectId _oid) {
        boolean retval = true;
        Vector registeredEventListBackup = (Vector) theRegisteredEventList
                .clone();
        Vector itemsToRemove = new Vector();
        Enumeration en = theRegisteredEventList.elements();
        while (en.hasMoreElements()) {
            ObjectId oid = (ObjectId) en.nextElement();
            if (oid.equals(_oid)) {
                itemsToRemove.addElement(oid);
            }
        }
        theRegisteredEventList.removeAll(itemsToRemove);
        // Saving happens even when nothing matched, so the result reflects only whether the write
        // succeeded.
        if (!saveRegisteredEventList()) {
            retval = false;
            theRegisteredEventList = registeredEventListBackup;
        }
        return retval;
    }

    /**
     * Entries are removed from a copy, and the copy is written directly; the field is swapped to
     * it only when that write succeeds, so on failure the live list is untouched and false is
     * returned.
     */
    public boolean removeEventList(final Vector _eventOids) {
        boolean retval = false;
        Vector resultingList = (Vector) theRegisteredEventList.clone();
        Iterator assignedEvents = resultingList.iterator();
        while (assignedEvents.hasNext()) {
            ObjectId eventOid =
                    (ObjectId) assignedEvents.next();
            // The argument holds String identifiers, so each registered id is compared by its
            // toString form.
            if (_eventOids.contains(eventOid.toString())) {
                assignedEvents.remove();
            }
        }
        if (saveRegisteredEventList(resultingList)) {
            theRegisteredEventList = resultingList;
            retval = true;
        }
        return retval;
    }

    /**
     * Existing recipients return true without a write; a new one is removed again if it cannot be
     * saved.
     */
    public boolean addMailRecipient(final String _recipient) {
        boolean retval = true;
        if (!theRegisteredUserList.contains(_recipient)) {
            theRegisteredUserList.addElement(_recipient);
            if (!saveUserList()) {
                retval = false;
                theRegisteredUserList.remove(_recipient);
            }
        }
        return retval;
    }

    /**
     * The first remove reports whether the address was present, and the loop clears any further
     * copies.
     */
    public boolean removeMailRecipient(final String _recipient) {
        boolean retval = true;
        boolean found = theRegisteredUserList.remove(_recipient);
        while (theRegisteredUserList.remove(_recipient)) {
            ;
        }
        // A save is attempted only if something was removed, so an unknown address returns true;
        // on failure a single copy is re-added at the end of the list.
        if (found && !saveUserList()) {
            retval = false;
            theRegisteredUserList.add(_recipient);
        }
        return retval;
    }

    /**
     * The enumeration runs over the live Vector, not a snapshot.
     */
    public Enumeration getEventRegistrationList() {
        return theRegisteredEventList.elements();
    }

    public Enumeration getMailRecipientList() {
        return theRegisteredUserList.elements();
    }

    /**
     * Holding the list's monitor during the write keeps other code that synchronizes on the same
     * Vector from changing it mid-write.
     */
    private boolean saveRegisteredEventList() {
        boolean retval = true;
        try {
            synchronized (theRegisteredEventList) {
                thePermanentStorage.writeData(SMTPMailerComponent.kComponentId,
                        kRegisteredEventListIdent, theRegisteredEventList);
            }
        } catch (Exception e) {
            DEBUG.Trace(e.toString());
            retval = false;
        }
        return retval;
    }

    /**
     * Used by removeEventList to write a list that is not yet the field, so no lock on the live
     * list is taken.
     */
    private boolean saveRegisteredEventList(Vector _listToSave) {
        boolean retval = true;
        try {
            thePermanentStorage.writeData(SMTPMailerComponent.kComponentId,
                    kRegisteredEventListIdent, _listToSave);
        } catch (Exception e) {
            DEBUG.Trace(e.toString());
            retval = false;
        }
        return retval;
    }

    /**
     * Mirrors saveRegisteredEventList for the recipient list, with the same locking and the same
     * false result on any exception.
     */
    private boolean saveUserList() {
        boolean retval = true;
        try {
            synchronized (theRegisteredUserList) {
                thePermanentStorage.writeData(SMTPMailerComponent.kComponentId,
                        kRegisteredUsersListIdent, theRegisteredUserList);
            }
        } catch (Exception e) {
            DEBUG.Trace(e.toString());
            retval = false;
        }
        return retval;
    }

    private M11ComponentSynchronizer theSynchronizer = null;

    private IPermanentStorage thePermanentStorage;

    private IMailTransport theMailTransport;

    /**
     * Filled by registerEventProducer, which rejects null, and emptied by unRegisterEventProducer.
     */
    private Vector theProducers;

    private IDataSource theDataBus;

    /**
     * ObjectId entries, persisted under kRegisteredEventListIdent, that update matches against
     * incoming events.
     */
    private Vector theRegisteredEventList;

    /**
     * String mail addresses, persisted under kRegisteredUsersListIdent, each added as a recipient
     * of every message.
     */
    private Vector theRegisteredUserList;

    /**
     * Resolved once in the constructor; null if the lookup failed.
     */
    private String theHostName;

    private String theContactNameLabel;

    private String theLocationLabel;

    private String theURLLabel;

    private String theMessageHeaderText;

    /**
     * Storage keys under the component id; changing them makes previously stored lists unreadable,
     * so both would start empty.
     */
    private static final String kRegisteredEventListIdent = "RegisteredEventList";

    private static final String kRegisteredUsersListIdent = "RegisteredUserList";

    /**
     * Bundle base name and keys read by retrieveLabelText; a missing key falls back to the
     * hard-coded default text.
     */
    private static final String kMailerResources = "com.meldevo.m11.components.SMTPMailer.I18N.mailer";

    private static final String kContactNameLabel = "ContactName.label";

    private static final String kLocationLabel = "Location.label";

    private static final String kURLLabel = "URL.label";

    private static final String kMessageHeaderText = "MessageHeader.text";
}
