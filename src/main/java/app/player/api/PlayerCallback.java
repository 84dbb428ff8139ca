/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package app.player.api;

public interface PlayerCallback {
}
