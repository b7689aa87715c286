package com.ixrania.surfie.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

/**
 * A TextAppearanceSpan whose style may name a font file of assets/fonts/ as its
 * android:fontFamily (e.g. "DejaVuSans-Bold.ttf"); other families work as in the framework.
 */
public class CustomTextAppearanceSpan extends TextAppearanceSpan {
	private final AssetManager mAssets;

	public CustomTextAppearanceSpan(Context context, int appearance) {
		super(context, appearance);
		mAssets = context.getAssets();
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		super.updateMeasureState(paint);
		String family = getFamily();
		if (family != null && (family.endsWith(".ttf") || family.endsWith(".otf"))) {
			Typeface font = TypefaceCache.get(mAssets, "fonts/" + family);
			if (font != null) {
				paint.setTypeface(Typeface.create(font, getTextStyle()));
			}
		}
	}
}
