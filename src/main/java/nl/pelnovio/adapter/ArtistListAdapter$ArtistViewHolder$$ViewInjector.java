/*
 * Binds the four views of an ArtistListAdapter.ArtistViewHolder. inject finds each required view
 * by id inside the source and casts it into the matching field; the ivFavorite field receives a
 * CheckBox found under the alert id. reset sets all four fields back to null.
 */
package nl.pelnovio.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ArtistListAdapter$ArtistViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ArtistListAdapter.ArtistViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, nl.pelnovio.R.id.name, "field 'tvName'");
    target.tvName = (TextView) view;

    view = finder.findRequiredView(source, nl.pelnovio.R.id.info, "field 'tvInfo'");
    target.tvInfo = (TextView) view;

    view = finder.findRequiredView(source, nl.pelnovio.R.id.alert, "field 'ivFavorite'");
    target.ivFavorite = (CheckBox) view;

    view = finder.findRequiredView(source, nl.pelnovio.R.id.live, "field 'tvLive'");
    target.tvLive = (TextView) view;
  }

  public static void reset(ArtistListAdapter.ArtistViewHolder target) {
    target.tvName = null;
    target.tvInfo = null;
    target.ivFavorite = null;
    target.tvLive = null;
  }
}
