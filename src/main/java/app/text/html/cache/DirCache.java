package app.text.html.cache;

import java.io.File;

/**
 * Cache folders for rendered texts, set once by the first screen that finds a cache dir.
 */
public final class DirCache {
    public static File cacheDir;
    public static File primaryDir;
    public static File secondaryDir;
}
