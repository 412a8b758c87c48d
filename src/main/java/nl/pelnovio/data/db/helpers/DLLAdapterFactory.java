/*
 * Supplies Gson with hand-written JSON adapters for ten model classes and caches each adapter per
 * Gson instance. Gson calls create for every type it meets. createAdapter returns an adapter for a
 * matching model class and null otherwise, and null tells Gson to try its next factory. The cache
 * and the Gson it belongs to are read and replaced together inside the synchronized create.
 */
package nl.pelnovio.data.db.helpers;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.ActJsonAdapter;
import nl.pelnovio.data.model.ApiRevisionInfo;
import nl.pelnovio.data.model.ApiRevisionInfoJsonAdapter;
import nl.pelnovio.data.model.BotConversation;
import nl.pelnovio.data.model.BotConversationJsonAdapter;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.data.model.BotMessageJsonAdapter;
import nl.pelnovio.data.model.Image;
import nl.pelnovio.data.model.ImageJsonAdapter;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.LocationJsonAdapter;
import nl.pelnovio.data.model.News;
import nl.pelnovio.data.model.NewsJsonAdapter;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanJsonAdapter;
import nl.pelnovio.data.model.RefBotMessage;
import nl.pelnovio.data.model.RefBotMessageJsonAdapter;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemJsonAdapter;

@SuppressWarnings("unchecked")
public class DLLAdapterFactory implements TypeAdapterFactory {

    /**
     * Keyed by TypeToken, and only non-null adapters are stored, so unsupported types are resolved
     * again on every request. The starting capacity matches the ten model classes. The adapters
     * use the Gson they were made for, so the cache holds those of mCacheGson only and starts
     * again when another Gson asks. Gson may ask from several threads at once, so create is
     * synchronized.
     */
    private Map<TypeToken, TypeAdapter> mCache = new HashMap<>(10);
    /**
     * The Gson whose adapters currently fill mCache; it is null until the first create call.
     */
    private Gson mCacheGson;

    @Override
    public synchronized <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> adapter;

        // Worked example: if two Gson objects built from GsonHelper.createGsonBuilder ask in turn,
        // each switch clears the cache, so adapters are rebuilt each time and never shared between
        // the two.
        if (gson != mCacheGson) {
            mCache.clear();
            mCacheGson = gson;
        }
        // A stored adapter is never null, so containsKey followed by get returns a usable adapter.
        if (mCache.containsKey(type)) {
            adapter = mCache.get(type);
        } else {
            adapter = createAdapter(gson, type);
            if (adapter != null) {
                mCache.put(type, adapter);
            }
        }

        return adapter;
    }

    /**
     * Compares the raw Type by identity, so only the exact classes match: a subclass, or a
     * parameterized type such as List of Plan, yields null. Each adapter receives the Gson that
     * asked for it.
     */
    private <T> TypeAdapter<T> createAdapter(Gson gson, TypeToken<T> type) {
        return type.getType() == TimelineItem.class
                        ? (TypeAdapter<T>) new TimelineItemJsonAdapter(gson)
                        : type.getType() == ApiRevisionInfo.class
                        ? (TypeAdapter<T>) new ApiRevisionInfoJsonAdapter(gson)
                        : type.getType() == BotMessage.class
                        ? (TypeAdapter<T>) new BotMessageJsonAdapter(gson)
                        : type.getType() == Location.class
                        ? (TypeAdapter<T>) new LocationJsonAdapter(gson)
                        : type.getType() == Plan.class
                        ? (TypeAdapter<T>) new PlanJsonAdapter(gson)
                        : type.getType() == Image.class
                        ? (TypeAdapter<T>) new ImageJsonAdapter(gson)
                        : type.getType() == Act.class
                        ? (TypeAdapter<T>) new ActJsonAdapter(gson)
                        : type.getType() == News.class
                        ? (TypeAdapter<T>) new NewsJsonAdapter(gson)
                        : type.getType() == BotConversation.class
                        ? (TypeAdapter<T>) new BotConversationJsonAdapter(gson)
                        : type.getType() == RefBotMessage.class
                        ? (TypeAdapter<T>) new RefBotMessageJsonAdapter(gson)
                        : null;
    }

}
