/*
 * Holds global logging switches: enabled starts true and level defaults to 0.
 */
package app.logging;

public class LogConfig {
    public static boolean enabled = true;

    public static int level;
}
