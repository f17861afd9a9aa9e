package com.mitano.forbes.content;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.library.activity.BasicActivity;
import com.mitano.forbes.activity.PublishSuccessActivity;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Taps on a screen and the rows of its RecyclerViews, laid out the way the screen shows them. */
final class Ui {

    /** The intent a screen's own open(..) helper builds, started from a plain host screen. */
    static Intent opened(Consumer<BasicActivity> open) {
        BasicActivity host = Robolectric.buildActivity(PublishSuccessActivity.class).setup().get();
        open.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    /** The screen an intent names, or null. */
    static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A tap; idling lets ButterKnife's click debouncing take the next tap. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The view of the row at position. */
    static View at(RecyclerView list, int position) {
        layOutAll(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row showing text (in any of its TextViews). */
    static View withText(RecyclerView list, String text) {
        layOutAll(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows " + text);
        return null;
    }

    /** Lays the list out tall enough to bind every row. */
    private static void layOutAll(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
