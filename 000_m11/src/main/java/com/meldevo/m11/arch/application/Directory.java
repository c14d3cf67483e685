package com.meldevo.m11.arch.application;

import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.storage.IPermanentStorage;

import java.io.File;

/**
 *  Directory
 *  The application's directories, as m11.cfg names them under [Application]
 *  (Application_Directory, Component_Directory, Exe_Directory); by default the
 *  working directory, its components directory and the working directory.
 */
public class Directory
{
    public Directory(IPermanentStorage aStorage)
    {
        theApplicationDirectory = read(aStorage, "Application_Directory", System.getProperty("user.dir"));
        theComponentDirectory = read(aStorage, "Component_Directory", "components");
        theExeDirectory = read(aStorage, "Exe_Directory", theApplicationDirectory);
    }

    public String getFullApplicationDirectory()
    {
        return new File(theApplicationDirectory).getAbsolutePath();
    }

    /**
    *   @return the component directory, a relative one taken below the application directory
    */
    public String getFullComponentDirectory()
    {
        File directory = new File(theComponentDirectory);
        if (!directory.isAbsolute())
        {
            directory = new File(getFullApplicationDirectory(), theComponentDirectory);
        }
        return directory.getAbsolutePath();
    }

    public String getExeDirectory()
    {
        return theExeDirectory;
    }

    private static String read(IPermanentStorage aStorage, String aKey, String aDefault)
    {
        try
        {
            return (String)aStorage.readData(kApplicationID, aKey);
        }
        catch (Exception e)
        {
            return aDefault;
        }
    }

    private static final ComponentID kApplicationID = new ComponentID("Application");
    private final String theApplicationDirectory;
    private final String theComponentDirectory;
    private final String theExeDirectory;
}
