package com.meldevo.m11.components.SMTPMailer;

import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.debug.DEBUG;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

//---------------------------------------------------------------------------
public class SMTPMailWorker extends Thread implements IMailTransport
{
    // Construction and initialisation
    public SMTPMailWorker(IPermanentStorage storage)
    {                           
        super();                
        
        setName("SMTPMailWorker");

        // Take a copy of the storage reference
        theStorage = storage;

        // Set defaults
        theMailHost      = new String("");
        theOrigAddress   = new String(""); 
        
        // Try reading from storage 
        if (theStorage != null)
        {   // Read the items
            // Each item is read in its own try, so a failure reading the host does not stop the
            // address being read. A missing, failing or non-String entry keeps the empty default.
            try
            {   Object theString;
                
                theString = theStorage.readData(SMTPMailerComponent.kComponentId,
                                               kMailHostIdent);
                if (theString instanceof String)
                    theMailHost = theString.toString();
            }
            catch(Exception theException)
            {    }
            
            try
            {   Object theString;
                
                theString = theStorage.readData(SMTPMailerComponent.kComponentId,
                                               kOriginatingAddrIdent);
                if (theString instanceof String)
                    theOrigAddress = theString.toString();
            }
            catch(Exception theException)
            {}
        }
        
        // Configure the mail session.
        configureSession();
    }
    
    // IMailTransport methods
    public void sendMessage(MailMessage mailMessage)
               throws SMTPMailConfigException
    {
        // Send the message to the thread to handle
        addMessageToQueue(mailMessage);   
    }
    
    // Thread method
    public void run()
    {
        MailMessage messageToProcess = null;
       
        // The flag is static and shared by every worker. Nothing in this class clears it, so once
        // destroyThread has run, any worker leaves this loop, including one started later.
        // Messages still queued are then never sent.
        while (theStaticExitNow == false)
        {   // Get the next message to process
            // This will block until a messages is available
            messageToProcess = getNextMessageFromQueue();
            
            // Check if exit is required
            if (theStaticExitNow == false && 
                messageToProcess != null)
            {   // OK, send the mail
                // Failures are only traced, so one bad message never ends the thread and the next
                // queued message is still tried.
                try
                {
                    transmitMailMessage(messageToProcess);
                }
                catch(Exception theException)
                {
                    DEBUG.Trace(theException.toString());
                }
            }
        }
    }
    
    // Access methods
    public String getMailhost()
    {
        return(theMailHost);
    }
    
    /**
     * The comparison ignores case, so a change of case alone is not stored. The local host changes
     * only after the storage write succeeds. With no storage the write throws, false is returned
     * and the old host stays. The session is rebuilt in every case. hostName must not be null,
     * since the session properties reject a null value.
     */
    public boolean setMailhost(String hostName)
    {
        boolean setOk = true;
        
        if (theMailHost != null && 
            theMailHost.equalsIgnoreCase(hostName) == false)
        {   // Connection string has changed
            try
            {   // Set the new mail host
                theStorage.writeData(SMTPMailerComponent.kComponentId,
                                     kMailHostIdent,
                                     hostName);
                
                // Update local
                theMailHost = hostName;
            }
            catch (Exception theException)
            { 
                setOk = false;
            }
        }
        
        // Configure the mail session.
        configureSession();
        
        // Return outcome
        return(setOk);
    }
    
    public String getOriginatingAddress()
    {
        return(theOrigAddress);
    }
    
    /**
     * Same rules as setMailhost, but the session is not rebuilt. Sending takes the from address
     * from each MailMessage.
     */
    public boolean setOriginatingAddress(String origAddress)
    {
        boolean setOk = true;
        
        if (theOrigAddress != null &&
            theOrigAddress.equalsIgnoreCase(origAddress) == false )
        {   // Value has changed
            try
            {   // Update the storage
                theStorage.writeData(SMTPMailerComponent.kComponentId,
                                     kOriginatingAddrIdent,
                                     origAddress);
                
                // Update local
                theOrigAddress = origAddress;
            }
            catch (Exception theException)
            { setOk = false; }
        }
        
        return(setOk);
    }

    // Private support methods
    private void transmitMailMessage(MailMessage message)
            throws SMTPMailTransmissionException,
                   SMTPMailConfigException
    {
        // Only a null message raises SMTPMailTransmissionException. Every other failure leaves as
        // SMTPMailConfigException carrying the cause's toString. Partial delivery is not reported.
        ResourceBundle theResources;
        
        // Fetch the character set in use.
        try
        {   theResources  = ResourceBundle.getBundle(SMTPMailWorker.kMailerResources);
            // This is re-read for every message. On failure the previous value is kept, or
            // "Default" on first use, which means the subject is set without a charset.
            theMailCharSet = theResources.getString(SMTPMailWorker.kMailCharSet);
        }
        catch(Exception theException)
        {
            if (null == theMailCharSet)
                 theMailCharSet = "Default";
        }        
        
        // Check message reference is valid
        if (null == message)
            throw new SMTPMailTransmissionException("MailMessage object is null");
        
        // Check that the mail host has been set.
        if (null == theMailHost || theMailHost.equals(""))
        {   // Not specified
            String errorString = "No mail host specified";
            DEBUG.Trace(errorString);

            // Raise exception
            throw new SMTPMailConfigException(errorString);
        }
        
        try
        {            
            // Grab the originating address
            String fromAddress = message.getFrom();
            
            if (fromAddress != null && fromAddress.equals("") == false)
            {   // Build the internet address
                InternetAddress from = new InternetAddress(fromAddress);
                
                // Create the internet message
                MimeMessage mail = new MimeMessage(theMailSession);
                
                // Set the from address
                mail.setFrom(from);
                
                // Now the address list
                Enumeration toAddressList = message.getRecipients();
                
                if (toAddressList.hasMoreElements() == true)
                {   // Now add the recipients
                    while (toAddressList.hasMoreElements() == true)
                    {   // Grab the address
                        // A non-String entry fails the cast and aborts the whole send through the
                        // outer catch.
                        String recipientAddress = (String)toAddressList.nextElement();
                        
                        // An unparsable recipient is dropped silently and the send goes ahead with
                        // the rest.
                        try
                        {   // Create the internet address object
                            InternetAddress to = new InternetAddress(recipientAddress);
                        
                            // Add to the list
                            mail.addRecipient(Message.RecipientType.TO, to);
                        }
                        catch (AddressException addressExcept)
                        {
                        }
                    }
                    
                    // Set the subject
                    if (theMailCharSet.equals("Default"))
                    {   // Use the default
                        mail.setSubject(message.getSubject());
                    }
                    else
                    {
                        // An unsupported charset falls back to setting the subject without one.
                        try
                        {   mail.setSubject(message.getSubject(), theMailCharSet);
                        }
                        catch(MessagingException theException)
                        {   mail.setSubject(message.getSubject());
                        }
                    }                    
                    
                    // Set the send date
                    mail.setSentDate(new Date());

                    // Set the text
                    mail.setText(message.getMessageText());
                    
                    // Try and send  
                    boolean notSent = true;
                    
                    // A retry happens only when the server refused at least one address and also
                    // reported valid unsent ones, and the retry goes to those alone. Any other
                    // SendFailedException ends the loop without raising. Other MessagingExceptions
                    // leave through the outer catch. Example: sending to a, b and c with b refused
                    // and c unsent retries to c only.
                    while (notSent == true)
                    {   // List of unsent addresses
                        Address [] theUnsentAddresses = null;
                        
                        try
                        {   // Send the mail
                            Transport.send(mail);

                            // Out of the loop
                            notSent = false;
                        }
                        catch(SendFailedException theException)
                        {   // Check for unsent addresses
                            theUnsentAddresses = theException.getValidUnsentAddresses();
                            Address [] theRefused = theException.getInvalidAddresses();
                            
                            if (null == theUnsentAddresses || null == theRefused || 0 == theRefused.length)
                            {   // Nothing left to try, or no refused address to leave out of a retry
                                notSent = false;
                            }
                        }   

                        // Recreate message if exception thrown
                        if (true == notSent)
                        {   // Modify original message by removing failed recipients
                            try
                            {   // Recreate object
                                // A new message is built so that its recipient list holds only the
                                // unsent addresses. If building it fails, the loop ends without
                                // retrying.
                                mail = new MimeMessage(theMailSession);

                                // Set the from address
                                mail.setFrom(from);
                                
                                // Retry only the valid but unsent addresses
                                mail.addRecipients(Message.RecipientType.TO, theUnsentAddresses);

                                // Set the subject
                                if (theMailCharSet.equals("Default"))
                                {   // Use the default
                                    mail.setSubject(message.getSubject());
                                }
                                else
                                {
                                    try
                                    {   mail.setSubject(message.getSubject(), theMailCharSet);
                                    }
                                    catch(MessagingException theException)
                                    {   mail.setSubject(message.getSubject());
                                    }
                                }

                                // Set the send date
                                mail.setSentDate(new Date());

                                // Set the text
                                mail.setText(message.getMessageText());
                            }
                            catch(Exception newObjectException)
                            {    notSent = false;   }
                        } // End of try again                       
                    } // Loop around until all sent               
                }
                else
                {   // No recipients specified
                    String errorString = "No mail recipients specified";
                    DEBUG.Trace(errorString);
                
                    // Raise exception
                    throw new SMTPMailConfigException(errorString);
                }
            }       
            else
            {   // No originating address
                String errorString = "No originating mail account specified";
                DEBUG.Trace(errorString);

                // Raise exception
                throw new SMTPMailConfigException(errorString);
            }
        }
        catch(Exception theException)
        {
            // This also rewraps the SMTPMailConfigException thrown above, so callers see its
            // toString as the message.
            throw new SMTPMailConfigException(theException.toString());
        }
    }
    
    static private void addMessageToQueue(MailMessage message)
    {
        // The newest message goes to index 0 and getNextMessageFromQueue takes the last index,
        // giving first-in first-out order. The queue is static, so all workers share it, and
        // notify wakes a single waiting worker.
        synchronized (theStaticWorkQueue)
        {
            theStaticWorkQueue.add(0, message);

            // Wake any sleepers
            theStaticWorkQueue.notify();
        }
    }

    static private MailMessage getNextMessageFromQueue()
    {
        MailMessage requirementItem = null;

        synchronized (theStaticWorkQueue)
        {
            // Check for something to do
            try
            {   while (theStaticWorkQueue.size() == 0 &&
                       theStaticExitNow == false)
                { // Wait for a post
                              // The looped wait covers wakeups with nothing queued. The exit flag
                              // is rechecked under the same lock that destroyThread notifies on.
                              theStaticWorkQueue.wait();
                }

                // Only continue if not required to exit
                if (theStaticExitNow == false)
                {
                    // Now remove the oldest object
                    requirementItem = (MailMessage)
                                      theStaticWorkQueue.remove(theStaticWorkQueue.size() - 1);
                }
            }
            catch(Exception theException)
            {   // Problem extracting item
                // An interrupted wait yields null, which run skips.
                requirementItem = null;
            }
        }

        // Return the entry
        return (requirementItem);
    }
        
    /**
     * A new Session is built from the current host on every call, so a changed host applies to
     * messages sent afterwards. An unset host is an empty string here, and transmitMailMessage
     * rejects it before sending.
     */
    private void configureSession()
    {
        // Firstly configure the properties of the session.
        Properties theMailProperties = new Properties();

        // In a java mail session, the properties hash entry for the 
        // mail host must have the key mail.smtp.host
        theMailProperties.put(kJavaMailHostIdent, theMailHost);

        // Give the local host "localhost"
        theMailProperties.put(kJavaMailLocalHostIdent, kFixedLocalHost);

        // Set the socket timeout
        theMailProperties.put(kJavaMailTimeoutIdent, kFixedMailTimeout);

        // Create the mail session
        theMailSession = Session.getInstance(theMailProperties, null);
    }   
    
    /**
     * This is static, so it stops every worker sharing the queue, not one instance. The flag is
     * set before notify so that a woken worker sees it. notify wakes only one waiting worker.
     */
    public static void destroyThread()
    {
        // Indicate that we're closing
        theStaticExitNow = true;
            
        synchronized(SMTPMailWorker.theStaticWorkQueue)
        {   // Wake thread, if it's sleeping
            theStaticWorkQueue.notify();
        }
    }
    
    // Instance data  
    // The mail host to send the messages to
    private String theMailHost       = null;    
    // The address the mail has come from
    private String theOrigAddress    = null;
    // Permanent storage
    private IPermanentStorage theStorage;
    // The mail session
    private javax.mail.Session theMailSession;
    
    // The work queue that the messages are placed on
    // before processing.
    static private Vector theStaticWorkQueue = new Vector();
    
    // Flag to indicate to the processing thread
    // that it needs to exit.
    static private boolean theStaticExitNow = false;
    
    // Static data
    // Permanent storage constant identifiers
    private static final String kJavaMailHostIdent         = "mail.smtp.host";
    /**
     * These keys are stored under SMTPMailerComponent.kComponentId, so changing either loses
     * previously stored values.
     */
    private static final String kMailHostIdent             = "SMTPMailHostAddress";
    private static final String kOriginatingAddrIdent      = "MailOriginatingAddress";
    private static final String kJavaMailLocalHostIdent    = "mail.smtp.localhost";
    private static final String kJavaMailTimeoutIdent      = "mail.smtp.timeout";
    
    // Fixed configuration strings
    private static final String kFixedLocalHost            = "localhost";
    /**
     * Socket read timeout in milliseconds, here 10 seconds.
     */
    private static final String kFixedMailTimeout          = "10000";

    // Resource file base name
    private static final String kMailerResources       = "com.meldevo.m11.components.SMTPMailer.I18N.mailer";
    
    // Resource entry
    private static final String kMailCharSet           = "MailCharacterSet";
    
    // The character set to use for the mail headers
    private String theMailCharSet;
}
