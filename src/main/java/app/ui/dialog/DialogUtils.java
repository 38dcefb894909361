/*
 * Static helpers shared by the dialogs: an about box, hiding the soft keyboard, and factories for
 * spinner adapters, numeric editors and borderless buttons. It also opens the app's store listing
 * and shows a centred long toast. The helpers keep no state, so they can be called in any order
 * from any screen that has a Context or Activity.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import app.R;

@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
public abstract class DialogUtils {

    public static void showAbout(final Context context) {
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_ohm)
                .setTitle(R.string.app_name)
                .setMessage(context.getString(R.string.version, "2.4") + context.getString(R.string.made_by))
                .setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.rate, (DialogInterface dialog, int which) -> {
                    // The Rate button opens the store listing first and then closes the about box.
                    openStore(context);
                    dialog.dismiss();
                }).show();
    }

    // Hides the soft keyboard for the activity's focused view and then clears that view's focus.
    public static void hideKeyboard(final Activity ctx) {

        View v = ctx.getCurrentFocus();
        if (v == null) {
            // With nothing focused, a fresh unattached view stands in, so the window token and
            // clearFocus calls below still have a view to act on.
            v = new View(ctx);
        }

        final InputMethodManager m = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m != null) {
            m.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        v.clearFocus();

    }

    // The adapter is raw, so any objects can be passed; each item shows the text from its toString
    // in both the closed spinner and the drop-down list.
    public static ArrayAdapter createSpinnerAdapter(final Context ctx, final Object[] values) {

        final ArrayAdapter localAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, values);
        localAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return localAdapter;

    }

    // Builds a single-line editor whose Done action keeps the input in place rather than opening
    // the full-screen extract UI. Focusing it selects all the text, so typing replaces the old
    // value.
    public static AppCompatEditText createEditor(final Context ctx, final int id) {

        final AppCompatEditText i = new AppCompatEditText(ctx);

        i.setRawInputType(Configuration.KEYBOARD_12KEY);
        i.setSingleLine(true);
        i.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        i.setSelectAllOnFocus(true);
        i.setId(id);

        return i;

    }

    public static AppCompatButton createButton(final Context ctx,
                                             final String text,
                                             final int id,
                                             final View.OnClickListener listener) {

        // Uses the borderless button style. Bold text without forced capitals keeps unit labels in
        // the case the caller gives.
        final AppCompatButton b = new AppCompatButton(ctx, null, android.R.attr.borderlessButtonStyle);
        b.setText(text);
        b.setId(id);
        b.setTypeface(null, Typeface.BOLD);
        b.setAllCaps(false);
        b.setOnClickListener(listener);

        return b;

    }

    @SuppressWarnings("WeakerAccess")
    public static void openStore(final Context ctx) {

        final String name = ctx.getPackageName();

        try {

            // Tries the market: URI first. The flags keep the store out of this app's back stack
            // and open it as a separate document task.
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + name))
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));

        } catch (final ActivityNotFoundException e) {

            // If no app handles the market: URI, the web page is tried instead. If that also
            // fails, the exception is swallowed and nothing is shown.
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + name)));
            } catch (final ActivityNotFoundException ignored) {
                // ignored
            }

        }
    }

    public static void showToast(final Context ctx, @Nullable final String value) {

        // A null message falls back to the generic error string, so a toast is always shown.
        final Toast t = Toast.makeText(ctx, value != null ? value : ctx.getString(R.string.error), Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();

    }

}
