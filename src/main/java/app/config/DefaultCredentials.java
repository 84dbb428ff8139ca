/*
 * A globally shared, mutable default code string that any caller can reassign.
 */
package app.config;

public class DefaultCredentials {

    public static String defaultCode = "123456";
}
