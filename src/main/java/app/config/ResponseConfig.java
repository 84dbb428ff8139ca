package app.config;

public class ResponseConfig {
    /**
     * When set, the verify outcome hands the whole server reply to the result page instead of its
     * "data" object.
     */
    public static boolean useFullResponse = false;
}
