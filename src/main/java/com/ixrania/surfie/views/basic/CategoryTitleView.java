package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldelor.ixrania.R;

/**
 * A section title in the look of the dashboard tabs' category titles.
 */
public class CategoryTitleView extends TextView {

	public CategoryTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextAppearance(context, R.style.CategoryTitle);
	}
}
