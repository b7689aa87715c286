/*
 * A vertical label-over-image tile inflated from device_view, whose text and image come from the
 * android:text and android:src XML attributes of the DeviceView styleable.
 */
package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelor.ixrania.R;

public class DeviceView extends LinearLayout {

    private final TextView mText;
    private final ImageView mImage;

    public DeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.device_view, this);

        setOrientation(VERTICAL);

        mText = findViewById(R.id.text);
        mImage = findViewById(R.id.image);

        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeviceView);

            final String name = a.getString(R.styleable.DeviceView_android_text);
            // The name is not applied in the layout editor preview, where the inflated text is
            // kept.
            if (name != null && !isInEditMode()) {
                mText.setText(name);
            }

            // -1 marks a missing src attribute, in which case the image from the layout is left in
            // place.
            final int image = a.getResourceId(R.styleable.DeviceView_android_src, -1);
            if (-1 != image) {
                mImage.setImageResource(image);
            }

            // The TypedArray must be recycled after the values have been read.
            a.recycle();
        }
    }
}
