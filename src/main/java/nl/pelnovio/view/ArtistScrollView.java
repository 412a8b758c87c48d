package nl.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to a ScrollListener, e.g. for the fades above
 * an act's or an article's content.
 */
public class ArtistScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolled(int y);
    }

    private ScrollListener mScrollListener;

    public ArtistScrollView(Context context) {
        super(context);
    }

    public ArtistScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtistScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScrolled(t);
        }
    }
}
