/*
 * Empty abstract root type with no fields or methods, a common supertype.
 */
package app.base;

public abstract class AppBase {
}
