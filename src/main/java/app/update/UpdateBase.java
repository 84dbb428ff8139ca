/*
 * Empty abstract subtype of AppBase that adds no members of its own.
 */
package app.update;

import app.base.AppBase;

abstract public class UpdateBase extends AppBase {
}
