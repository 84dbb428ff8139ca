package app.logging;

import android.content.Context;

import app.logging2.LoggerSetup;

/**
 * All setup comes from LoggerSetup with the given Context.
 */
public class ContextLogger extends LoggerSetup {
    public ContextLogger(Context context) {
	    super(context);
    }
}
