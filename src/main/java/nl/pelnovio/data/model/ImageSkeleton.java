/*
 * Declares the Image fields that are stored as table columns; width and height carry JsonPath
 * annotations that point under a dimensions object.
 */
package nl.pelnovio.data.model;

import com.google.gson.annotations.SerializedName;

import nl.fenralix.datalayerlib.base.AbstractSkeleton;
import nl.fenralix.datalayerlib.database.annotations.Column;
import nl.fenralix.datalayerlib.database.annotations.Table;
import nl.fenralix.datalayerlib.json.annotations.JsonPath;

/**
 * Image
 */
@Table(

)
public class ImageSkeleton extends AbstractSkeleton {

    @Column
    public String purpose;

    @Column
    @SerializedName(value="mime-type")
    public String mimeType;

    @Column
    public String url;

    @JsonPath(value="dimensions.width")
    @Column
    public int width;

    @JsonPath(value="dimensions.height")
    @Column
    public int height;

}
