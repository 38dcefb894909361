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

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.G_2;

import java.util.ArrayList;

import app.R;
import app.resistor.OutputVariable;

public final class DetailsDialog extends c_2.a_2 {

    public DetailsDialog(final Context context, final OutputVariable data) {
        super(context);

        // Zero width with weight 1 splits each row evenly between its two cells, and the 2-pixel
        // side margins keep the columns apart. One params object is shared by every cell.
        final TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(2, 0, 2, 0);

        final TableLayout tableLayout = new TableLayout(context);
        tableLayout.setStretchAllColumns(true);
        // The formatted value always comes first, ahead of the extra rows.
        tableLayout.addView(createRow(context, context.getString(R.string.value), data.formatValue(), params));

        final ArrayList<String[]> rows = data.getRows();
        for (final String[] row : rows) {
            // Rows with fewer than two entries are skipped and anything past the second is
            // ignored, so every row fills exactly the label and value cells.
            if (row.length >= 2) {
                tableLayout.addView(createRow(context, row[0], row[1], params));
            }
        }

        final ScrollView scrollView = new ScrollView(context);
        scrollView.addView(tableLayout);

        final G_2 title = new G_2(context);
        title.setTextAppearance(context, android.R.style.TextAppearance_DialogWindowTitle);
        title.setText(data.name);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        d(title).o(scrollView)
                .k(R.string.ok, null)
                .a().show();

    }

    private TableRow createRow(final Context context, final String first, final String second, final TableRow.LayoutParams params) {

        final TableRow row = new TableRow(context);

        final G_2 p = new G_2(context);
        p.setSingleLine(false);
        p.setMaxLines(5);
        // An empty label stays empty instead of showing a lone colon.
        p.setText(first.isEmpty() ? first : first + ':');
        p.setGravity(Gravity.END);
        p.setTypeface(null, Typeface.BOLD);
        row.addView(p, params);

        final TextView v = new G_2(context);
        v.setSingleLine(false);
        v.setMaxLines(5);
        v.setText(second);
        v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        row.addView(v, params);

        return row;

    }
}
