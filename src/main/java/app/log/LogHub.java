/*
 * Holds the single process-wide Logger, created when the class loads.
 */
package app.log;

public final class LogHub {
    public static Logger logger;

    static {
        logger = new Logger();
    }
}
