package com.valbeza.JExpress;

/**
 * Constants shared by the JExpress installer and its custom classes.
 */
public interface JExpressConstants {
}
