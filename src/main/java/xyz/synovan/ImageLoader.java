package xyz.synovan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts the image assets of native ads into their views, and fetches images by URL.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * The image's drawable goes into the view when it is an ImageView; an image without a drawable
     * is set by its uri. A null image or a view of another type is left alone.
     */
    public static void load(NativeAd.Image image, View view) {
        if (image == null || !(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        Drawable drawable = image.getDrawable();
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else if (image.getUri() != null) {
            imageView.setImageURI(image.getUri());
        }
    }

    /**
     * Downloads and decodes the image on the calling thread; null when that fails.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The image at url goes into the view when it is an ImageView, fetched off the main thread and
     * set on it. A null url, a failed fetch or a view of another type leaves the view alone.
     */
    public static void load(final String url, View view) {
        if (url == null || !(view instanceof ImageView)) {
            return;
        }
        final ImageView imageView = (ImageView) view;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                if (bitmap != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }
}
