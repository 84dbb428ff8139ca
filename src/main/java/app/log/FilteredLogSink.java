package app.log;

public interface FilteredLogSink {
    void log(int i, String str, String str2);

    /**
     * Logger calls log only when this returns true for the level and tag.
     */
    boolean isLoggable(int i, String str);
}
