package com.valbeza.JExpress.Updater;

/**
 * Names of the updater's properties.
 */
public interface UpdatePropertyNames {
}
