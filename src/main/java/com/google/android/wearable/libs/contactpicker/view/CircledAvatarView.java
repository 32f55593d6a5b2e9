/*
 * Round avatar of a contact: a circle filled with the colour set by setCircleColor, showing either
 * a photo cropped to the circle (setImage, which can fade the photo in), or the first letter of
 * the name in the middle of the circle (setNoImage). setImage with a null bitmap leaves only the
 * bare circle, which is how a photo that is still loading looks.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a contact photo or letter inside a coloured circle.
 */
public class CircledAvatarView extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private Bitmap mImage;
    private String mLetter;
    private ValueAnimator mFade;

    public CircledAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(Color.GRAY);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * Shows the bitmap cropped to the circle, fading it in when animate is true; null shows the
     * bare circle.
     */
    public void setImage(Bitmap bitmap, boolean animate) {
        if (mFade != null) {
            mFade.cancel();
            mFade = null;
        }
        mImage = bitmap;
        mLetter = null;
        mImagePaint.setShader(bitmap == null ? null
                : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mImagePaint.setAlpha(255);
        if (bitmap != null && animate) {
            mFade = ValueAnimator.ofInt(0, 255);
            mFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mImagePaint.setAlpha((Integer) animation.getAnimatedValue());
                    invalidate();
                }
            });
            mFade.start();
        }
        invalidate();
    }

    /**
     * Shows the letter, upper-cased, on the circle in place of a photo.
     */
    public void setNoImage(char letter) {
        setImage(null, false);
        mLetter = String.valueOf(letter).toUpperCase();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        final float height = getHeight() - getPaddingTop() - getPaddingBottom();
        final float radius = Math.min(width, height) / 2;
        final float cx = getPaddingLeft() + width / 2;
        final float cy = getPaddingTop() + height / 2;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);

        if (mImage != null) {
            // Centre-crops the bitmap into the circle's square.
            float scale = 2 * radius / Math.min(mImage.getWidth(), mImage.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - mImage.getWidth() * scale / 2,
                    cy - mImage.getHeight() * scale / 2);
            mImagePaint.getShader().setLocalMatrix(mShaderMatrix);
            canvas.drawCircle(cx, cy, radius, mImagePaint);
        } else if (mLetter != null) {
            mTextPaint.setTextSize(radius);
            float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mLetter, cx, baseline, mTextPaint);
        }
    }
}
