/*
 * Fills the parent with a vertical placeholder for a tab that has no data. setData joins a title
 * and a subtitle into one text with two line breaks between them, styles each part with its own
 * appearance span, and shows one of three pictures.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;

public class EmptyTabView extends LinearLayout {

	private static final String NEW_LINE = "\n";
	
	public enum EmptyTabPicture {
		BUS, KIDS_ON_CARPET, KIDS_AT_TABLE;
	}

	public EmptyTabView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		inflate(context, R.layout.empty_tab_view, this);
	}

	public void setData(String title, String subTitle, EmptyTabPicture pictureRes) {
		SpannableStringBuilder sb = new SpannableStringBuilder(title);
		// Example: title "Hi" and subtitle "None" build "Hi\n\nNone" of length 8; the title span
		// covers 0..2 and the subtitle span 4..8.
		sb.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.EmptyTabTitle), 0, title.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(NEW_LINE);
		sb.append(NEW_LINE);
		sb.append(subTitle);
		sb.setSpan(new CustomTextAppearanceSpan(getContext(), R.style.EmptyTabMessage), sb.length() - subTitle.length(),
				sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(sb);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageResource(getResId(pictureRes));
	}

	private int getResId(EmptyTabPicture pictureRes) {
		// BUS and any value not listed fall to the bus picture.
		switch (pictureRes) {
		case KIDS_ON_CARPET:
			return R.drawable.empty_data_kids1;
		case KIDS_AT_TABLE:
			return R.drawable.empty_data_kids2;
		default:
			return R.drawable.empty_data_bus1;
		}
	}
}
