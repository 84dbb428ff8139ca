/*
 * Single-method contract that turns a float value into a String.
 */
package app.ui.motion;

public interface ValueFormatter {

	String format(float value);

}
