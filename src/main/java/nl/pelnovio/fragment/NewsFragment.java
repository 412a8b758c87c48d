/*
 * Shows one news item. getInstance puts its reference in the arguments, onCreate loads the News
 * row for it, and onViewCreated fills the inherited image, bio, name and title views plus the
 * subtitle. onResume reports a page view whose kind depends on the item's type. When no row is
 * found, the views are left as the layout has them and nothing is tracked.
 */
package nl.pelnovio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import nl.pelnovio.C;
import nl.pelnovio.R;
import nl.pelnovio.data.model.News;
import nl.pelnovio.utils.TrackingManager;
import nl.pelnovio.view.PicassoScaleTypeCallback;
import nl.pelnovio.view.transformation.GrayScaleTransformation;

public class NewsFragment extends ScrollContentBaseFragment {

    private String mReference;

    private News mNews;

    @InjectView(R.id.subtitle)
    TextView subtitle;

    public NewsFragment() {
    }

    public static NewsFragment getInstance(String reference) {
        NewsFragment f = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("reference", reference);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, which holds when the fragment is made through
        // getInstance.
        mReference = getArguments().getString("reference");

        mNews = News.getByRef(getContext().getContentResolver(), mReference);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mNews != null) {

            final String image = mNews.getImage();
            if (!TextUtils.isEmpty(image)) {

                // The image path is appended to C.Url.BASE_URL_GUIDE, and the same URL feeds both
                // loads.
                final String url = C.Url.BASE_URL_GUIDE + image;

                // The background copy is made grayscale, shows the placeholder while loading and
                // on error, and hands the view and both scale types to PicassoScaleTypeCallback.
                Picasso.with(null)
                        .load(url)
                        .placeholder(R.drawable.ic_placeholder_2016)
                        .error(R.drawable.ic_placeholder_2016)
                        .transform(new GrayScaleTransformation())
                        .into(imageBackground, new PicassoScaleTypeCallback(imageBackground, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY));

                // The detail copy is resized to the view's measured size and center-cropped,
                // without grayscale.
                Picasso.with(null)
                        .load(url)
                        .fit()
                        .centerCrop()
                        .into(imageDetail);
            }

            if (!TextUtils.isEmpty(mNews.body)) {
                // The body is parsed as HTML, and LinkMovementMethod below makes its links
                // tappable.
                bio.setText(Html.fromHtml(mNews.body));
            }

            bio.setMovementMethod(LinkMovementMethod.getInstance());

            name.setText(mNews.title);
            title.setText(mNews.title);
            subtitle.setText(mNews.subtitle);
            subtitle.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mNews != null) {

            // Only type "breaking" picks the breaking-article page; a null, empty or other type
            // uses the regular article page, both named from the title.
            if (!TextUtils.isEmpty(mNews.type) && mNews.type.equals("breaking")) {
                TrackingManager.sendView(getActivity(), String.format(TrackingManager.Page.TIMELINE_BREAKING_ARTICLE, TrackingManager.convertToTag(mNews.title)));
            } else {
                TrackingManager.sendView(getActivity(), String.format(TrackingManager.Page.TIMELINE_ARTICLE, TrackingManager.convertToTag(mNews.title)));
            }
        }
    }
}
