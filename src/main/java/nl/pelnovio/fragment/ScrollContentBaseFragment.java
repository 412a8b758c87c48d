/*
 * Drives a scroll header: as the ArtistScrollView reports scrolling, the background image and the
 * image container move by different amounts, the overlay fades in, the toolbar background appears,
 * and the title fades in. The scroll offset is saved in the instance state under "scrollY" and
 * applied again in onViewCreated.
 */
package nl.pelnovio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import nl.pelnovio.R;
import nl.pelnovio.view.ArtistScrollView;

public class ScrollContentBaseFragment extends BaseFragment implements ArtistScrollView.ScrollListener {

	@InjectView(R.id.scroll_act)
	public ArtistScrollView scroll;

	@InjectView(R.id.image)
	public ImageView imageBackground;

	@InjectView(R.id.image_detail)
	public ImageView imageDetail;

	@InjectView(R.id.image_container)
	public ViewGroup imageContainer;

	@InjectView(R.id.bio)
	public TextView bio;

	@InjectView(R.id.name)
	public TextView name;

	@InjectView(R.id.image_overlay)
	View vImageOverlay;

	@InjectView(R.id.toolbar_bg)
	View vToolbarBg;

	@InjectView(R.id.title)
	TextView title;

	/**
	 * Last reported scroll offset in pixels, restored from "scrollY"; 0 leaves the header in its
	 * laid-out state.
	 */
	private int mScrollY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mScrollY = savedInstanceState.getInt("scrollY");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateWithLayout(inflater, container, R.layout.fragment_content);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		scroll.setScrollListener(this);

		// make sure we scroll any image accordingly
		if (mScrollY != 0) {
			// Example: at 100 px the image moves down 80 while its container moves up 100, so the
			// image moves only 20 px against the screen. Unlike onScrolled, this path leaves the
			// toolbar background's alpha unchanged.
			imageBackground.setTranslationY(mScrollY * 0.8f);
			imageContainer.setTranslationY(-mScrollY);

			int imageOverlayHeight = vImageOverlay.getHeight() - vToolbarBg.getHeight();
			float alphaBar = (float) mScrollY / imageOverlayHeight;
			vImageOverlay.setAlpha(alphaBar);
			vToolbarBg.setVisibility(mScrollY >= imageOverlayHeight ? View.VISIBLE : View.GONE);

			float alphaTitle = (float) (mScrollY - vImageOverlay.getHeight() + vToolbarBg.getHeight()) / vToolbarBg.getHeight();
			title.setAlpha(alphaTitle);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("scrollY", mScrollY);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onScrolled(int y) {
		mScrollY = y;

		// Example: overlay 600 and toolbar 150 give 450, so at y = 225 the overlay alpha is 0.5
		// and the toolbar background shows from y = 450.
		int imageOverlayHeight = vImageOverlay.getHeight() - vToolbarBg.getHeight();
		float alphaBar = (float) y / imageOverlayHeight;
		vImageOverlay.setAlpha(alphaBar);
		vToolbarBg.setVisibility(y >= imageOverlayHeight ? View.VISIBLE : View.GONE);

		// In that example this is (y − 450) / 150: 0 at 450, 1 at 600 and negative before 450; the
		// toolbar background takes the same value.
		float alphaTitle = (float) (y - vImageOverlay.getHeight() + vToolbarBg.getHeight()) / vToolbarBg.getHeight();
		title.setAlpha(alphaTitle);
		vToolbarBg.setAlpha(alphaTitle);
	}
}
