package com.mitano.forbes.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.forbes.R;
import com.mitano.forbes.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Small steps the tests of this area share: start a screen, tap, type into the comment box, read rows. */
final class Screens {

    private Screens() {
    }

    static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the view, then runs what the tap posted (ButterKnife re-enables clicks through a post). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** The row at the position of a list once it is there. */
    static View row(View parent, int recyclerId, int position) throws InterruptedException {
        RecyclerView list = parent.findViewById(recyclerId);
        TestServer.idleUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    static View row(Activity activity, int recyclerId, int position) throws InterruptedException {
        return row(activity.getWindow().getDecorView(), recyclerId, position);
    }

    /** The row now drawn at the position, or null. */
    static View at(Activity activity, int recyclerId, int position) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getChildAt(position);
    }

    static int rows(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The screen the activity started last, checked to be of the class. */
    static Intent next(Activity activity, Class<?> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Types the text into the comment box now showing and taps send. */
    static Dialog send(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText(text);
        tap(dialog.findViewById(R.id.btn_send));
        return dialog;
    }

    /** Taps an item of the more menu of a comment now showing. */
    static void menu(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int icon(Activity activity, int id) {
        return icon(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
