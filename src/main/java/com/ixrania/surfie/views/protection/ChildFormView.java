package com.ixrania.surfie.views.protection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.aldelor.ixrania.R;

/**
 * The child form (picture, name, birthday, gender and the next button), scrollable so the
 * keyboard does not hide the button.
 */
public class ChildFormView extends ScrollView {

    /**
     * @param container the view this form will be attached to, or null; the form's layout
     *                  parameters are resolved against it.
     */
    public ChildFormView(Context context, ViewGroup container) {
        super(context);

        setFillViewport(true);

        addView(LayoutInflater.from(context).inflate(R.layout.child_form_view, container, false));
    }
}
