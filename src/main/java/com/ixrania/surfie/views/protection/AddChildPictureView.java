/*
 * Shows the child's picture as a circle with a whitened strip at the bottom, plus texts that
 * prompt either to add or to change a picture. A file path is decoded at the picture's display
 * size on a background task, and both that result and the gender defaults go through a second
 * background task that crops, blends and masks the bitmap. On the UI thread, the first result is
 * set directly and later ones cross-fade from the previous image.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.utils.BitmapUtils;

public class AddChildPictureView extends RelativeLayout {

    private final ImageView mPicture;

    public AddChildPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.add_child_picture_view, this);

        mPicture = findViewById(R.id.app_picture_image);
    }

    public void setDefaultPicture(Gender gender) {
        // Only BOY and GIRL load a default image; any other gender leaves the picture and texts
        // unchanged.
        switch (gender) {
            case BOY:
                updatePicture(BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_boy));
                updateTexts(true);
                break;

            case GIRL:
                updatePicture(BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_girl));
                updateTexts(true);
                break;
        }
    }

    /**
     * The texts switch to the change prompt right away, while the decoded picture only appears
     * after both background tasks finish.
     */
    public void setPicture(String filePath) {
        new SetPictureTask().execute(filePath);
        updateTexts(false);
    }

    private void updatePicture(Bitmap picture) {
        new UpdatePictureTask().execute(picture);
    }

    private class UpdatePictureTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(final Bitmap... pictures) {

            // The picture is cut to a centered square, the whitener bitmap is blended along its
            // bottom edge, and then everything outside a centered circle is masked away.
            return BitmapUtils.maskToCenteredCircle(
                    BitmapUtils.simpleBlendAlignBottom(
                            BitmapUtils.centerSquare(pictures[0]),
                            BitmapFactory.decodeResource(getResources(), R.drawable.add_picture_text_whitener)));
        }

        @Override
        protected void onPostExecute(final Bitmap result) {

            // With no drawable yet there is nothing to fade from, so the bitmap is set directly.
            if (mPicture.getDrawable() == null) {
                mPicture.setImageBitmap(result);
            }
            else {

                Drawable oldDrawable = mPicture.getDrawable();
                // When a previous fade is still in place, its getCurrent result becomes the start
                // layer of the new transition.
                if (oldDrawable instanceof TransitionDrawable) {
                    oldDrawable = ((TransitionDrawable)oldDrawable).getCurrent();
                }
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{oldDrawable, new BitmapDrawable(getResources(), result)});
                mPicture.setImageDrawable(td);
                td.startTransition(120);
                // After the 120 ms fade, the transition is replaced by the plain bitmap so the
                // ImageView no longer holds the two-layer drawable.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPicture.setImageBitmap(result);
                    }
                }, 120);
            }
        }
    }

    private void updateTexts(boolean showAddPrompt) {
        // true shows the add text and plus sign and hides the change text; false does the reverse.
        findViewById(R.id.add_picture_text).setVisibility(showAddPrompt ? VISIBLE : GONE);
        findViewById(R.id.add_picture_plus).setVisibility(showAddPrompt ? VISIBLE : GONE);
        findViewById(R.id.change_picture_text).setVisibility(showAddPrompt ? GONE : VISIBLE);
    }

    private class SetPictureTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(final String... filePaths) {

            // The target side comes from the picture-size dimension in pixels, so the file is
            // decoded with sampling close to a square of that size instead of at full resolution.
            final int side = (int)getResources().getDimension(R.dimen.add_protection_add_picture_size);
            return BitmapUtils.decodeSampledBitmapFromFile(filePaths[0], side, side);
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            updatePicture(result);
        }
    }
}
