/*
 * Builds the end card as a stack of child views from a bid's fields. The cover image and icon come
 * first, then title, description, button and the line under the button. Empty texts and URLs
 * produce no view. Each image is fetched on its own thread and set on the main thread once
 * decoded.
 */
package xyz.synovan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text of NathMediaView's end card: the image and icon, the title and description, and the
 * button with the line under it. align 0 lines them up at the start, any other value centres
 * them. The images are loaded off the main thread.
 */
public class EndCardInfoView extends LinearLayout {

    public EndCardInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bind(String title, String buttonTitle, String buttonDesc, String iconUrl, String imageUrl,
                     String desc, int align) {
        // align 0 gives Gravity.START. Any other value, for example 1, centres the children
        // horizontally; both cases are vertically centred.
        setGravity((align == 0 ? Gravity.START : Gravity.CENTER_HORIZONTAL) | Gravity.CENTER_VERTICAL);
        // Children are appended in call order, so this order fixes the on-screen stacking. bind
        // removes nothing first, so a second call adds a second set of views.
        addImage(imageUrl, 160);
        addImage(iconUrl, 48);
        addText(title, 18, Color.WHITE);
        addText(desc, 14, Color.LTGRAY);
        // The button title falls back to "Open", so the button is always non-empty and always
        // added.
        TextView button = addText(TextUtils.isEmpty(buttonTitle) ? "Open" : buttonTitle, 16, Color.WHITE);
        button.setBackgroundColor(Color.rgb(0, 120, 215));
        int padding = ViewUtils.dpToPx(getContext(), 8);
        // The button gets 16dp of padding on its sides and 8dp on top and bottom.
        button.setPadding(padding * 2, padding, padding * 2, padding);
        addText(buttonDesc, 12, Color.LTGRAY);
    }

    private TextView addText(String text, int sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        // The view is built and returned even when it is not added. Callers can style it without a
        // null check, but an empty text never appears.
        if (!TextUtils.isEmpty(text)) {
            addView(view);
        }
        return view;
    }

    private void addImage(final String url, int sizeDp) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final ImageView view = new ImageView(getContext());
        int size = ViewUtils.dpToPx(getContext(), sizeDp);
        // The view is added at its final square size before the bitmap arrives, so the layout does
        // not shift when the image loads. A failed fetch leaves an empty square.
        addView(view, new LayoutParams(size, size));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageLoader.loadBitmap(url);
                if (bitmap != null) {
                    // ImageLoader.loadBitmap runs on the worker thread. The view is touched only
                    // through post, which runs the update on the thread that owns the view.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }
}
