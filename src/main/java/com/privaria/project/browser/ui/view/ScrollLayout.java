/*
 * A horizontal pager that sizes every child to the container and lays them side by side; the
 * scroll offset chooses which one shows. Touches stay with the children until a mostly sideways
 * move passes the touch slop. From then on onTouchEvent drags the content, and on release a
 * Scroller animates to a screen chosen by fling speed or nearest position. computeScroll steps
 * that animation on each frame.
 */
package com.privaria.project.browser.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.privaria.project.browser.ui.activities.MainActivity;

/**
 * 首页的横向分屏容器：子view一屏一个横向排开，左右滑动切屏。
 * 滑动停在某一屏时通知 MainActivity.setCurrentPoint 更新页面圆点；
 * 竖向拖动不拦截，交给子view（如游戏列表）自己滚动
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * REST leaves touches to the children; SCROLLING means this view has taken the gesture.
	 */
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * 快速滑动的速度（像素/秒），超过时直接切到相邻一屏
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Index of the screen shown or being snapped to; it is set when a snap starts, not when it
	 * ends.
	 */
	private int currentScreen = 0;
	private int touchState = TOUCH_STATE_REST;
	private int touchSlop;
	private float lastMotionX;
	private float lastMotionY;

	public ScrollLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child is forced to exactly this view's size, so each screen fills one page.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children are skipped and take no width.
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
		// Re-aligns to the current screen after layout unless a snap is animating; with width 480
		// and screen 2 the offset becomes 960.
		if (scroller.isFinished())
			scrollTo(currentScreen * getWidth(), 0);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * 不带动画直接切到某一屏
	 */
	public void setToScreen(int whichScreen) {
		// Clamped to a valid index; with three children, 5 becomes 2 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Stops any running snap, so computeScroll cannot move the view away again.
		scroller.forceFinished(true);
		currentScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}

	/**
	 * 带动画滚到某一屏，并通知MainActivity当前屏
	 */
	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Remaining distance; the duration is twice its size in milliseconds, so 300 px takes 600
		// ms.
		int delta = whichScreen * getWidth() - getScrollX();
		// Already in place: there is no animation, but the index is still stored and the activity
		// is still told.
		if (delta != 0) {
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		// This view must sit in a MainActivity, since its context is cast to one; the dots update
		// as soon as the snap starts.
		currentScreen = whichScreen;
		((MainActivity) getContext()).setCurrentPoint(whichScreen);
	}

	/**
	 * 按当前滚动位置停到最近的一屏
	 */
	private void snapToDestination() {
		int width = getWidth();
		if (width == 0)
			return;
		// Adding half a width rounds to the nearest screen: width 480 and scroll 700 give (700 +
		// 240) / 480 = 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	@Override
	public void computeScroll() {
		// While the Scroller still runs, each frame moves the view one step and asks for another
		// draw.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 横向移动超过触摸阈值且大于竖向移动时才拦截；竖向拖动留给子view
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST)
			return true;

		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			// A touch during a running snap takes the gesture at once; a touch at rest leaves it
			// to the child.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) Math.abs(x - lastMotionX);
			int dy = (int) Math.abs(y - lastMotionY);
			// With a slop of 16, a move of 20 across and 30 down stays with the child, while 20
			// across and 10 down is taken.
			if (dx > touchSlop && dx > dy) {
				touchState = TOUCH_STATE_SCROLLING;
				// Resets the reference point so the first drag step does not jump by the slop
				// distance.
				lastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);

		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive delta and scrolls right; newX stays between
			// the first and last screens, so there is no overscroll.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
			int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxScrollX));
			scrollTo(newX, 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Units of 1000 give pixels per second. A positive velocity is a rightward fling,
			// which goes back one screen; a slow release, or a fling past either end, snaps to the
			// nearest screen.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0)
				snapToScreen(currentScreen - 1);
			else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1)
				snapToScreen(currentScreen + 1);
			else
				snapToDestination();
			recycleVelocityTracker();
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			recycleVelocityTracker();
			touchState = TOUCH_STATE_REST;
			break;
		}
		// Always consumed, so the rest of a gesture that reached this view stays here.
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
