package com.mitano.forbes.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.mitano.forbes.R;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Taps and typing on a screen, and what it shows, for the account tests. */
final class Ui {

    /** Taps a view, then idles the main looper (ButterKnife ignores a second tap until it has run). */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the TipAlertDialog on screen, or null when none shows. */
    static String tipMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.tv_msg);
        return msg == null ? null : msg.getText().toString();
    }

    /** Whether any dialog was shown: every request of these screens starts with a loading dialog. */
    static boolean anyDialog() {
        return ShadowDialog.getLatestDialog() != null;
    }

    private Ui() {
    }
}
