package com.valbeza.JExpress.Installer;

/**
 * Names of the installer's properties.
 */
public interface InstallPropertyNames {
}
