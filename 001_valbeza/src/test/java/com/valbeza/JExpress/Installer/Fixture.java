package com.valbeza.JExpress.Installer;

import com.valbeza.ui.WizardPanel;
import com.valbeza.util.PropertyList;

import java.io.File;
import java.nio.file.Files;

/** Install packages and engines for the tests. */
public class Fixture {

    /** A package in a new directory: jex.control, license.txt, and files/GROUP/GROUP.txt for each group. */
    public static File makePackage(String... groups) throws Exception {
        File dir = Files.createTempDirectory("package").toFile();
        Files.writeString(new File(dir, "jex.control").toPath(), "packageName=Test Product\nautoupdateNever=true\n");
        Files.writeString(new File(dir, "license.txt").toPath(), "the license");
        for (String group : groups) {
            // mkdirs, since files/GROUP is two levels deep.
            new File(dir, "files/" + group).mkdirs();
            Files.writeString(new File(dir, "files/" + group + "/" + group + ".txt").toPath(), group);
        }
        return dir;
    }

    /** An engine on an empty package, with these properties. */
    public static JExpressInstaller engine(PropertyList properties) throws Exception {
        // With no groups, the package holds only jex.control and license.txt.
        return new JExpressInstaller(makePackage(), properties);
    }

    /**
     * Show the page that the panel manager stands on, with no window, as the wizard does, and
     * go on while the pages move on by themselves; returns the page it stops on.
     */
    public static WizardPanel walk(JExpressInstaller engine, Object panelManager, String page) {
        // The manager is set on the engine first, because walk asks it for each page.
        engine.panelManager = panelManager;
        engine.walk(page);
        return engine.current;
    }

    /** Press Next: the page is left when it is ok; returns the page the wizard stops on. */
    public static WizardPanel next(JExpressInstaller engine) {
        // A page that is not ok stays current, as on the wizard's Next button.
        if (engine.current.isOk()) {
            engine.walk(engine.leave());
        }
        return engine.current;
    }

    /** Run java with this JVM's classpath in the directory; returns the process's output. */
    public static Process java(File directory, String... args) throws Exception {
        // Three more slots for java, -cp and the classpath, so the child finds the same classes as
        // this JVM.
        String[] command = new String[args.length + 3];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, command, 3, args.length);
        // Error output is merged into the one stream the caller reads.
        return new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
    }
}
