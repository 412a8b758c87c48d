package nl.pelnovio.view;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

public class PicassoScaleTypeCallback implements Callback {
    private ImageView mView;
    private ImageView.ScaleType mImageScaleType, mPlaceholderScaleType;

    /**
     * Used to change an imageview's scaletype after we've set the image.
     * The placeholder scaletype is applied right away.
     *
     * @param imageView           imageview that we want to change
     * @param sstBigImage         scaletype that we want to change to for a big image
     * @param sstPlaceholderImage scaletype that we want to change to for the placeholder
     */
    public PicassoScaleTypeCallback(ImageView imageView, ImageView.ScaleType sstBigImage, ImageView.ScaleType sstPlaceholderImage) {
        mView = imageView;
        mImageScaleType = sstBigImage;
        mPlaceholderScaleType = sstPlaceholderImage;
        // Applied at once, before Picasso has loaded anything, so the placeholder is shown with
        // this scale type.
        mView.setScaleType(sstPlaceholderImage);
    }

    @Override
    public void onSuccess() {
        mView.setScaleType(mImageScaleType);
    }

    @Override
    public void onError() {
        // A failed load returns to the placeholder scale type, even if an earlier onSuccess had
        // switched to the image scale type.
        mView.setScaleType(mPlaceholderScaleType);
    }
}
