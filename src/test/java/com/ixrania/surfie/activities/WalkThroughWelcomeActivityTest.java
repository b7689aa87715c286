/*
 * Checks the welcome walkthrough's pager: its page count, the parallax offsets of the tagged
 * layers, the page fade while dragging, and back-button stepping. Each test launches the app,
 * jumps to the second page without animation, and idles the main looper so the page layout is
 * settled before measuring.
 */
package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldelor.ixrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The welcome walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class WalkThroughWelcomeActivityTest {

    /** Four pages; a swipe moves the "middle" and "top" views by a quarter and a half of the width; back steps back. */
    @Test
    public void pagesSwipeWithParallaxAndBackStepsBack() throws Exception {
        Activity welcome = launch();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.walk_through_welcome_viewPager);
        // Four pages in the adapter.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        int width = pager.getWidth(), checked = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page's position in page widths: the current page is at 0 and the previous at -1.
            // For example, with a width of 480, a page whose left edge is 480 left of the scroll
            // gives -1.
            float position = (page.getLeft() - pager.getScrollX()) / (float) width;
            if (position == 0 || position == -1) {
                // width / 4 is integer division. With a width of 480 at position -1, the middle
                // layer sits at -120 and the top layer at -240; at position 0 both are 0.
                assertEquals(width / 4 * position, page.findViewWithTag("middle").getTranslationX(), 0.5f);
                assertEquals(width / 2 * position, page.findViewWithTag("top").getTranslationX(), 0.5f);
                if (position == 0) {
                    assertEquals(welcome.getString(R.string.welcome_2_title),
                            ((TextView) page.findViewById(R.id.welcome_page_title_TextView)).getText().toString());
                }
                checked++;
            }
        }
        // Exactly the current and the previous page were measured.
        assertEquals(2, checked);

        // The first back press goes to the previous page instead of leaving; only at page 0 does
        // back finish the activity.
        welcome.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(welcome.isFinishing());
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
    }

    /** A page dragged out beyond one width and back in shows again as it comes in. */
    @Test
    public void pageDraggedOutAndBackInShowsAsItComesIn() throws Exception {
        ViewPager pager = (ViewPager) launch().findViewById(R.id.walk_through_welcome_viewPager);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        int width = pager.getWidth();
        View third = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Finds the page one full width to the right of the scroll, the next page.
            third = pager.getChildAt(i).getLeft() - pager.getScrollX() == width ? pager.getChildAt(i) : third;
        }
        pager.beginFakeDrag();
        // Dragging by half a width moves that page to position 1.5, beyond one width, where it is
        // fully transparent. Dragging back by a whole width brings it to 0.5, where it is fully
        // opaque again.
        pager.fakeDragBy(width / 2f);
        assertEquals(0f, third.getAlpha(), 0f);
        pager.fakeDragBy(-width);
        assertEquals(1f, third.getAlpha(), 0f);
        pager.endFakeDrag();
    }
}
