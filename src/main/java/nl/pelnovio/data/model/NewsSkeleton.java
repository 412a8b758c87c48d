/*
 * Declares the stored News fields as annotated table columns, plus two values derived from them:
 * the first image URL and the publication time in milliseconds.
 */
package nl.pelnovio.data.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;

@Table
public class NewsSkeleton extends AbstractSkeleton {

    /**
     * Expects a numeric zone offset after the seconds, such as +0100.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    @Column(flags = 5)
    public String ref;

    @Column
    public String title;

    @Column
    public String subtitle;

    @Column
    public String body;

    @Column
    public String type;

    @Column
    public String publishedAt;

    @Column
    public String image;

    @Column
    public Image[] img;

    public String getImage() {
        // Uses the url of the first img entry, or null when img is null or empty. The image column
        // is not consulted.
        return img != null && img.length > 0 ? img[0].url : null;
    }

    public long getPublicationTimestamp() {
        if (publishedAt != null) {
            try {
                // A null publishedAt and a parse failure both fall back to the current time.
                return sdf.parse(publishedAt).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis();
    }

}
