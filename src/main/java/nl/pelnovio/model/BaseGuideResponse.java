package nl.pelnovio.model;

import com.google.gson.annotations.SerializedName;

import nl.pelnovio.data.model.ApiRevisionInfo;

/**
 * Every guide response (initial, update, news) carries the revision it belongs to.
 */
public class BaseGuideResponse {

    @SerializedName("api_revision_info")
    ApiRevisionInfo apiRevisionInfo;

    public ApiRevisionInfo getApiRevisionInfo() {
        return apiRevisionInfo;
    }
}
