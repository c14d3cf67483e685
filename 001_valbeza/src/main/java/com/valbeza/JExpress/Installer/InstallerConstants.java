package com.valbeza.JExpress.Installer;

/**
 * Constants of the installer.
 */
public interface InstallerConstants {
}
