/*
 * Linux installer steps built on the generic Unix platform: install runs the inherited steps,
 * links the init script into the runlevel directories, then starts the service, only logging a
 * failed start. addRemoveCommands builds the uninstall list in order: stop the service, run the
 * generic Unix commands, then delete each runlevel link. The links and the stop command all derive
 * from getFullStartScriptName.
 */
import com.valbeza.runtime.Exec;
import com.valbeza.util.PropertyList;

import java.util.Vector;

class PicardLinuxPlatform extends PicardUnixPlatform
{

	PicardLinuxPlatform(PropertyList thePropertyList)
	{
		super(thePropertyList);
	}

	protected void install()
	{
		// do generic installation steps
		super.install();

		// create soft links to start scripts
		createLinks();

		// start the appropriate service
		if (!startService()) {
			PicardInstallLogger.debug("Unable to start application");
		}
	}

    protected String getBrowser() {
       return "/usr/bin/netscape";
    }

	protected void addRemoveCommands(Vector v)
	{
		// linux specific commands
		// start stop script
		v.add(getFullStartScriptName() + "\tstop");

		// Now add generic unix commands
		super.addRemoveCommands(v);

		// remove link to start scripts
		v.add("delfile\t/etc/rc.d/rc0.d/K99PBEAgent");
		// Runlevels 0 and 6 use K links and the rest S links, matching exactly the names
		// createLinks makes.
		v.add("delfile\t/etc/rc.d/rc1.d/S99PBEAgent");
		v.add("delfile\t/etc/rc.d/rc2.d/S99PBEAgent");
		v.add("delfile\t/etc/rc.d/rc3.d/S99PBEAgent");
		v.add("delfile\t/etc/rc.d/rc4.d/S99PBEAgent");
		v.add("delfile\t/etc/rc.d/rc5.d/S99PBEAgent");
		v.add("delfile\t/etc/rc.d/rc6.d/K99PBEAgent");
	}

	protected String getFullStartScriptName()
	{
		return "/etc/rc.d/init.d/PBEAgent";
	}
    private void createLinks()
    {
        // Link the start script into each runlevel directory.
        try
        {

        // mkdir -p creates any missing runlevel directory without failing on existing ones, so the
        // ln -s calls have a target.
        Exec.runCommand("mkdir -p /etc/rc.d/rc0.d /etc/rc.d/rc1.d /etc/rc.d/rc2.d /etc/rc.d/rc3.d /etc/rc.d/rc4.d /etc/rc.d/rc5.d /etc/rc.d/rc6.d");
        Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc0.d/K99PBEAgent");
        Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc1.d/S99PBEAgent");
        Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc2.d/S99PBEAgent");
        Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc3.d/S99PBEAgent");
        Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc4.d/S99PBEAgent");
        Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc5.d/S99PBEAgent");
        Exec.runCommand("ln -s " + getFullStartScriptName() + " /etc/rc.d/rc6.d/K99PBEAgent");
        }

        catch(Exception exception)
        {
                // An exception skips the remaining links, but install still goes on to start the
                // service.
                PicardInstallLogger.debug("Error creating soft links:" + exception.getMessage());
        }

    }


}
