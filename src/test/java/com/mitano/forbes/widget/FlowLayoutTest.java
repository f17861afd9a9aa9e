/*
 * Lays out three 100×40 views with right and bottom margins of 10 inside a FlowLayout with 5
 * padding and an exact width of 250. It then checks each view's position and the measured height,
 * so the row space left after padding is 240.
 */
package com.mitano.forbes.widget;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Search history chips: left to right with their margins, wrapping to a new row. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void chipsWrapWhenTheRowIsFull() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FlowLayout flow = new FlowLayout(activity);
        // The padding offsets every chip, so the first row starts at 5,5.
        flow.setPadding(5, 5, 5, 5);
        View[] chips = new View[3];
        for (int i = 0; i < chips.length; i++) {
            // As SearchActivity adds them: LinearLayout.LayoutParams with right and bottom margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 40);
            params.setMargins(0, 0, 10, 10);
            chips[i] = new View(activity);
            flow.addView(chips[i], params);
        }
        // AT_MOST lets the height follow the rows instead of filling all 1000.
        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

        assertEquals(5 + 50 + 50 + 5, flow.getMeasuredHeight()); // two rows of 40 + 10
        assertEquals(5, chips[0].getLeft());
        // Each chip's horizontal step is 5 + 100 + 10 = 115.
        assertEquals(115, chips[1].getLeft());
        assertEquals(5, chips[1].getTop());
        assertEquals(5, chips[2].getLeft()); // 225 + 110 > 240: next row
        // The second row starts at 5 + 40 + 10 = 55.
        assertEquals(55, chips[2].getTop());
        assertEquals(100, chips[2].getWidth());
    }
}
