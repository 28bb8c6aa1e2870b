/*
 * An AsyncTask that downloads one image URL with a plain GET on a worker thread and decodes it
 * there. Then, on the main thread, it stores the bitmap in ImageLoader's shared cache and passes a
 * drawable to the optional callback. ImageLoader.load starts it when the cache has no entry for
 * the URL.
 */
package mobi.zendanix.sdk.ad.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.android.log.Logger;

/**
 * Fetches one image URL in the background, keeps it in ImageLoader's cache and hands it to the
 * callback on the main thread. A failed fetch does not call the callback.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    public interface ImageCallback {
        void onImageLoaded(Drawable drawable);
    }

    private Context context;
    private String url;
    private ImageCallback callback;

    public ImageLoadTask(Context context, String url, ImageCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                byte[] data = ZendaNixSDK.readAll(connection.getInputStream());
                // decodeByteArray returns null for bytes that are not an image, which leads to the
                // same no-callback path as a failed fetch.
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } finally {
                connection.disconnect();
            }
        } catch (Exception ex) {
            Logger.e(ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // The cache is filled here rather than in doInBackground, which keeps every access to
            // the HashMap on the main thread.
            ImageLoader.cache.put(url, bitmap);
            if (callback != null) {
                callback.onImageLoaded(new BitmapDrawable(context.getResources(), bitmap));
            }
        }
    }
}
