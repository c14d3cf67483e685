/*
 * Builds a fresh agent directory and adds a jar holding FailingComponent to its components folder,
 * then starts the agent there. It checks that the failing component is left out while EventTracker
 * still loads, and that its failure message reached m11.log. It then sends SERVICE_STOPPED and
 * waits for three things: FinalShutdown, a stop call on the harness component, and "Application
 * Exited" in the trace.
 */
package com.meldevo.m11.application;

import static org.junit.Assert.*;

import com.meldevo.m11.ds.arch.m11component.Listof;
import com.meldevo.m11.ds.events.internalEvents.shutdown.FinalShutdown;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

/** A component failing in init is left out; SERVICE_STOPPED stops every component and ends the agent. */
public class AgentLifecycleIT
{
    @Test
    public void failingComponentIsLeftOutAndServiceStoppedEndsTheAgent() throws Exception
    {
        File dir = AgentHarness.copy();
        // The jar entry is the class's binary name with slashes, so the class loads from the jar
        // under its own package.
        String name = FailingComponent.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "components/Failing.jar"))))
        {
            jar.putNextEntry(new ZipEntry(name));
            // The class bytes are read from the test classpath, next to FailingComponent itself.
            jar.write(FailingComponent.class.getResourceAsStream("FailingComponent.class").readAllBytes());
        }
        // startIn starts the agent in the prepared directory, with empty settings.
        AgentHarness agent = AgentHarness.startIn(dir, "");
        Vector components = (Vector)agent.bus().get(Listof.kOid).getValue();
        assertTrue(components.contains("EventTracker"));
        assertFalse(components.contains("FailingComponent"));
        String log = new String(Files.readAllBytes(new File(dir, "m11.log").toPath()));
        assertTrue(log, log.contains("FailingComponent fails in init"));

        PicardApplication.dispatchSCMEvent(PicardApplication.SERVICE_STOPPED);
        assertNotNull(agent.awaitEvent(FinalShutdown.kOid, true, 5000));
        assertTrue(agent.theLifecycle.contains("stop"));
        // The exit is traced after FinalShutdown, so this polls for up to 50 × 100 ms, about 5
        // seconds.
        for (int i = 0; (i < 50) && !AgentHarness.trace().contains("Application Exited"); i++)
        {
            Thread.sleep(100);
        }
        assertTrue(AgentHarness.trace().contains("Application Exited"));
    }
}
