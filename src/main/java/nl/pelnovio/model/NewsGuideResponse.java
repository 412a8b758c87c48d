/*
 * Gson target for the news feed, holding its news items.
 */
package nl.pelnovio.model;

import nl.pelnovio.data.model.News;

public class NewsGuideResponse extends BaseGuideResponse {

    News[] news;

    public News[] getNews() {
        return news;
    }
}
