/*
 * Prints tagged messages to standard output; debug forwards to log with identical formatting.
 */
package app.log;

public class DebugLog {

    public static void log(String tag, String msg) {
        System.out.println("ACME_LOG" + "_" + tag + " : " + msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }
}
