/* Stand-in for the dhroid library's pull-to-refresh list (the library is served by no registry). */
package net.duohuo.dhroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull to refresh: onRefresh(MODE_PULL_DOWN_TO_REFRESH) when pulled down at the
 * top; onRefresh(MODE_PULL_UP_TO_REFRESH) when a scroll brings the last item into sight, or when
 * pulled up at the end of the list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				boolean last = total > 0 && first + visible >= total;
				if (last && !lastItemVisible && scrollState != SCROLL_STATE_IDLE) {
					startRefresh(MODE_PULL_UP_TO_REFRESH);
				}
				lastItemVisible = last;
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = refreshableView;
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = refreshableView;
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View lastChild = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == adapter.getCount() - 1
				&& lastChild.getBottom() <= list.getHeight() - list.getListPaddingBottom();
	}
}
