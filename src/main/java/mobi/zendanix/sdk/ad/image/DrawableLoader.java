/*
 * Reads an image shipped under res/ beside this class as a class-path stream and wraps it in a
 * drawable without Resources.
 */
package mobi.zendanix.sdk.ad.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Reads the SDK's own images, which ship on the class path beside this class under res/.
 */
public class DrawableLoader {

    @SuppressWarnings("deprecation")
    public static BitmapDrawable getBitmapDrawable(String name) {
        return new BitmapDrawable(DrawableLoader.class.getResourceAsStream("res/" + name));
    }
}
