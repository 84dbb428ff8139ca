package app.image.base;

import android.graphics.Point;

import java.util.List;

/**
 * Element type returned by ImageSplitter.split: one decoded code, its text and its corner points
 * (top-left, top-right, bottom-right, bottom-left) in the source bitmap.
 */
public class MediaItem {
    public String text;
    public List<Point> points;
}
