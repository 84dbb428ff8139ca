/*
 * Empty class: it declares no fields, constructors or methods.
 */
package app.camera.cache;

public class InstallPlaceholder {
}
