package app.image.base;

/**
 * Element type returned by ImageSplitter.split; it declares no fields.
 */
public class MediaItem {
}
