/*
 * Checks that the factory, pointed at a directory, loads each jar in it and makes one instance of
 * each class there that implements IComponent, passing over other classes. It also checks that
 * remove reports whether a named component was still present, and that a missing directory is
 * refused.
 */
package com.meldevo.m11.arch.factory;

import static org.junit.Assert.*;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

/** The factory makes one instance of each component class in the jars of its directory. */
public class ComponentFactoryTest
{
    /**
     * Static, so the factory can build it with no enclosing test instance; each method is empty or
     * returns a fixed value.
     */
    public static class JarComponent implements IComponent
    {
        public void init(IPermanentStorage aStorage) { }
        public void start() { }
        public void start(ITemporaryStorage aStorage) { }
        public void stop() { }
        public void stop(ITemporaryStorage aStorage) { }
        public void suspend() { }
        public void resume() { }
        public String getComponentName() { return "JarComponent"; }
        public ComponentID getComponentID() { return new ComponentID("JarComponent"); }
        public String getComponentVersion() { return "1"; }
        public Object getInterface(ObjectId anId) { return this; }
        public Object getInstanceOf(ObjectId anId) { return this; }
    }

    @Test
    public void createsTheComponentsOfEachJar() throws Exception
    {
        File dir = Files.createTempDirectory("components").toFile();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "c.jar"))))
        {
            // The test class goes into the jar as a class that is not a component; the count of
            // one below shows it is passed over.
            for (Class c : new Class[] { JarComponent.class, ComponentFactoryTest.class })
            {
                // The nested class keeps its $ sign, giving the path the class loader stores, e.g.
                // com/meldevo/m11/arch/factory/ComponentFactoryTest$JarComponent.class.
                String name = c.getName().replace('.', '/') + ".class";
                jar.putNextEntry(new ZipEntry(name));
                jar.write(c.getClassLoader().getResourceAsStream(name).readAllBytes());
            }
        }
        ComponentFactory factory = new ComponentFactory();
        factory.setDirectory(dir.getPath());
        Vector components = factory.createAll();
        assertEquals(1, components.size());
        assertEquals("JarComponent", ((IComponent)components.get(0)).getComponentName());
        // The first remove finds the component by name and returns true; the second finds nothing
        // and returns false.
        assertTrue(factory.remove("JarComponent"));
        assertFalse(factory.remove("JarComponent"));
        try
        {
            // A directory that does not exist is rejected by setDirectory itself, before any
            // createAll.
            factory.setDirectory(new File(dir, "missing").getPath());
            fail();
        }
        catch (IllegalArgumentException expected) { }
    }
}
