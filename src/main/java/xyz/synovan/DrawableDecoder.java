/*
 * Turns Base64 text into a Drawable by decoding the bytes as a bitmap and wrapping it with the
 * given resources.
 */
package xyz.synovan;

public final class DrawableDecoder {
  public static android.graphics.drawable.Drawable decodeDrawable(android.content.res.Resources res, String data) {
    byte[] decodedData = android.util.Base64.decode(data, 0);
    // If the bytes are not a decodable image, BitmapFactory returns null and the drawable wraps a
    // null bitmap.
    android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(decodedData, 0, decodedData.length);
    return new android.graphics.drawable.BitmapDrawable(res, bitmap);
  }
}
