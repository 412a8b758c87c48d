package nl.pelnovio.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class RapidRazorBotLayoutManager extends LinearLayoutManager {

	private final static float MILLISECONDS_PER_INCH = 500f;
	private Context mContext;

	public RapidRazorBotLayoutManager(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
			final int position) {
		LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

		int lastCompletelyVisiblePosition = llm.findLastCompletelyVisibleItemPosition();

		// The distance in item positions from the last fully visible item to the target.
		int scrollToDistance = position - lastCompletelyVisiblePosition;

		LinearSmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {

			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return RapidRazorBotLayoutManager.this.computeScrollVectorForPosition(targetPosition);
			}

			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
				// Time per pixel is divided by that distance, in either direction and at least 1, so
				// farther targets scroll faster. At 480 dpi and a distance of 5 items, 500 / 480 / 5
				// is about 0.21 ms per pixel.
				return MILLISECONDS_PER_INCH / displayMetrics.densityDpi / Math.max(1, Math.abs(scrollToDistance));
			}
		};
		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}

}
