/*
 * A globally shared retry limit, three unless it is reassigned at runtime.
 */
package app.config;

public class RetryConfig {
    public static int maxRetries = 3;
}
