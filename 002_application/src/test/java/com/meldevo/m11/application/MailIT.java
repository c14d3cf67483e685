/*
 * Starts two SMTP sinks, each on its own random loopback address, and one agent. The agent's
 * settings hold the mailer's recipient and event lists, written in PermanentStorage's format to a
 * temp file and pasted in, plus the first sink as mail host, an originating address and contact
 * data. The tests run in name order and share the sinks' queues and the mailer's lists and host. b
 * moves mail to theOtherSink, and d stops the whole agent, so d must come last. Each test takes
 * exactly the mails it expects from a queue, so one extra mail would shift every later check.
 */
package com.meldevo.m11.application;

import static org.junit.Assert.*;

import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.storage.PermanentStorage;
import com.meldevo.m11.ds.arch.m11component.Resume;
import com.meldevo.m11.ds.arch.m11component.Suspend;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.Overload;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerRestored;
import com.meldevo.m11.ds.services.SMTPMailer.AddMailRecipient;
import com.meldevo.m11.ds.services.SMTPMailer.AddRegisteredEvent;
import com.meldevo.m11.ds.services.SMTPMailer.MailHost;
import com.meldevo.m11.ds.services.SMTPMailer.OriginatingAddress;
import com.meldevo.m11.ds.services.SMTPMailer.RemoveMailRecipient;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.subethamail.smtp.MessageHandler;
import org.subethamail.smtp.RejectException;
import org.subethamail.smtp.server.SMTPServer;

/** E-mail notification through the agent: events to mail, settings on the bus, the worker's life. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailIT
{
    /**
     * Used both as the storage key for the mailer's lists and as the target of Suspend and Resume.
     */
    static final ComponentID kMailer = new ComponentID("SMTPMailer");
    static AgentHarness theAgent;
    /**
     * theOtherSink becomes the mail host in b, and the later tests read their mail from it.
     */
    static Sink theSink, theOtherSink;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        theSink = new Sink();
        theOtherSink = new Sink();
        // the two lists as the agent's own storage writes them into m11.cfg
        File lists = File.createTempFile("lists", ".cfg");
        // The file text written by this storage is prepended to the agent's settings, so the agent
        // reads the lists as if it had saved them itself.
        PermanentStorage storage = new PermanentStorage(lists.getPath());
        storage.writeData(kMailer, "RegisteredUserList", new Vector(Arrays.asList("a@example.test", "b@example.test")));
        storage.writeData(kMailer, "RegisteredEventList", new Vector(Arrays.asList(PowerFailed.kOid)));
        theAgent = AgentHarness.start(new String(Files.readAllBytes(lists.toPath()))
                                      + "String SMTPMailHostAddress=" + theSink.theHost
                                      + "\nString MailOriginatingAddress=picard@example.test\n"
                                      // ContactPerson and Location, as the UPS stand-in serves them
                                      + "[UPS]\nString Contact_Person=Jo Admin\nString Location=Server room 2\n");
    }

    @Test
    public void a_registeredEventIsMailedToTheRecipients() throws Exception
    {
        theAgent.publish(new Event(PowerFailed.kOid));
        // next waits up to 10 seconds and fails if nothing arrives.
        Mail mail = theSink.next();
        assertEquals(Arrays.asList("a@example.test", "b@example.test"), mail.theRecipients);
        assertEquals("picard@example.test", mail.theFrom);
        // The subject is the local host name, then " : ", then the event's text; the sink turns
        // CRLF into \n, so a plain \n matches here.
        assertTrue(mail.theData, mail.theData.contains(
            "Subject: " + InetAddress.getLocalHost().getHostName() + " : PowerFailed\n"));
        assertTrue(mail.theData, mail.theData.contains("has detected the following event: \nPowerFailed\n"));
        assertTrue(mail.theData, mail.theData.contains("Contact Name: Jo Admin\nLocation: Server room 2\n"));

        // inactive, or not registered: no mail; the next one is the next registered event's
        theAgent.publish(new Event(PowerFailed.kOid, false));
        theAgent.publish(new Event(PowerRestored.kOid));
        // The function gives the event its own text, and the subject shows that text instead of
        // PowerFailed; since this mail comes next, neither of the two events before it sent
        // anything.
        theAgent.publish(new Event(PowerFailed.kOid, anEvent -> "Power failed again"));
        assertTrue(theSink.next().theData.contains(" : Power failed again\n"));
    }

    @Test
    public void b_settingsOnTheBusTakeEffectAndAreKept() throws Exception
    {
        IDataSource bus = theAgent.bus();
        assertTrue(bus.set(AddMailRecipient.kOid, "c@example.test").wasSuccessful());
        assertTrue(bus.set(RemoveMailRecipient.kOid, "b@example.test").wasSuccessful());
        // From here on the recipients are a and c, and the registered events are PowerFailed
        // followed by Overload.
        assertTrue(bus.set(AddRegisteredEvent.kOid, Overload.kOid).wasSuccessful());
        theAgent.publish(new Event(Overload.kOid));
        Mail mail = theSink.next();
        assertEquals(Arrays.asList("a@example.test", "c@example.test"), mail.theRecipients);
        assertTrue(mail.theData, mail.theData.contains(" : Overload\n"));

        // After the host changes, mail reaches only theOtherSink.
        assertTrue(bus.set(MailHost.kOid, theOtherSink.theHost).wasSuccessful());
        theAgent.publish(new Event(PowerFailed.kOid));
        assertEquals(Arrays.asList("a@example.test", "c@example.test"), theOtherSink.next().theRecipients);

        // what a restart reads
        PermanentStorage saved = new PermanentStorage(new File(theAgent.dir(), "m11.cfg").getPath());
        // List.equals compares in order, so the stored Vector must keep recipients and events in
        // the order they were added.
        assertEquals(Arrays.asList("a@example.test", "c@example.test"), saved.readData(kMailer, "RegisteredUserList"));
        assertEquals(Arrays.asList(PowerFailed.kOid, Overload.kOid), saved.readData(kMailer, "RegisteredEventList"));
        assertEquals(theOtherSink.theHost, saved.readData(kMailer, "SMTPMailHostAddress"));
    }

    @Test
    public void c_validUnsentAddressesAreRetriedAndUnsendableMailIsDropped() throws Exception
    {
        IDataSource bus = theAgent.bus();
        // Sink refuses bad@ with 550, so the mail still goes to a and c, and bad@ is simply
        // missing from the envelope.
        assertTrue(bus.set(AddMailRecipient.kOid, "bad@example.test").wasSuccessful());
        theAgent.publish(new Event(PowerFailed.kOid));
        assertEquals(Arrays.asList("a@example.test", "c@example.test"), theOtherSink.next().theRecipients);

        // a recipient the server keeps putting off: that mail is given up, and the worker goes on
        assertTrue(bus.set(AddMailRecipient.kOid, "busy@example.test").wasSuccessful());
        // Sink answers busy@ with 451 every time; no mail is taken from the queue for this event.
        theAgent.publish(new Event(PowerFailed.kOid, anEvent -> "put off"));
        assertTrue(bus.set(RemoveMailRecipient.kOid, "busy@example.test").wasSuccessful());

        // no originating address, then no mail host: nothing is sent, and the worker goes on
        bus.set(OriginatingAddress.kOid, "");
        theAgent.publish(new Event(PowerFailed.kOid, anEvent -> "dropped"));
        awaitTrace("No originating mail account specified");
        bus.set(OriginatingAddress.kOid, "picard@example.test");
        bus.set(MailHost.kOid, "");
        theAgent.publish(new Event(PowerFailed.kOid, anEvent -> "dropped"));
        awaitTrace("No mail host specified");
        bus.set(MailHost.kOid, theOtherSink.theHost);
        // The next queued mail must be this one, which shows that none of the put-off or dropped
        // mails reached the sink.
        theAgent.publish(new Event(PowerFailed.kOid, anEvent -> "sent"));
        assertTrue(theOtherSink.next().theData.contains(" : sent\n"));
    }

    @Test
    public void d_suspendResumeThenStopEndsTheMailWorker() throws Exception
    {
        Thread worker = null;
        // Keeps the last thread named SMTPMailWorker; if there is none, worker stays null.
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            worker = t.getName().equals("SMTPMailWorker") ? t : worker;
        }
        assertTrue(worker.isAlive());
        assertTrue(theAgent.bus().set(Suspend.kOid, kMailer).wasSuccessful());
        assertTrue(theAgent.bus().set(Resume.kOid, kMailer).wasSuccessful());
        // Stopping the service ends the agent, so this test must run last.
        PicardApplication.dispatchSCMEvent(PicardApplication.SERVICE_STOPPED);
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    /**
     * Polls the trace up to 100 × 100 ms, about 10 seconds, then asserts with the searched text as
     * the message.
     */
    static void awaitTrace(String aText) throws InterruptedException
    {
        for (int i = 0; (i < 100) && !AgentHarness.trace().contains(aText); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(aText, AgentHarness.trace().contains(aText));
    }

    /**
     * One message as the sink received it.
     */
    static class Mail
    {
        String theFrom, theData;
        /**
         * Filled by recipient() with each recipient the sink accepts.
         */
        final List theRecipients = new Vector();
    }

    /** An SMTP server on a loopback address of its own, port 25 (the port the mailer uses); refuses bad@, puts off busy@ */
    static class Sink
    {
        /**
         * Picks an address of the form 127.0.x.y with x and y between 1 and 254; for example,
         * Math.random() = 0.5 gives 1 + 127 = 128. Each sink has its own address, so both can
         * listen on port 25.
         */
        final String theHost = "127.0." + (int)(1 + Math.random() * 254) + "." + (int)(1 + Math.random() * 254);
        final LinkedBlockingQueue<Mail> theMails = new LinkedBlockingQueue<Mail>();

        Sink() throws Exception
        {
            // The factory builds a new MessageHandler, and so a new Mail, for each SMTP session.
            SMTPServer.port(25).bindAddress(InetAddress.getByName(theHost)).messageHandlerFactory(aContext -> new MessageHandler()
            {
                final Mail theMail = new Mail();
                public void from(String aFrom) { theMail.theFrom = aFrom; }
                public void recipient(String aTo) throws RejectException
                {
                    // In SMTP, 550 is a permanent refusal and 451 a temporary one.
                    if (aTo.startsWith("bad@"))
                    {
                        throw new RejectException(550, "no such user");
                    }
                    if (aTo.startsWith("busy@"))
                    {
                        throw new RejectException(451, "try again later");
                    }
                    theMail.theRecipients.add(aTo);
                }
                public String data(InputStream aData) throws java.io.IOException
                {
                    // Reads the whole message and turns CRLF into \n, so the tests can match plain
                    // \n.
                    theMail.theData = new String(aData.readAllBytes()).replace("\r\n", "\n");
                    // A Mail is queued only once the session reaches the DATA step.
                    theMails.add(theMail);
                    return null;
                }
                public void done() { }
            }).build().start();
        }

        Mail next() throws InterruptedException
        {
            Mail mail = theMails.poll(10, TimeUnit.SECONDS);
            assertNotNull("no mail came", mail);
            return mail;
        }
    }
}
