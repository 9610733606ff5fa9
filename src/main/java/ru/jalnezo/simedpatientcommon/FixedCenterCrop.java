package ru.jalnezo.simedpatientcommon;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Фон, обрезанный по центру так же, как centerCrop, но по высоте экрана, а не по высоте view:
 * когда клавиатура сжимает разметку, картинка не масштабируется заново и не прыгает.
 */
public class FixedCenterCrop extends AppCompatImageView {

    public FixedCenterCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            int width = r - l;
            int height = getResources().getDisplayMetrics().heightPixels;
            float scale = Math.max((float) width / drawable.getIntrinsicWidth(),
                    (float) height / drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f,
                    (height - drawable.getIntrinsicHeight() * scale) / 2f);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
