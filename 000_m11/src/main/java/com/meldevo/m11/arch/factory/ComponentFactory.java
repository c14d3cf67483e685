package com.meldevo.m11.arch.factory;

import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.debug.util.ParameterDebugModel;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 *  ComponentFactory
 *  Creates the components found in the jars of a directory: one instance of
 *  each public concrete IComponent class with a public no-argument
 *  constructor.  Each jar gets its own class loader under the framework's.
 */
public class ComponentFactory
{
    /**
    *   @throws IllegalArgumentException when aDirectory is not a readable directory
    */
    public void setDirectory(String aDirectory)
    {
        File directory = new File(aDirectory);
        if (!directory.isDirectory() || !directory.canRead())
        {
            throw new IllegalArgumentException(aDirectory + " is not a readable directory");
        }
        theDirectory = directory;
    }

    public Vector createAll()
    {
        Vector components = new Vector();
        File[] jars = theDirectory.listFiles();
        // Sorted by path, so jars are read and their components listed in the same order on every
        // run.
        Arrays.sort(jars);
        for (int i = 0; i < jars.length; i++)
        {
            if (jars[i].isFile() && jars[i].getName().endsWith(".jar"))
            {
                createFrom(jars[i], components);
            }
        }
        return components;
    }

    /**
    *   forgets the component created under that id
    *   @return whether it had one
    */
    public boolean remove(String aComponentId)
    {
        return null != theComponents.remove(aComponentId);
    }

    private void createFrom(File aJar, Vector someComponents)
    {
        try
        {
            // The framework's loader is the parent, so IComponent resolves to one class for every
            // jar and the cast in create holds.
            URLClassLoader loader = new URLClassLoader(new URL[] { aJar.toURI().toURL() },
                                                    ComponentFactory.class.getClassLoader());
            // Count before this jar. The loader is closed below only if the jar added no
            // component, since a created component's classes still load through it.
            int found = someComponents.size();
            JarFile jar = new JarFile(aJar);
            try
            {
                for (Enumeration e = jar.entries(); e.hasMoreElements(); )
                {
                    String name = ((JarEntry)e.nextElement()).getName();
                    if (name.endsWith(".class"))
                    {
                        // Entry path to class name: "a/b/C.class" drops its six-character suffix
                        // and becomes "a.b.C".
                        IComponent component = create(loader, name.substring(0, name.length() - 6).replace('/', '.'));
                        if (null != component)
                        {
                            DEBUG.Trace("ComponentFactory: created " + component.getClass().getName());
                            someComponents.addElement(component);
                        }
                    }
                }
            }
            finally
            {
                jar.close();
                if (someComponents.size() == found)
                {
                    loader.close();
                }
            }
        }
        catch (Exception e)
        {
            // A jar that cannot be read is logged and skipped; the other jars are still read.
            DEBUG.Log("ComponentFactory", "createAll: cannot read (jar)", new ParameterDebugModel(aJar, e));
        }
    }

    private IComponent create(ClassLoader aLoader, String aClassName)
    {
        try
        {
            // Not initialised here; only a class that passes the checks below runs its static
            // code, when it is constructed.
            Class c = Class.forName(aClassName, false, aLoader);
            if (IComponent.class.isAssignableFrom(c) && Modifier.isPublic(c.getModifiers())
                && !Modifier.isAbstract(c.getModifiers()) && !c.isInterface())
            {
                IComponent component = (IComponent)c.getConstructor(new Class[0]).newInstance(new Object[0]);
                // A second component with the same id replaces the first in this table, but both
                // stay in the returned Vector.
                theComponents.put(component.getComponentID().getID(), component);
                return component;
            }
        }
        catch (NoSuchMethodException e)
        {
            // not a component this factory can make
        }
        catch (Throwable e)
        {
            // Throwable, so a class that fails to link or whose constructor throws an Error costs
            // only that class.
            DEBUG.Log("ComponentFactory", "createAll: cannot create (class)", new ParameterDebugModel(aClassName, e));
        }
        return null;
    }

    private File theDirectory = new File(".");
    private final Hashtable theComponents = new Hashtable();
}
