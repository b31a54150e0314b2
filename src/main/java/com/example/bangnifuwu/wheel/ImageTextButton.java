/*
 * Button that draws its bitmap horizontally centred at the top edge, then lets the stock Button
 * draw its text on a canvas shifted downward, so the label sits below the icon.
 */
package com.example.bangnifuwu.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.example.bangnifuwu.R;

/**
 * 图片在上文字在下的按钮
 */
@SuppressLint("DrawAllocation")
public class ImageTextButton extends Button {
    private final String namespace = "http://www.javaeye.com/custom";
    private Bitmap bitmap;
    private int resourceId = 0;
    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setClickable(true);
        // Reads the "icon" resource reference from the custom namespace, falling back to
        // R.drawable.avatar when the layout omits it.
        resourceId = attrs.getAttributeResourceValue(namespace, "icon", R.drawable.avatar);
        bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        this.setTextSize(12);
    }

    protected void onDraw(Canvas canvas) {
        // Halving with >>1 centres the bitmap, e.g. width 100 and bitmap 40 give x = 30.
        canvas.drawBitmap(bitmap, (this.getMeasuredWidth() - bitmap.getWidth())>>1, 0, null);

        // Shifts the origin down by half the height minus the text size in pixels before
        // super.onDraw, which pushes the text below the icon.
        canvas.translate(0, (this.getMeasuredHeight()>>1) - (int) this.getTextSize());

        super.onDraw(canvas);

    }

    public void setIcon(Bitmap b) {
        bitmap = b;
        this.invalidate();
    }

    public void setIcon(int id) {
        bitmap = BitmapFactory.decodeResource(getResources(), id);
        this.invalidate();
    }
}
