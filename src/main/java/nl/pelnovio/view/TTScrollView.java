/*
 * Copies each vertical scroll of this view onto a linked TwoDScrollView, setting that view's y to
 * the new offset while keeping its current x. With no linked view set, scrolling runs only the
 * normal ScrollView handling.
 */
package nl.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertically synchronized scrollview that tracks a two D scrollview.
 * 
 * @see ScrollView
 */
public class TTScrollView extends ScrollView {

	private TwoDScrollView twoD;

	public TTScrollView(Context context) {
		super(context);
	}

	public TTScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTwoDScrollView(TwoDScrollView twoD) {
		this.twoD = twoD;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		if (twoD != null) {
			twoD.scrollTo(twoD.getScrollX(), y);
		}
		super.onScrollChanged(x, y, oldx, oldy);
	}
}
