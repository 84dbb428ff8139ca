package app.logging;

public class VerboseTree extends c.k.a.a {
    /**
     * ctx is not kept; only logger reaches the superclass.
     */
    public VerboseTree(ContextLogger ctx, c.k.a.e_2 logger) {
        super(logger);
    }

    @Override
    public boolean b(int priority, String tag) {
        // No priority or tag is filtered out.
        return true;
    }
}
