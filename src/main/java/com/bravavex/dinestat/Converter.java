/*
 * Draws a small inflated layout into a bitmap so that an icon with a count can be used wherever
 * only a Drawable is accepted.
 */
package com.bravavex.dinestat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Converter {
    // Draws the icon with the count as a badge over it (no badge at 0), for a menu item icon.
    public static Drawable convertLayoutToImage(Context context, int count, int drawableId) {
        // Inflated with no parent, so the view is detached and gets no size from a window; it has
        // to be measured and laid out by hand before it can draw.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_badge, null);
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(drawableId);
        TextView tvCount = view.findViewById(R.id.tvCount);
        if (count == 0) {
            tvCount.setVisibility(View.GONE);
        } else {
            tvCount.setText(String.valueOf(count));
        }
        // 48 density-independent pixels become physical pixels; at density 2.0 the square is 96 by
        // 96.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        // Without measure and layout the view keeps zero size and draws nothing into the bitmap.
        view.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
