/*
 * Vertical picker that shows VISIBLE_ITEMS rows around the selected item, with divider lines
 * around the selected row. Item views from a WheelViewAdapter sit in an offscreen LinearLayout
 * that onDraw paints shifted by scrollingOffset. Drags and flings feed doScroll, which turns pixel
 * movement into changes of currentItem plus a leftover offset; when motion stops, justify animates
 * the offset to zero with a Scroller that computeScroll advances each frame. Adapter changes mark
 * the items dirty so the next measure or draw rebuilds them, and listeners hear every change of
 * currentItem.
 */
package wh.cyht.socialsecurity.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：显示当前项及其上下各项，拖动、快速滑动选择
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	/**
	 * Pixel shift of the drawn rows from rest; a positive value moves rows down and shows earlier
	 * items, and doScroll keeps it within half a row at either end.
	 */
	private int scrollingOffset = 0;
	/**
	 * Scroller y already applied, so computeScroll passes on only the step since the last frame.
	 */
	private int lastScrollY;
	private boolean touching = false;
	/**
	 * Set when the item views must be recreated; buildItems clears it.
	 */
	private boolean itemsDirty = true;
	private LinearLayout itemsLayout;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private Paint linePaint = new Paint();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemsDirty = true;
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFAAAAAA);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or settle, so the finger takes over at the current
				// offset.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new one, so it is negated: dragging down
				// gives a positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// A fling starts at 0 with practically unbounded limits; doScroll does the
				// clamping at the ends.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		viewAdapter.registerDataSetObserver(dataObserver);
		// Keeps the selection inside the new adapter's range; an empty adapter gives max(0, -1) =
		// 0.
		currentItem = Math.max(0, Math.min(currentItem, viewAdapter.getItemsCount() - 1));
		// Triggers the same rebuild as any other adapter change.
		dataObserver.onChanged();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * animated 时当前项立即改变，画面从移动方向滑入
	 */
	public void setCurrentItem(int index, boolean animated) {
		// Indexes out of range or equal to the current one are ignored, and listeners are not
		// told.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		itemsDirty = true;
		// When animated, the new item starts half a row off center in the direction of travel and
		// justify slides it in: with itemHeight 40 and a move down one item, the offset is 20 and
		// justify then scrolls it by -20.
		scrollingOffset = animated ? Integer.signum(index - old) * itemHeight / 2 : 0;
		if (animated) {
			justify();
		}
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void doScroll(int delta) {
		if (itemHeight == 0) {
			return;
		}
		int offset = scrollingOffset + delta;
		// offset / itemHeight counts whole rows crossed: with itemHeight 40, currentItem 5 and
		// offset 90, pos is 5 - 2 = 3 and the leftover offset is 90 - 80 = 10.
		int pos = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem - offset / itemHeight));
		offset -= (currentItem - pos) * itemHeight;
		// At the first item the offset may not exceed half a row, and at the last it may not fall
		// below minus half a row, so the wheel cannot be dragged past its ends.
		if (pos == 0) {
			offset = Math.min(offset, itemHeight / 2);
		}
		if (pos == viewAdapter.getItemsCount() - 1) {
			offset = Math.max(offset, -itemHeight / 2);
		}
		// setCurrentItem resets the offset and notifies listeners when pos changes, so the offset
		// has to be assigned after this call.
		setCurrentItem(pos, false);
		scrollingOffset = offset;
		invalidate();
	}

	// 停下后滚到最近的一项
	private void justify() {
		int delta = -scrollingOffset;
		// Past half a row the nearest rest is the neighbouring item: offset 25 with itemHeight 40
		// gives delta 15, and doScroll turns the resulting 40 into one item change with offset 0.
		if (scrollingOffset > itemHeight / 2) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			delta = -itemHeight - scrollingOffset;
		}
		// The scroller starts at y 0, so lastScrollY must restart at 0 as well.
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, delta, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's step; once it has finished, with an offset left and no
		// finger down, justify starts a settle.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// Keeps frames coming until the scroller finishes.
			postInvalidateOnAnimation();
		} else if (!touching && scrollingOffset != 0) {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null) {
			return true;
		}
		int action = event.getActionMasked();
		// Up and cancel clear touching, which lets computeScroll settle the wheel.
		touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// When the detector does not consume a lifting event, as at the end of a slow drag, the
		// wheel settles at once; a fling is consumed by the detector and settles later through
		// computeScroll.
		if (!gestureDetector.onTouchEvent(event) && !touching) {
			justify();
		}
		return true;
	}

	// 当前项上下各 VISIBLE_ITEMS / 2 + 1 项，超出范围的为空项
	private void buildItems(int width) {
		// Nothing to do when the items are current and the width is unchanged.
		if (!itemsDirty && width == itemsLayout.getWidth()) {
			return;
		}
		if (itemsDirty) {
			itemsLayout.removeAllViews();
			// Builds VISIBLE_ITEMS + 2 rows, with one spare above and below for partly shown rows:
			// with 5 visible and currentItem 0, indexes run from -3 to 3, and the three negative
			// ones are empty items.
			for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
				boolean in = i >= 0 && i < viewAdapter.getItemsCount();
				itemsLayout.addView(in ? viewAdapter.getItem(i, null, itemsLayout) : viewAdapter.getEmptyItem(null, itemsLayout),
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			itemsDirty = false;
		}
		// A width of 0 means the rows are measured at their natural width.
		itemsLayout.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		// Assumes equal rows: total height divided by row count.
		itemHeight = itemsLayout.getMeasuredHeight() / itemsLayout.getChildCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (viewAdapter == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Only an exact width is passed on; any other mode lets the items measure unconstrained.
		buildItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0);
		// The preferred height is VISIBLE_ITEMS rows.
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null) {
			return;
		}
		buildItems(getWidth());
		// Upper edge of the centered selection band.
		int top = (getHeight() - itemHeight) / 2;
		canvas.save();
		// The layout begins VISIBLE_ITEMS / 2 + 1 rows above currentItem, so shifting up by that
		// much puts currentItem at top before scrollingOffset moves it; with itemHeight 40 in a
		// 200-pixel view, top is 80 and the shift at rest is 80 - 120 = -40.
		canvas.translate(0, top + scrollingOffset - (VISIBLE_ITEMS / 2 + 1) * itemHeight);
		itemsLayout.draw(canvas);
		canvas.restore();
		// Two lines bracket the selected row.
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}
}
