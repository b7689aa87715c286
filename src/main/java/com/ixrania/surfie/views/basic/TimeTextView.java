package com.ixrania.surfie.views.basic;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;

import com.aldelor.ixrania.R;
import com.ixrania.surfie.utils.CustomTextAppearanceSpan;

@SuppressWarnings("UnusedDeclaration")
public class TimeTextView extends CustomTextView
{
    private final static int SECONDS_IN_MINUTE = 60;
    private final static int MINUTES_IN_HOUR = 60;
    private final static int HOURS_IN_DAY = 24;

    private int mNumberAppearance = 0;
    private int mTextAppearance = 0;

    public TimeTextView(final Context context)
    {
        super(context, true);
    }

    public TimeTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Change the appearance of text words (e.g. "minutes")
     */
    public void setWordsAppearance(int textAppearance)
    {
        mTextAppearance = textAppearance;
    }

    /**
     * Change the appearance of the numbers
     */
    public void setNumbersAppearance(int numbersAppearance)
    {
        mNumberAppearance = numbersAppearance;
    }

    /**
     * Change text's content to given amount of seconds in the format "1d 11h 22m"
     */
    public void setTimeShortFormat(int seconds)
    {
        setTime(seconds, true);
    }

    /**
     * Change text's content to given amount of seconds in the format "1 day 11 hours 22 minutes"
     */
    public void setTimeLongFormat(int seconds)
    {
        setTime(seconds, false);
    }

    /**
     * Change text's content to given amount of seconds in the format "11:22"
     */
    public void setTimeNumberFormat(int seconds)
    {
        // A negative value leaves the current text as it is.
        if (seconds < 0) { return; }

        // Anything below a minute shows the short "less than a minute" string instead of "0:00".
        if (seconds < SECONDS_IN_MINUTE) {
            lessThanAMinute(true); // true indicates short format
            return;
        }

        // For example, 93780 seconds is 1 day, 2 hours and 3 minutes and shows "1:2:03". Hours are
        // not padded; minutes are padded to two digits.
        int days = seconds / (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE);
        int hours = (seconds / (MINUTES_IN_HOUR * SECONDS_IN_MINUTE)) % HOURS_IN_DAY;
        int minutes = (seconds / (SECONDS_IN_MINUTE)) % MINUTES_IN_HOUR;

        StringBuilder timeSB = new StringBuilder();

        if (days > 0) {
            timeSB.append(String.valueOf(days) + ":");
        }

        timeSB.append(String.valueOf(hours) + ":" + String.format("%02d", minutes));

        setText(timeSB.toString());
    }

    /**
     * Change text's content to given clock time (in minutes) in the format "11:22"
     */
    public void setClockTimeNumberFormat(int atWhatTime) {
        if (atWhatTime < 0) { return; }

        // The input is in minutes, not seconds. For example, 1505 is 1 day, 1 hour and 5 minutes
        // and shows "1:1:05".
        int days = atWhatTime / (HOURS_IN_DAY * MINUTES_IN_HOUR);
        int hours = (atWhatTime / (MINUTES_IN_HOUR)) % HOURS_IN_DAY;
        int minutes = atWhatTime % MINUTES_IN_HOUR;

        StringBuilder clockTimeBuilder = new StringBuilder();

        if (days > 0) {
            clockTimeBuilder.append(String.valueOf(days) + ":");
        }

        clockTimeBuilder.append(String.valueOf(hours) + ":" + String.format("%02d", minutes));

        setText(clockTimeBuilder.toString());
    }

    /**
     * Set time in days-hours-minutes format written out.
     *
     * @param totalSeconds time to show, in seconds
     * @param shortText whether to use the short unit names
     */
    private void setTime(int totalSeconds, boolean shortText)
    {
        // A negative value clears the text, unlike the number formats, which keep the old text.
        if (totalSeconds < 0) { setText(""); invalidate(); return; } // cowards way out

        Resources res = getResources();

        int days = totalSeconds / (HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE);
        int hours = (totalSeconds / (MINUTES_IN_HOUR * SECONDS_IN_MINUTE)) % HOURS_IN_DAY;
        int minutes = (totalSeconds / (SECONDS_IN_MINUTE)) % MINUTES_IN_HOUR;

        // Zero is not treated as under a minute: it falls through and shows as 0 minutes.
        if (totalSeconds > 0) {
            if (totalSeconds < SECONDS_IN_MINUTE) {
                lessThanAMinute(shortText);
                return;
            }
        }

        SpannableStringBuilder totalBuilder = new SpannableStringBuilder();

        // days
        if (days > 0) {
            // The short format uses one fixed unit string; the long format picks the plural form
            // for the count.
            String daysString = (shortText ? res.getString(R.string.days_short_format) : res.getQuantityString(R.plurals.days_long_format, days));
            addTimeUnit(days, daysString, totalBuilder);
        }

        // hours
        if (hours > 0) {
            String hoursString = (shortText ? res.getString(R.string.hours_short_format) : res.getQuantityString(R.plurals.hours_long_format, hours));
            addTimeUnit(hours, hoursString, totalBuilder);
        }

        // minutes
        if (minutes >= 0) {
            // only show minutes when no days are shown

            if (days == 0) {
                // Minutes are added even when zero, so 7200 seconds shows 2 hours followed by 0
                // minutes.
                String minutesText = (shortText ? res.getString(R.string.minutes_short_format) : res.getQuantityString(R.plurals.minutes_long_format, minutes));
                addTimeUnit(minutes, minutesText, totalBuilder);
            }
        }

        setText(totalBuilder);
        invalidate();
    }

    /**
     * @param amount amount of the time unit
     * @param unit text of the time unit
     * @param builder to be added to with the pluralized, stylized string
     */
    private void addTimeUnit(int amount, String unit, SpannableStringBuilder builder)
    {
        // The number and the unit string are appended back to back, with no separator inserted
        // here.
        if (amount < 0) { return; }

        SpannableString time = new SpannableString(String.valueOf(amount));

        // An appearance of 0 means none was set, so the number keeps the view's own style.
        if (mNumberAppearance != 0) {
            time.setSpan(new CustomTextAppearanceSpan(getContext(), mNumberAppearance), 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        builder.append(time);

        SpannableString unitFormatted = new SpannableString(unit);

        if (mTextAppearance != 0) {
            unitFormatted.setSpan(new CustomTextAppearanceSpan(getContext(), mTextAppearance), 0, unitFormatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        builder.append(unitFormatted);
    }

    /**
     * When shortText is true the short string is used; otherwise the long one.
     */
    private void lessThanAMinute(boolean shortText)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String lessThanAMinuteString = getResources().getString(shortText ? R.string.time_less_than_a_minute_short_format : R.string.time_less_than_a_minute_long_format);
        builder.append(lessThanAMinuteString);
        
        // The word appearance spans the whole string first; the number appearance is then laid
        // over a single character.
        if (mTextAppearance != 0) {
            builder.setSpan(new CustomTextAppearanceSpan(getContext(), mTextAppearance), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (mNumberAppearance != 0) {
            int numberPosition = 0;
            // Finds the first digit, stopping at the last character.
            while (!Character.isDigit(lessThanAMinuteString.charAt(numberPosition)) && numberPosition < lessThanAMinuteString.length() - 1) {
                ++numberPosition;
            }

            // Only one character gets the number appearance, so a multi-digit number is styled on
            // its first digit only.
            if (numberPosition < builder.length() && Character.isDigit(lessThanAMinuteString.charAt(numberPosition))) {
                builder.setSpan(new CustomTextAppearanceSpan(getContext(), mNumberAppearance), numberPosition, numberPosition + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        setText(builder);
        invalidate();
    }
}
