/*
 * Binds the nine views of ScrollContentBaseFragment from an inflated layout and clears them again.
 * inject looks up each id with findRequiredView and casts the view to the field's type. reset
 * nulls the same fields so the fragment keeps no views once its layout is gone.
 */
package nl.pelnovio.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.pelnovio.R;
import nl.pelnovio.view.ArtistScrollView;

public class ScrollContentBaseFragment$$ViewInjector {
  /**
   * Several ids differ from their field names, such as scroll_act to scroll and image to
   * imageBackground. vImageOverlay and vToolbarBg are stored as plain Views without a cast. The
   * quoted description names the field in the error raised for a missing view.
   */
  public static void inject(ButterKnife.Finder finder, final nl.pelnovio.fragment.ScrollContentBaseFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll_act, "field 'scroll'");
    target.scroll = (ArtistScrollView) view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageBackground'");
    target.imageBackground = (ImageView) view;
    view = finder.findRequiredView(source, R.id.image_detail, "field 'imageDetail'");
    target.imageDetail = (ImageView) view;
    view = finder.findRequiredView(source, R.id.image_container, "field 'imageContainer'");
    target.imageContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.bio, "field 'bio'");
    target.bio = (TextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_overlay, "field 'vImageOverlay'");
    target.vImageOverlay = view;
    view = finder.findRequiredView(source, R.id.toolbar_bg, "field 'vToolbarBg'");
    target.vToolbarBg = view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
  }

  /**
   * Clears every field that inject set, so that views from a destroyed layout are not held.
   */
  public static void reset(nl.pelnovio.fragment.ScrollContentBaseFragment target) {
    target.scroll = null;
    target.imageBackground = null;
    target.imageDetail = null;
    target.imageContainer = null;
    target.bio = null;
    target.name = null;
    target.vImageOverlay = null;
    target.vToolbarBg = null;
    target.title = null;
  }
}
