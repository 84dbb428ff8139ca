/*
 * Contract for extracting a list of decoded media items from one bitmap.
 */
package app.image.base;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public abstract class ImageSplitter {

    public abstract List<MediaItem> split(Context context, Bitmap src);
}
