/*
 * Wraps an Android Context by handing it unchanged to LoggerSetup's constructor.
 */
package app.logging;

import android.content.Context;

public class ContextLogger extends LoggerSetup {
    public ContextLogger(Context context) {
	    super(context);
    }
}
