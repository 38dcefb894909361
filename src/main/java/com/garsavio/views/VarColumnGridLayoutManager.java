/*
 * A GridLayoutManager whose column count follows the available width: the constructor converts the
 * minimum column width to pixels once, and every layout pass recomputes the span count before
 * laying out.
 */
package com.garsavio.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class VarColumnGridLayoutManager extends GridLayoutManager {
	private final int columnWidth;

	@Override
	public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
	{
		int width = getWidth();
		// Integer division floors the count, with at least one column: a 1000 px width and 420 px
		// columns give 2 spans.
		int spanCount = Math.max(1, width / columnWidth);
		setSpanCount(spanCount);
		super.onLayoutChildren(recycler, state);
	}

	public VarColumnGridLayoutManager(Context context, float unitSize, int unitType)
	{
		super(context, 1);
		DisplayMetrics screenMetrics = context.getResources().getDisplayMetrics();
		columnWidth = (int)TypedValue.applyDimension(unitType, unitSize, screenMetrics);
	}
}
