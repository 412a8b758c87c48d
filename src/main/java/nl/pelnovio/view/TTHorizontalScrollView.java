/*
 * Mirrors this view's horizontal scroll onto a linked TwoDScrollView: each scroll change copies
 * the new x to that view and keeps its current y. Nothing is mirrored until setTwoDScrollView is
 * called. When fading edges are enabled, the left edge is drawn at full strength and the right
 * edge not at all.
 */
package nl.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontally synchronized scrollview that tracks a two D scrollview.
 * 
 * @see ScrollView
 */
public class TTHorizontalScrollView extends HorizontalScrollView {	
	private TwoDScrollView twoD;

	public TTHorizontalScrollView(Context context) {
		super(context);
	}

	public TTHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTwoDScrollView(TwoDScrollView twoD) {
		this.twoD = twoD;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		if (twoD != null) {
			twoD.scrollTo(x, twoD.getScrollY());
		}
		super.onScrollChanged(x, y, oldx, oldy);
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		return 1;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		return 0;
	}
}
