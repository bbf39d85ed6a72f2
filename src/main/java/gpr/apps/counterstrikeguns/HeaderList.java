package gpr.apps.counterstrikeguns;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that pins the current section's title at its top. HeaderAdapter, as the scroll listener,
 * calls configureHeaderView with the first visible position.
 */
public class HeaderList extends ListView {
	private HeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth, mHeaderViewHeight;

	public HeaderList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (HeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	/**
	 * GONE hides the header; VISIBLE shows it at the top; PUSHED_UP moves it up by as much as the
	 * first visible row's bottom lies above the header's height.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null)
			return;
		int state = mAdapter.getPinnedHeaderState(position);
		mHeaderViewVisible = state != HeaderAdapter.PINNED_HEADER_GONE;
		if (!mHeaderViewVisible)
			return;
		int y = 0;
		if (state == HeaderAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < mHeaderViewHeight)
				y = bottom - mHeaderViewHeight;
		}
		mAdapter.configurePinnedHeader(mHeaderView, position);
		mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible)
			drawChild(canvas, mHeaderView, getDrawingTime());
	}
}
