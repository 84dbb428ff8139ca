package app.logging;

import android.util.Log;

public class WarningTree extends c.k.a.c_2 {
    /**
     * ctx is not kept; only logger reaches the superclass.
     */
    public WarningTree(ContextLogger ctx, c.k.a.e_2 logger) {
        super(logger);
    }

    @Override
    public boolean b(int priority, String tag) {
        // INFO and above pass; VERBOSE and DEBUG are dropped.
        return priority >= Log.INFO;
    }
}
