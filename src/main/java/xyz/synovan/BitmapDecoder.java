/*
 * Turns a Base64 string into a drawable by decoding the text to bytes, decoding those bytes as an
 * image and wrapping the bitmap with the given resources.
 */
package xyz.synovan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

public final class BitmapDecoder {

    public static Drawable decodeBase64Drawable(Resources res, String input) {
        byte[] decoded = Base64.decode(input, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        return new BitmapDrawable(res, bitmap);
    }

}
