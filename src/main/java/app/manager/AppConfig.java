/*
 * Holds two compile-time flags, both set to true.
 */
package app.manager;

public class AppConfig {
    public final static boolean ENABLED = true;

    public final static boolean DEBUG = true;
}
