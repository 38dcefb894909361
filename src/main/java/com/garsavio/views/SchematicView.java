/*
 * Draws layers of DrawItem objects in a world coordinate system whose y axis points up, and lets
 * the user pan, pinch-zoom and tap items. Layer 0, drawn last and so on top, is the one
 * setSchematic loads and setSheet replaces; history holds Bounds, with slot 0 accumulating the
 * extents of the items added. Touches go through onTouch to the gesture and scale detectors, which
 * move the visible world rectangle and the scale, and onDraw maps world to screen from those same
 * fields. Taps are hit-tested against every layer and reported to the ValueListener.
 */
package com.garsavio.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.resistor.OutputVariable;
import app.resistor.SeriesTable;
import app.resistor.ValueListener;

import app.schematic.Bounds;
import app.schematic.DrawItem;

public final class SchematicView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * One of four corner buttons drawn over the schematic when scaling is enabled; type picks the
	 * glyph, and the box edges are inclusive pixel coordinates.
	 */
	private static final class SchematicSymbol {
		private static final int Resistor = 0;
		private static final int Battery = 1;
		private static final int CurrentSupply = 2;
		private static final int Connector = 3;

		private int type;
		private float left;
		private float top;
		private float right;
		private float bottom;

		private void draw(Canvas canvas, Paint paint, int selectedIndex)
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(DrawItem.shadowColor);
			canvas.drawRect(left, top, right, bottom, paint);
			paint.setColor(DrawItem.outlineColor);
			// The glyph half-size is a quarter of the shorter box side: a 60 by 40 px box gives 10
			// px.
			float halfHeight = Math.min((right - left), (bottom - top)) * 0.25F;
			float center_x = (right + left) * 0.5F;
			float center_y = (bottom + top) * 0.5F;
			float half_x, half_y;
			switch (type) {
				case Resistor:
					half_x = halfHeight;
					half_y = halfHeight;
					canvas.drawRect(center_x-half_x, center_y-half_y, center_x+half_x, center_y+half_y, paint);
					break;
				
				case Battery:
					// Battery falls through into the CurrentSupply case, so it gets this vertical
					// stroke plus the shared horizontal one.
					canvas.drawLine(center_x, center_y-halfHeight, center_x, center_y+halfHeight, paint);
				case CurrentSupply:
					half_x = halfHeight;
					half_y = 0;
					canvas.drawLine(center_x-half_x, center_y-half_y, center_x+half_x, center_y+half_y, paint);
					break;
				
				case Connector:
					canvas.drawCircle(center_x, center_y, halfHeight, paint);
					// The number appears only for an overlay index above 0; onDraw passes -1 when
					// it is not navigating overlays.
					if (selectedIndex > 0) {
						paint.setStyle(Paint.Style.FILL);
						paint.setTextSize(halfHeight * 1.5F);
						paint.setTextAlign(Paint.Align.CENTER);
						String index = Integer.toString(selectedIndex);
						// Shifting the baseline by half of descent plus ascent centres the digits
						// vertically on the circle.
						center_y -= (paint.descent() + paint.ascent()) * 0.5F;
						canvas.drawText(index, center_x, center_y, paint);
					}
					break;
			}
		}

		private void setShape(int type, float left, float top, float width, float height)
		{
			this.type = type;
			this.left = left;
			this.top = top;
			// Edges are inclusive, hence the minus one: left 1 and width 60 give right 60.
			right = left + width - 1.0F;
			bottom = top + height - 1.0F;
		}
	}

	private final SchematicSymbol[] boxes = {new SchematicSymbol(), new SchematicSymbol(), new SchematicSymbol(), new SchematicSymbol()};
	private final ArrayList<ArrayList<DrawItem>> layers = new ArrayList<>(1);
	/**
	 * Slot 0 is the working Bounds and has to exist at all times; the constructor seeds it, and
	 * reset keeps the same object.
	 */
	private final ArrayList<Bounds> history = new ArrayList<>(2);

	private float scale = 1;
	private int selectedIndex = 0;

	/**
	 * Pan limits (minX to maxX, minY to maxY) and the visible world rectangle (viewX to viewRight,
	 * viewY to viewBottom); fitToBounds sets both, while onScroll and zoomBy move only the visible
	 * rectangle.
	 */
	private float minX = 0;
	private float maxX = 0;
	private float viewX = 0;
	private float viewRight = 0;

	private float minY = 0;
	private float maxY = 0;
	private float viewY = 0;
	private float viewBottom = 0;

	private GestureDetector gestureDetector = null;
	private android.view.ScaleGestureDetector scaleDetector = null;
	private boolean pressed = false;
	/**
	 * Set by the delayed check in onDown and cleared on ACTION_UP or ACTION_CANCEL; onDraw
	 * outlines overlays only while it is set.
	 */
	private boolean longPressed = false;

	/**
	 * The size at the last draw; a change makes onDraw lay out the corner buttons again and refit
	 * the view.
	 */
	private float lastWidth = 0;
	private float lastHeight = 0;

	private ValueListener listener = null;

	private float toWorldX(float coordinateX)
	{
		return (coordinateX - 0)/scale + viewX;
	}

	private float toWorldY(float coordinateY)
	{
		// Screen y grows downward while world y grows upward, hence the flip against the view
		// height.
		return (getHeight() - coordinateY)/scale + viewY;
	}

	/**
	 * A null argument falls back to slot 0. The pan limits are the bounds inset by up to 150 world
	 * units per side, or to the centre when the bounds are smaller, and the scale fits the bounds
	 * plus 50 units of margin, centred. Example: bounds of 400 by 200 in a 900 by 500 px view give
	 * scale min(900/450, 500/250) = 2 and a visible rectangle of 450 by 250 units.
	 */
	private void fitToBounds(@Nullable Bounds bounds)
	{
		if (bounds == null) {
			bounds = history.get(0);
		}
		
		float safeViewX = Math.min(150, 0.5F * bounds.getWidth());
		minX = bounds.minX + safeViewX;
		maxX = bounds.maxX - safeViewX;
		float safeViewY = Math.min(150, 0.5F * bounds.getHeight());
		minY = bounds.minY + safeViewY;
		maxY = bounds.maxY - safeViewY;

		float viewWidth = getWidth();
		float viewHeight = getHeight();
		scale = Math.min(viewWidth/(bounds.getWidth() + 50), viewHeight/(bounds.getHeight() + 50));
		float centerX = 0.5F * (bounds.maxX + bounds.minX);
		safeViewX = 0.5F * viewWidth / scale;
		viewX = centerX - safeViewX;
		viewRight = centerX + safeViewX;
		float centerY = 0.5F * (bounds.maxY + bounds.minY);
		safeViewY = 0.5F * viewHeight / scale;
		viewY = centerY - safeViewY;
		viewBottom = centerY + safeViewY;
		invalidate();
	}

	private void zoomBy(float scaleFactor, @Nullable android.view.ScaleGestureDetector scaler)
	{
		// The new absolute scale is clamped to 0.12 through 5: at scale 2, a factor of 3 gives 6,
		// which is cut to 5.
		scaleFactor *= scale;
		if (scaleFactor < 0.12F) {
			scaleFactor = 0.12F;
		}
		else
		if (scaleFactor > 5.0F) {
			scaleFactor = 5.0F;
		}
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float coordinateX = viewWidth * 0.5F;
		float coordinateY = viewHeight * 0.5F;
		// During a pinch the focus point is the anchor; otherwise the view centre is.
		if (scaler != null && scaler.isInProgress()) {
			coordinateX = scaler.getFocusX();
			coordinateY = scaler.getFocusY();
		}
		// These conversions must run before scale is replaced, because they use the old scale.
		// Each new edge is the anchored world point minus or plus the anchor's pixel distance to
		// that edge, divided by the new scale, so the point stays under the anchor.
		float worldX = toWorldX(coordinateX);
		float worldY = toWorldY(coordinateY);
		viewX = worldX - coordinateX / scaleFactor;
		viewRight = worldX + (viewWidth - coordinateX) / scaleFactor;
		viewY = worldY - (viewHeight - coordinateY) / scaleFactor;
		viewBottom = worldY + coordinateY / scaleFactor;
		scale = scaleFactor;
		invalidate();
	}

	/**
	 * Clears every layer and every history entry except slot 0, which is reset and kept; the -1
	 * index is later clamped to 0 by focusIndex.
	 */
	public final void reset()
	{
		selectedIndex = -1;
		layers.clear();
		Bounds templateBounds = history.get(0);
		templateBounds.reset();
		history.clear();
		history.add(templateBounds);
	}

	/**
	 * Any out-of-range index, whether negative or past the end of history, falls back to slot 0;
	 * the chosen slot's bounds are then fitted.
	 */
	public final void focusIndex(int overlayIndex)
	{
		if (overlayIndex < 0) {
			overlayIndex = 0;
		}
		
		if (overlayIndex >= history.size()) {
			overlayIndex = 0;
		}
		
		selectedIndex = overlayIndex;
		fitToBounds(history.get(overlayIndex));
	}

	/**
	 * The tap detector is created only when there is a listener, and its built-in long press is
	 * turned off because onDown runs its own half-second timer; scaling also enables panning in
	 * onScroll and the corner buttons in onDraw.
	 */
	public void enableInteraction(@Nullable ValueListener listener, boolean enableScaling)
	{
		this.listener = listener;
		if (listener != null) {
			gestureDetector = new GestureDetector(getContext(), this);
			gestureDetector.setIsLongpressEnabled(false);
		}
		if (enableScaling) {
			scaleDetector = new android.view.ScaleGestureDetector(getContext(), this);
		}
		if (scaleDetector != null || gestureDetector != null) {
			setOnTouchListener(this);
		}
	}

	public SchematicView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		// Seeds slot 0, which reset, setSchematic, setSheet and fitToBounds all read.
		history.add(new Bounds(0, 0, 0, 0));
	}

	@Override
	public final boolean onDown(MotionEvent e)
	{
		pressed = true;
		// still pressed after half a second: treat as a long press
		postDelayed(new Runnable() {
			@Override
			public final void run()
			{
				longPressed = pressed;
				invalidate();
			}
		}, 500);
		return false;
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// On the first draw and after any resize, the corner buttons are laid out at 60 by 40 dp
		// and the current slot is refitted, since fitToBounds depends on the view size.
		if (lastWidth != viewWidth || lastHeight != viewHeight) {
			DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
			float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, screenMetrics);
			float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, screenMetrics);
			boxes[0].setShape(0, 1, 1, width, height);
			boxes[1].setShape(1, viewWidth - width, 1, width, height);
			boxes[2].setShape(2, viewWidth - width, viewHeight - height, width, height);
			boxes[3].setShape(3, 1, viewHeight - height, width, height);
			focusIndex(selectedIndex);
			lastWidth = viewWidth;
			lastHeight = viewHeight;
		}
		canvas.drawColor(DrawItem.bgColor);
		
		// Screen position of the world origin: while viewBottom minus viewY equals height/scale,
		// this reduces to height + viewY*scale, which matches toWorldY.
		float coordinateY = (viewHeight + (viewBottom + viewY)*scale) * 0.5F;
		float coordinateX = - viewX * scale;
		int layerCount = layers.size();
		// Layers are drawn from the last down to layer 0, so layer 0 ends up on top.
		for (int layerIndex = layerCount - 1; layerIndex >= 0; --layerIndex) {
			ArrayList<DrawItem> layer = layers.get(layerIndex);
			for (DrawItem item : layer) {
				item.draw(canvas, coordinateX, coordinateY, scale);
			}
		}

		if (scaleDetector == null) {
			return;
		}
		Paint textPaint = new Paint();
		// Badges and outlines apply only with more than two layers; otherwise the corner buttons
		// get -1 and show no number.
		boolean navigating = layers.size() > 2;
		int badge = navigating ? selectedIndex : -1;
		for (SchematicSymbol button : boxes) {
			button.draw(canvas, textPaint, badge);
		}
		if (!navigating || !longPressed) {
			return;
		}
		float worldX = toWorldX(viewWidth * 0.5F);
		// During a long press, outlines each overlay slot whose x range contains the world x at
		// the view centre.
		for (int overlayIndex = 1; overlayIndex < layerCount; ++overlayIndex) {
			Bounds bounds = history.get(overlayIndex);
			if (bounds.minX < worldX && worldX < bounds.maxX) {
				textPaint.setStyle(Paint.Style.STROKE);
				textPaint.setStrokeWidth(1);
				canvas.drawRect(bounds.minX*scale + coordinateX, coordinateY - bounds.maxY*scale,
								bounds.maxX*scale + coordinateX, coordinateY - bounds.minY*scale,
								textPaint);
			}
		}
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wSize;
		int hSize;
		DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
		float idealWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, screenMetrics);
		float idealHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, screenMetrics);
		// EXACTLY takes the given size, AT_MOST takes the smaller of that size and the 100 by 50
		// dp ideal, and UNSPECIFIED takes the ideal.
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			wSize = MeasureSpec.getSize(widthMeasureSpec);
		}
		else
		if (mode == MeasureSpec.AT_MOST) {
			wSize = (int)idealWidth;
			int size = MeasureSpec.getSize(widthMeasureSpec);
			if (size < wSize) {
				wSize = size;
			}
		}
		else {
			wSize = (int)idealWidth;
		}
		mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode == MeasureSpec.EXACTLY) {
			hSize = MeasureSpec.getSize(heightMeasureSpec);
		}
		else
		if (mode == MeasureSpec.AT_MOST) {
			hSize = (int)idealHeight;
			int size = MeasureSpec.getSize(heightMeasureSpec);
			if (size < hSize) {
				hSize = size;
			}
		}
		else {
			hSize = (int)idealHeight;
		}
		setMeasuredDimension(wSize, hSize);
	}

	@Override
	public final boolean onScale(android.view.ScaleGestureDetector detector)
	{
		zoomBy(detector.getScaleFactor(), detector);
		return true;
	}

	@Override
	public final boolean onScaleBegin(android.view.ScaleGestureDetector detector)
	{
		return true;
	}

	@Override
	public final void onScaleEnd(android.view.ScaleGestureDetector detector)
	{
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		float width;
		// Shifts the visible rectangle by the finger distance in world units while keeping its
		// size, then clamps it so viewX stays at or below maxX and viewRight at or above minX; y
		// is subtracted because world y grows upward.
		if (scaleDetector != null) {
			width = viewRight - viewX;
			viewX += distanceX / scale;
			viewRight = viewX + width;
			if (viewX > maxX) {
				viewX = maxX;
				viewRight = viewX + width;
			}
			if (viewRight < minX) {
				viewRight = minX;
				viewX = viewRight - width;
			}
			width = viewBottom - viewY;
			viewY -= distanceY / scale;
			viewBottom = viewY + width;
			if (viewY > maxY) {
				viewY = maxY;
				viewBottom = viewY + width;
			}
			if (viewBottom < minY) {
				viewBottom = minY;
				viewY = viewBottom - width;
			}
			invalidate();
		}
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e)
	{
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		int selectedOverlay;
		DrawItem hitItem;
		float coordinateX = e.getX();
		float coordinateY = e.getY();
		// Tests every item in every layer at the tapped world point and reports the closest hit
		// together with its layer index; a tap that hits nothing is not reported.
		if (listener != null) {
			float worldX = toWorldX(coordinateX);
			float worldY = toWorldY(coordinateY);
			hitItem = null;
			selectedOverlay = 0;
			float minDistance = Integer.MAX_VALUE;
            for (int overlayIndex = 0, overlayCount = layers.size(); overlayIndex < overlayCount; ++overlayIndex) {
				ArrayList<DrawItem> overlay = layers.get(overlayIndex);
				for (DrawItem i : overlay) {
					DrawItem item = i.hitTest(worldX, worldY);
					if (item != null) {
						float distance = item.distanceTo(worldX, worldY);
						if (distance < minDistance) {
							selectedOverlay = overlayIndex;
							hitItem = item;
							minDistance = distance;
						}
					}
				}
			}
			if (hitItem != null) {
				listener.onItemChanged(selectedOverlay, hitItem);
			}
		}
		return true;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		if (scaleDetector != null) {
			scaleDetector.onTouchEvent(event);
		}
		// Release or cancel ends the press, clearing the long-press outline state and redrawing.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressed = false;
			longPressed = false;
			invalidate();
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	public final void setSchematic(@NonNull ArrayList<DrawItem> layer)
	{
		// After reset only slot 0 remains; the new layer's extents are accumulated into it, the
		// same Bounds object is appended as slot 1, and slot 0 is then fitted.
		reset();
		layers.add(layer);
		Bounds templateBounds = history.get(0);
		for (DrawItem item : layer) {
			item.addBounds(templateBounds);
		}
		history.add(templateBounds);
		focusIndex(-1);
	}

	public final void setSheet(@NonNull ArrayList<DrawItem> sheet)
	{
		// Layer 0 is added or replaced, and the sheet's extents are added to slot 0 without
		// clearing earlier ones or refitting the view.
		Bounds templateBounds = history.get(0);
		if (layers.isEmpty()) {
			layers.add(sheet);
		}
		else {
			layers.set(0, sheet);
		}
		for (DrawItem item : sheet) {
			item.addBounds(templateBounds);
		}
	}

	public final void setValuesOnSchematic(@NonNull ArrayList<OutputVariable> values)
	{
		// Needs at least one layer; SeriesTable applies the values to layer 0's items.
		SeriesTable.applyValues(layers.get(0), values);
	}
}
