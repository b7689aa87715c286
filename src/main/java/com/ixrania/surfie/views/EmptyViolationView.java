/*
 * A TextView for an empty violation category. setTexts picks a random picture for the child's
 * gender and writes a styled category title and a centred message with the child's name formatted
 * in. After the next layout it attaches the picture on the right and a separator below as compound
 * drawables. Name and gender come from the hosting Context, read as IChildDataHolder. The
 * drawables wait for layout because their bounds use getHeight and getWidth, which are zero before
 * the view is laid out.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.interfaces.IChildDataHolder;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;
import com.ixrania.surfie.utils.Logger;

import java.util.Random;

public class EmptyViolationView extends TextView {

	private static final String NEW_LINE = "\n";

	public enum EmptyViolationPicture {
		BOY1, BOY2, GIRL1, GIRL2, UNKNOWN;
	}

	/**
	 * Replaced by setTexts; until then getImage treats UNKNOWN like BOY1 through its default
	 * branch.
	 */
	private EmptyViolationPicture mPicture = EmptyViolationPicture.UNKNOWN;

	public EmptyViolationView(Context context) {
		super(context);
	}

	public void setTexts(String categoryTitle, String text) {
		mPicture = getRandomPicture(getChildGender());
		
		texts(categoryTitle, text);

		final ViewTreeObserver vto = this.getViewTreeObserver();
		// The listener removes itself on its first call, so each setTexts call sets the drawables
		// once.
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						EmptyViolationView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
					else {
						EmptyViolationView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					setCompoundDrawables(null, null, getImage(), getCategorySeparator());
				}
			});
		}
	}

	private void texts(String categoryTitle, String text) {
		Context context = getContext();
		SpannableStringBuilder sb = new SpannableStringBuilder(categoryTitle);
		sb.setSpan(new CustomTextAppearanceSpan(context, R.style.CategoryTitle), 0, sb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(NEW_LINE);
		sb.append(NEW_LINE);
		// text is a String.format pattern with the child name as its only argument, so a literal
		// percent sign in it must be written as %%.
		text = String.format(text, getChildName());
		sb.append(text);
		// The start index is computed after appending, so the alignment and style spans cover only
		// the message; the newline appended afterwards is outside them.
		sb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), sb.length() - text.length(), sb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new CustomTextAppearanceSpan(context, R.style.EmptyViolation), sb.length() - text.length(), sb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(NEW_LINE);
		setText(sb);
	}

	private Drawable getImage() {
		Resources resources = getResources();
		Drawable picture = null;
		int pictureWidth = 0;
		switch (mPicture) {
		case BOY2:
			picture = resources.getDrawable(R.drawable.empty_data_boy02_bottom);
			pictureWidth = resources.getDimensionPixelSize(R.dimen.empty_data_boy02_width);
			break;
		case GIRL1:
			picture = resources.getDrawable(R.drawable.empty_data_girl01_bottom);
			pictureWidth = resources.getDimensionPixelSize(R.dimen.empty_data_girl01_width);
			break;
		case GIRL2:
			picture = resources.getDrawable(R.drawable.empty_data_girl02_bottom);
			pictureWidth = resources.getDimensionPixelSize(R.dimen.empty_data_girl02_width);
			break;
		default: // boy1
			picture = resources.getDrawable(R.drawable.empty_data_boy01_bottom);
			pictureWidth = resources.getDimensionPixelSize(R.dimen.empty_data_boy01_width);
			break;
		}
		// The height is the larger of the view height and the drawable's minimum height, so the
		// picture is at least as tall as the text; the width comes from a per-picture dimension.
		picture.setBounds(0, 0, pictureWidth, Math.max(getHeight(), picture.getMinimumHeight()));
		return picture;
	}

	private String getChildName() {
		String name;
		try {
			name = ((IChildDataHolder) getContext()).getChildName();
		}
		catch (ClassCastException e) {
			Logger.e(getClass().getSimpleName(), getContext().getClass().getSimpleName()
					+ " must implement IChildDataHolder");
			name = CustomString.byGender(R.array.default_your_child_name, Gender.UNKNOWN, getContext());
		}
		return name;

	}

	private Gender getChildGender() {
		return ((IChildDataHolder) getContext()).getChildGender();
	}

	private EmptyViolationPicture getRandomPicture(Gender gender) {
		Random random = new Random();
		// One coin flip picks between each gender's two pictures: GIRL gives GIRL1 or GIRL2, while
		// BOY, NA_AKA_IT and UNKNOWN give BOY1 or BOY2.
		boolean isFirstPicture = random.nextBoolean();
		EmptyViolationPicture picture = null;
		switch (gender) {
		case GIRL:
			picture = isFirstPicture ? EmptyViolationPicture.GIRL1 : EmptyViolationPicture.GIRL2;
			break;
		case BOY:
			picture = isFirstPicture ? EmptyViolationPicture.BOY1 : EmptyViolationPicture.BOY2;
			break;
		case NA_AKA_IT:
			//same as boy or unknown 
		case UNKNOWN:
			picture = isFirstPicture ? EmptyViolationPicture.BOY1 : EmptyViolationPicture.BOY2;
			break;
		default:
			picture = null;
			break;
		}
		return picture;
	}

	private Drawable getCategorySeparator() {
		Drawable separator = getResources().getDrawable(R.drawable.category_separator);
		// The separator is twice the view's width, with its height from tab_view_separator_height.
		separator.setBounds(0, 0, getWidth() * 2, (int) getContext().getResources().getDimension(R.dimen.tab_view_separator_height));
		return separator;
	}
}
