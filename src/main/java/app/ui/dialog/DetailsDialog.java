/*
 * Shows a read-only dialog listing an OutputVariable's formatted value and its extra rows in a
 * two-column table. The constructor does all the work: it builds the table, wraps it in a scroll
 * view, adds a centred custom title and shows the dialog at once. Each pair of strings becomes one
 * TableRow through createRow, with the label right-aligned in bold and the value centred.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

import app.R;
import app.resistor.OutputVariable;

public final class DetailsDialog extends AlertDialog.Builder {

    /**
     * The dialog is created and shown inside the constructor, so a caller only has to construct
     * this object.
     */
    public DetailsDialog(final Context context, final OutputVariable data) {
        super(context);

        // Width 0 with weight 1 makes the two cells of every row split the row into equal halves;
        // this one params object is shared by every cell.
        final TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(2, 0, 2, 0);

        final TableLayout tableLayout = new TableLayout(context);
        tableLayout.setStretchAllColumns(true);
        tableLayout.addView(createRow(context, context.getString(R.string.value), data.formatValue(), params));

        final ArrayList<String[]> rows = data.getRows();
        for (final String[] row : rows) {
            // Rows with fewer than two strings are skipped, and any strings after the second are
            // ignored.
            if (row.length >= 2) {
                tableLayout.addView(createRow(context, row[0], row[1], params));
            }
        }

        final ScrollView scrollView = new ScrollView(context);
        scrollView.addView(tableLayout);

        final AppCompatTextView title = new AppCompatTextView(context);
        title.setTextAppearance(context, android.R.style.TextAppearance_DialogWindowTitle);
        title.setText(data.name);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        setCustomTitle(title).setView(scrollView)
                .setPositiveButton(R.string.ok, null)
                .create().show();

    }

    /**
     * Builds one row of two multi-line cells, each capped at five lines, using the caller's shared
     * layout params.
     */
    private TableRow createRow(final Context context, final String first, final String second, final TableRow.LayoutParams params) {

        final TableRow row = new TableRow(context);

        final AppCompatTextView p = new AppCompatTextView(context);
        p.setSingleLine(false);
        p.setMaxLines(5);
        // The colon is added only to a non-empty label, so an empty first string leaves its cell
        // blank.
        p.setText(first.isEmpty() ? first : first + ':');
        p.setGravity(Gravity.END);
        p.setTypeface(null, Typeface.BOLD);
        row.addView(p, params);

        final TextView v = new AppCompatTextView(context);
        v.setSingleLine(false);
        v.setMaxLines(5);
        v.setText(second);
        v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        row.addView(v, params);

        return row;

    }
}
