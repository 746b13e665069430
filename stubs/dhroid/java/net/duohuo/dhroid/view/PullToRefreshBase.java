/* Stand-in for the dhroid library's pull-to-refresh layout base (the library is served by no registry). */
package net.duohuo.dhroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around one scrolling view, with a header text above it and a footer text below.
 * Dragging down while the view is at its top, past a threshold, calls
 * onRefresh(MODE_PULL_DOWN_TO_REFRESH); dragging up while it is at its end calls
 * onRefresh(MODE_PULL_UP_TO_REFRESH) (subclasses add other ways to reach the end). No new
 * onRefresh comes until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;

	public interface OnRefreshListener {
		void onRefresh(int pullDirection);
	}

	protected T refreshableView;
	private final TextView header;
	private final TextView footer;
	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean pulling;
	private int pullDirection;
	private float downY;
	private final int touchSlop;
	private final int threshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = hint(context);
		footer = hint(context);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** The view shows its first item from the top (or has none). */
	protected abstract boolean isReadyForPullDown();

	/** The view shows its last item to the end (or has none). */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** The load is over: hides the header and footer and allows the next onRefresh. */
	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	/** Calls onRefresh(direction) unless a refresh is going on. */
	protected void startRefresh(int direction) {
		if (refreshing || listener == null) {
			return;
		}
		refreshing = true;
		TextView tv = direction == MODE_PULL_DOWN_TO_REFRESH ? header : footer;
		tv.setText(direction == MODE_PULL_DOWN_TO_REFRESH ? "正在刷新..." : "正在加载...");
		tv.setVisibility(VISIBLE);
		listener.onRefresh(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startPullIfNeeded(ev.getY() - downY);
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			startPullIfNeeded(dy);
			if (pulling) {
				boolean far = Math.abs(dy) >= threshold;
				if (pullDirection == MODE_PULL_DOWN_TO_REFRESH) {
					header.setText(far ? "松开刷新" : "下拉刷新");
					header.setVisibility(VISIBLE);
				} else {
					footer.setText(far ? "松开加载更多" : "上拉加载更多");
					footer.setVisibility(VISIBLE);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				header.setVisibility(GONE);
				footer.setVisibility(GONE);
				boolean rightWay = pullDirection == MODE_PULL_DOWN_TO_REFRESH ? dy > 0 : dy < 0;
				if (ev.getAction() == MotionEvent.ACTION_UP && rightWay && Math.abs(dy) >= threshold) {
					startRefresh(pullDirection);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void startPullIfNeeded(float dy) {
		if (pulling) {
			return;
		}
		if (dy > touchSlop && isReadyForPullDown()) {
			pulling = true;
			pullDirection = MODE_PULL_DOWN_TO_REFRESH;
		} else if (dy < -touchSlop && isReadyForPullUp()) {
			pulling = true;
			pullDirection = MODE_PULL_UP_TO_REFRESH;
		}
	}

	private static TextView hint(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		return tv;
	}
}
