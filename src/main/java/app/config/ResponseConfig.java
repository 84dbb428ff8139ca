package app.config;

/**
 * When set, the verify web page gets the whole server reply instead of its "data" object.
 */
public class ResponseConfig {
    public static boolean useFullResponse = false;
}
