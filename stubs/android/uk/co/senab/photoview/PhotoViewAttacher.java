// Stand-in for the PhotoView library (outside code no registry serves): reports taps on and off the photo; no zoom.
package uk.co.senab.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {

    private ImageView mImageView;
    private OnPhotoTapListener mListener;
    private float mX = Float.NaN;
    private float mY = Float.NaN;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /**
     * Leaves the ImageView's scale type as it was, unlike the library's attacher, which switches
     * the view to ScaleType.MATRIX.
     */
    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mX = event.getX();
                    mY = event.getY();
                }
                return false;
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mListener = listener;
    }

    /**
     * Call after the drawable changes.
     */
    public void update() {
        mImageView.requestLayout();
        mImageView.invalidate();
    }

    /**
     * x and y are fractions of the shown photo. A click with no touch position counts as a tap on its centre.
     */
    private void onTap() {
        Drawable d = mImageView.getDrawable();
        float x = mX;
        float y = mY;
        mX = Float.NaN;
        mY = Float.NaN;
        if (mListener == null) {
            return;
        }
        if (d == null) {
            mListener.onOutsidePhotoTap();
            return;
        }
        if (Float.isNaN(x)) {
            mListener.onPhotoTap(mImageView, 0.5f, 0.5f);
            return;
        }
        RectF rect;
        if (d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mImageView.getImageMatrix().mapRect(rect);
            rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        } else {
            rect = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        }
        if (rect.contains(x, y)) {
            mListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            mListener.onOutsidePhotoTap();
        }
    }
}
