package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that tells its observer whether the image at its URL was shown or failed.
 */
public class ObserverNetworkImageView extends NetworkImageView {

    /**
     * Receives the outcome of each image load.
     */
    public interface ResponseObserver {
        void onError();

        void onSuccess();
    }

    private ResponseObserver mResponseObserver;
    private Drawable mErrorDrawable;

    public ObserverNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResponseObserver(ResponseObserver observer) {
        mResponseObserver = observer;
    }

    /**
     * The error image is kept as a drawable, so its display on a failed load can be told apart
     * from the default image, which may be the same resource.
     */
    @Override
    public void setErrorImageResId(int errorImage) {
        mErrorDrawable = getResources().getDrawable(errorImage);
        setErrorImageDrawable(mErrorDrawable);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null && drawable == mErrorDrawable && mResponseObserver != null) {
            mResponseObserver.onError();
        }
    }

    /**
     * Only a loaded image arrives as a bitmap, since no default or error bitmap is set.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null && mResponseObserver != null) {
            mResponseObserver.onSuccess();
        }
    }
}
