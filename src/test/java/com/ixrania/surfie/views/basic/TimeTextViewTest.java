/*
 * Runs six second counts through the long, short and number formats of TimeTextView and collects
 * each text, then adds one clock-format value and compares the whole list at once.
 */
package com.ixrania.surfie.views.basic;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeTextViewTest {

    /** Seconds as words, as short units and as a clock; under a minute, zero, a day and a negative value. */
    @Test
    public void timeFormats() {
        TimeTextView view = new TimeTextView(RuntimeEnvironment.getApplication());
        List<String> shown = new ArrayList<>();
        // 93780 is 86400 + 7200 + 180, one day, two hours and three minutes; the day forms drop
        // the minutes and end with a space. 7200 is 2 h 0 min, and -1 gives empty text in all
        // three formats.
        for (int seconds : new int[] {0, 30, 60, 7200, 93780, -1}) {
            view.setTimeLongFormat(seconds);
            shown.add(view.getText().toString());
            view.setTimeShortFormat(seconds);
            shown.add(view.getText().toString());
            view.setTimeNumberFormat(seconds);
            shown.add(view.getText().toString());
        }
        view.setClockTimeNumberFormat(1505);
        shown.add(view.getText().toString());
        assertEquals(Arrays.asList("0 minutes", "0m", "<1m", "less than 1 minute", "<1m", "<1m", "1 minute", "1m", "0:01",
                "2 hours 0 minutes", "2h 0m", "2:00", "1 day 2 hours ", "1d 2h ", "1:2:03", "", "", "", "1:1:05"), shown);
    }
}
