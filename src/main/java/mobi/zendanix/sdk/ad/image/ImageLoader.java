/*
 * A main-thread cache in front of ad images: a hit goes to the callback at once, and a miss starts
 * an ImageLoadTask that fills the cache later. Entries are never removed, so an image is fetched
 * at most once after it lands.
 */
package mobi.zendanix.sdk.ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads ad images by URL. A loaded or preloaded image is kept and not fetched again.
 */
public class ImageLoader {

    /**
     * Touched on the main thread only: ImageLoadTask fills it in onPostExecute.
     */
    static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static void load(Context context, String url, ImageLoadTask.ImageCallback callback) {
        // A hit calls the callback synchronously, before load returns, while a miss calls it later
        // from onPostExecute; callers must cope with either timing.
        Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            new ImageLoadTask(context, url, callback).execute();
        } else if (callback != null) {
            callback.onImageLoaded(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    public static void loadImage(Context context, String url, ImageLoadTask.ImageCallback callback) {
        load(context, url, callback);
    }

    public static void preloadImage(Context context, String url) {
        // A null callback only warms the cache.
        load(context, url, null);
    }
}
