/*
 * Wraps a YouTube Uri, classifies it from its path as a user, channel or video link, and extracts
 * the id that goes with that kind. getId depends on getType and recomputes it on every call. A
 * null Uri gives TYPE_UNKNOWN and a null id.
 */
package nl.pelnovio.utils;

import android.net.Uri;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import nl.fenralix.util.BaseUtils;

public class YoutubeUriWrapper {

    public static final int TYPE_CHANNEL=0;
    public static final int TYPE_USER=1;
    public static final int TYPE_VIDEO=2;
    public static final int TYPE_UNKNOWN=3;
    private Uri mUri;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_CHANNEL, TYPE_USER, TYPE_VIDEO, TYPE_UNKNOWN})
    @interface Type {
    }

    public YoutubeUriWrapper(Uri uri){
        this.mUri = uri;
    }

    public Uri getUri(){
        return mUri;
    }

    public
    @Type
    int getType() {
        int type = TYPE_UNKNOWN;
        if (mUri != null) {
            List<String> paths = mUri.getPathSegments();
            if (!BaseUtils.isEmptyList(paths)) {
                // Segments are matched anywhere in the path, and user wins over channel; /user/abc
                // and /channel/abc both yield the id abc, taken from the last segment.
                if (paths.contains("user")) {
                    type = TYPE_USER;
                } else if (paths.contains("channel")) {
                    type = TYPE_CHANNEL;
                } else {
                    // video
                    String id = mUri.getLastPathSegment();
                    if (!TextUtils.isEmpty(id) || "watch".equals(id)) {
                        type = TYPE_VIDEO;
                    }
                }
            }
        }
        return type;
    }

    public String getId() {
        String id = null;
        @Type int type = getType();
        if (mUri != null && type != TYPE_UNKNOWN) {
            // For /watch?v=abc the v parameter gives abc; without it, as in a short /xyz path, the
            // last segment xyz is the id.
            if (type == TYPE_VIDEO && !TextUtils.isEmpty(mUri.getQueryParameter("v"))) {
                id = mUri.getQueryParameter("v");
            } else {
                id = mUri.getLastPathSegment();
            }
        }
        return id;
    }
}
