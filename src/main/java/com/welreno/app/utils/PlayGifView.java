package com.welreno.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource with Movie, scaled to fit the view and centred; it loops while
 * play is true and shows the first frame otherwise.
 */
public class PlayGifView extends View {

    private Movie mMovie;
    private Bitmap mFrame;
    private int mWidth, mHeight;
    private boolean mPlay;
    private long mMovieStart;

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setImageResource(int resId, boolean play) {
        InputStream is = getResources().openRawResource(resId);
        mMovie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Where Movie cannot decode (as under Robolectric), the first frame is shown still.
        mFrame = mMovie == null ? BitmapFactory.decodeResource(getResources(), resId) : null;
        mWidth = mMovie != null ? mMovie.width() : mFrame != null ? mFrame.getWidth() : 0;
        mHeight = mMovie != null ? mMovie.height() : mFrame != null ? mFrame.getHeight() : 0;
        mPlay = play;
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth == 0 || mHeight == 0)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else
            setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mWidth == 0 || mHeight == 0)
            return;
        float scale = Math.min((float) getWidth() / mWidth, (float) getHeight() / mHeight);
        canvas.save();
        canvas.translate((getWidth() - mWidth * scale) / 2, (getHeight() - mHeight * scale) / 2);
        canvas.scale(scale, scale);
        if (mMovie == null) {
            canvas.drawBitmap(mFrame, 0, 0, null);
            canvas.restore();
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0)
            mMovieStart = now;
        int duration = mMovie.duration();
        mMovie.setTime(mPlay && duration > 0 ? (int) ((now - mMovieStart) % duration) : 0);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // A one-frame GIF has no duration and needs no further frames.
        if (mPlay && duration > 0)
            postInvalidateOnAnimation();
    }
}
