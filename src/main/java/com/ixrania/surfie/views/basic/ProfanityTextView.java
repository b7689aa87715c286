package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.responseentities.ProfanityResponseEntity;

/**
 * The text of a social violation with its profane parts marked in the profanity colour.
 */
public class ProfanityTextView extends TextView {

	private static final int TRUNCATED_LINES = 3;

	public ProfanityTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param text the violation text; null shows nothing
	 * @param profanities the marked ranges of the text; may be null
	 * @param truncate true shows the first lines only (list cards), false the whole text (dialog)
	 */
	public void setText(String text, ProfanityResponseEntity[] profanities, boolean truncate) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		if (profanities != null) {
			int color = getResources().getColor(R.color.profanity);
			for (ProfanityResponseEntity profanity : profanities) {
				int start = Math.max(0, profanity.getStart());
				int end = Math.min(spannable.length(), profanity.getEnd());
				if (start < end) {
					spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		setMaxLines(truncate ? TRUNCATED_LINES : Integer.MAX_VALUE);
		setEllipsize(truncate ? TextUtils.TruncateAt.END : null);
		setText(spannable);
	}
}
