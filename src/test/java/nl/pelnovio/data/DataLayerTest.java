/*
 * Robolectric tests that drive the data layer through the app's ContentResolver. They cover saving
 * and reading models, storing the bundled guide as a batch, the program and timeline queries that
 * screens issue, save-column handling, pooled ContentValues and selection reuse, NULL handling in
 * the revision row, and the JSON round trip. setUp empties the guide and the timeline table, so
 * every count asserted in a test comes only from rows that test stores. The helpers actList and
 * actScreen repeat the screens' queries and readers, while act, image, revision and timelineItem
 * build minimal models with every other field left at its default.
 */
package nl.pelnovio.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nl.pelnovio.C;
import nl.pelnovio.Database;
import nl.pelnovio.data.db.CustomLowlandsDbProvider;
import nl.pelnovio.data.db.DatabaseHelper;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.ActColumns;
import nl.pelnovio.data.model.ActSelection;
import nl.pelnovio.data.model.ApiRevisionInfo;
import nl.pelnovio.data.model.ApiRevisionInfoColumns;
import nl.pelnovio.data.model.ApiRevisionInfoContentValues;
import nl.pelnovio.data.model.ApiRevisionInfoCursor;
import nl.pelnovio.data.model.ApiRevisionInfoSelection;
import nl.pelnovio.data.model.ActContentValues;
import nl.pelnovio.data.model.CustomActCursor;
import nl.pelnovio.data.model.Image;
import nl.pelnovio.data.model.ImageColumns;
import nl.pelnovio.data.model.ImageContentValues;
import nl.pelnovio.data.model.ImageSelection;
import nl.pelnovio.data.model.Location;
import nl.pelnovio.data.model.LocationColumns;
import nl.pelnovio.data.model.LocationContentValues;
import nl.pelnovio.data.model.NewsColumns;
import nl.pelnovio.data.model.NewsSelection;
import nl.pelnovio.data.model.Plan;
import nl.pelnovio.data.model.PlanColumns;
import nl.pelnovio.data.model.PlanContentValues;
import nl.pelnovio.data.model.PlanSelection;
import nl.pelnovio.data.model.RefBotMessage;
import nl.pelnovio.data.model.RefBotMessageColumns;
import nl.pelnovio.data.model.RefBotMessageContentValues;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.data.model.TimelineItemContentValues;
import nl.pelnovio.data.model.TimelineItemColumns;
import nl.pelnovio.data.model.TimelineItemCursor;
import nl.pelnovio.data.model.TimelineItemSkeleton;
import nl.pelnovio.model.ArtistListType;

import static nl.pelnovio.TestUtil.clear;
import static nl.pelnovio.TestUtil.clearGuide;
import static nl.pelnovio.TestUtil.going;
import static nl.pelnovio.TestUtil.persistBundledGuide;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The data layer through the registered provider nl.pelnovio.db: models, selections, the program
 * and timeline queries the screens load, batches and the JSON adapters.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * The application context, needed by the Database calls that take a Context rather than a
     * resolver.
     */
    private Context context;
    /**
     * The resolver every query, insert and save in these tests goes through.
     */
    private ContentResolver cr;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        cr = context.getContentResolver();
        // Both tables are cleared before each test, so counts such as the 10 acts of the bundled
        // guide hold no matter which test ran earlier.
        clearGuide();
        clear(TimelineItemColumns.CONTENT_URI);
    }

    @Test
    public void modelSavesReadsBackAndUpdatesByReference() {
        // A fresh act has _id 0; saving it inserts a row and writes the new row id back into the
        // model.
        Act act = act("a-1", "Lumen Tide");
        act.images = new ArrayList<>(Collections.singletonList(image("hi-res", 640)));
        assertNotNull(act.save(cr));
        assertTrue(act._id > 0);

        Act byReference = Act.getByReference(cr, "a-1");
        assertEquals("Lumen Tide", byReference.label);
        // The width 640 can only come back if the act's image list was stored with it and read
        // back by getByReference.
        assertEquals(640, byReference.getImage().width);
        assertEquals("a-1", Act.getByDbId(cr, act._id).reference);
        // A reference with no stored row gives null rather than an empty model.
        assertNull(Act.getByReference(cr, "a-404"));

        // A new model with the same reference updates the stored row instead of adding one.
        Act again = act("a-1", "Lumen Tide (live)");
        again.save(cr);
        // The second model started with _id 0 and picked up the stored row's id through the
        // matching reference.
        assertEquals(act._id, again._id);
        assertEquals(1, Act.getAll(cr).size());
        assertEquals("Lumen Tide (live)", Act.getByDbId(cr, act._id).label);
    }

    @Test
    public void guideBatchStoresEveryModel() throws Exception {
        // Stores acts, locations, plans and the revision row from the bundled guide in one batch.
        persistBundledGuide();

        // New models all have _id 0: the batch must still keep every one of them.
        assertEquals(10, Act.getAll(cr).size());
        assertEquals(13, Location.getAll(cr).size());
        assertEquals(13, Plan.getAll(cr).size());
        assertEquals("Theaterplein", Location.getByReference(cr, "l-5785e72173118").label);
        // The bundled guide's revision is stored in the row with id 0 and has the value 1.
        assertEquals(1, ApiRevisionInfo.getById(cr, 0).revision);

        // Saved again as a batch, nothing doubles.
        persistBundledGuide();
        // The counts match the first run, so the second batch updated the rows by reference
        // instead of inserting new ones.
        assertEquals(10, Act.getAll(cr).size());
        assertEquals(13, Plan.getAll(cr).size());
    }

    @Test
    public void programQueriesForAzMineAndTheActScreen() throws Exception {
        persistBundledGuide();
        act("a-2000", "Zonder Plan").save(cr); // an act with no plan yet
        // With a null label this act fails the not-null label filter in actList, so A-Z leaves it
        // out.
        act("a-2001", null).save(cr); // not ready to be listed

        // Acts A-Z, the way ArtistListFragment loads it and ArtistListAdapter reads each row.
        List<Act> az = actList(ArtistListType.az, false);
        // 11 is the 10 guide acts plus "Zonder Plan"; the act with no label is not counted.
        assertEquals(11, az.size());
        List<String> labels = new ArrayList<>();
        for (Act act : az) {
            labels.add(act.label);
        }
        List<String> sorted = new ArrayList<>(labels);
        // The list order must equal a case-insensitive sort of the same labels, which is the order
        // the A-Z sorting is expected to give.
        Collections.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, labels);
        Act cabaret = az.get(labels.indexOf("Cabaret Drijfzand"));
        // planCount comes from the list row itself, while plans are filled in by
        // CustomActCursor.get.
        assertEquals(3, cabaret.planCount);
        Act noPlan = az.get(labels.indexOf("Zonder Plan"));
        assertEquals(0, noPlan.planCount);
        assertTrue(noPlan.plans.isEmpty());

        // The act screen reads an act with its performances; one without plans has none.
        assertEquals(3, actScreen("a-1010").plans.size());
        assertTrue(actScreen("a-2000").plans.isEmpty());

        // A toggled favourite, then the wannago answer that replaces the favourites (several
        // social references at once).
        Database.setPlanFavorite(context, "p-2013", true);
        // After this call p-2013 no longer counts: mine holds exactly the two acts whose plans
        // p-2001 and p-2012 are favourites.
        Database.updateFavorites(context, Arrays.asList(going(160112), going(160101)));
        List<Act> mine = actList(ArtistListType.mine, true);
        assertEquals(2, mine.size());
        assertEquals("a-1001", mine.get(0).reference);
        assertEquals("p-2001", mine.get(0).plans.get(0).reference);
        assertEquals("a-1010", mine.get(1).reference);
        assertEquals("p-2012", mine.get(1).plans.get(0).reference);
        // The plan's location is read as the location's label, not its reference.
        assertEquals("Theaterplein", mine.get(1).plans.get(0).location);
        assertTrue(mine.get(1).plans.get(0).favorite);
    }

    @Test
    public void timelineShowsVisibleActiveItemsNewestFirst() {
        act("a-1", "Lumen Tide").save(cr);
        long now = C.currentTimeMillis();
        long hour = TimeUnit.HOURS.toMillis(1);
        timelineItem("news", TimelineItemSkeleton.Type.TimelineNews, now - hour, true, null);
        timelineItem("spotlight", TimelineItemSkeleton.Type.TimelineSpotlight, now - 3 * hour, true, "a-1");
        timelineItem("spotlight-unknown-act", TimelineItemSkeleton.Type.TimelineSpotlight, now - hour / 2, true, "a-404");
        timelineItem("later", TimelineItemSkeleton.Type.TimelineWeather, now + hour, true, null);
        timelineItem("inactive", TimelineItemSkeleton.Type.TimelineCrazyCard, now - 2 * hour, false, null);
        timelineItem("unknown", TimelineItemSkeleton.Type.TimelineUnknown, now - 2 * hour, true, null);

        // URI_TIMELINE applies the visibility filters and ordering; a plain CONTENT_URI query
        // would return all six rows.
        Cursor cursor = cr.query(CustomLowlandsDbProvider.URI_TIMELINE, null, null, null, null);
        List<TimelineItem> items = new TimelineItemCursor(cursor).getAll();
        cursor.close();
        assertEquals(2, items.size());
        // "news", visible one hour ago, comes before "spotlight", visible three hours ago, because
        // the list is newest first.
        assertEquals("news", items.get(0).reference);
        assertEquals("spotlight", items.get(1).reference);
    }

    @Test
    public void insertOfAStoredRowWithNoUniqueKeyChangesNoOtherRow() {
        long now = C.currentTimeMillis();
        timelineItem("first", TimelineItemSkeleton.Type.TimelineNews, now, true, null);
        timelineItem("second", TimelineItemSkeleton.Type.TimelineNews, now, true, null);
        // Both items have the same timestamp; getAll returns them in the order they were stored,
        // so index 0 is "first".
        TimelineItem first = TimelineItem.getAll(cr).get(0);

        // Its values carry its row id, so the insert is ignored; there is no key to update by.
        cr.insert(TimelineItemColumns.CONTENT_URI, first.getContentValues().values());
        List<TimelineItem> items = TimelineItem.getAll(cr);
        // Two rows remain and their order is unchanged, so the ignored insert neither added a row
        // nor replaced "first".
        assertEquals(2, items.size());
        assertEquals("first", items.get(0).reference);
        assertEquals("second", items.get(1).reference);
    }

    @Test
    public void timetableRangeOfADayWithoutPlansIsEmpty() {
        // As ProgramDetailFragment asks for the day's time bar, before any guide is stored.
        assertArrayEquals(new long[]{0, 0}, DatabaseHelper.getMinMaxTimes(cr, 1));
    }

    @Test
    public void jsonAdapterWritesAndReadsNestedPaths() throws Exception {
        Act act = act("a-1", "Lumen Tide");
        act.linkYoutube = "https://www.youtube.com/channel/UC1";
        act.images = new ArrayList<>(Collections.singletonList(image("hi-res", 640)));

        // toJson writes nested objects: linkYoutube goes under links.youtube, and each image's
        // size goes under img[i].dimensions.
        JSONObject json = new JSONObject(act.toJson());
        assertEquals("https://www.youtube.com/channel/UC1", json.getJSONObject("links").getString("youtube"));
        JSONObject img = json.getJSONArray("img").getJSONObject(0);
        assertEquals(640, img.getJSONObject("dimensions").getInt("width"));
        // 360 is the height set by the image helper: 640 * 9 / 16 = 360.
        assertEquals(360, img.getJSONObject("dimensions").getInt("height"));

        // fromJson reads the same nested paths back into flat fields.
        Act back = Act.fromJson(json.toString());
        assertEquals("a-1", back.reference);
        assertEquals("https://www.youtube.com/channel/UC1", back.linkYoutube);
        assertEquals(640, back.images.get(0).width);
        assertEquals(360, back.images.get(0).height);
    }

    @Test
    public void saveColumnsExtendACopyOfTheCallersColumns() {
        // Lists from the columns helpers are fixed-size; the caller's list must stay as it was.
        List<String> actColumns = ActColumns.getColumns(ActColumns.REFERENCE);
        Act act = act("a-1", "Lumen Tide");
        act.setSaveColumns(new ArrayList<>(Collections.singletonList(ActColumns.LABEL)));
        assertNotNull(act.save(cr, actColumns));
        assertEquals(Collections.singletonList(ActColumns.REFERENCE), actColumns);
        // The label is stored even though only REFERENCE was passed, which shows the LABEL save
        // column was added to a copy of the passed list.
        assertEquals("Lumen Tide", Act.getByReference(cr, "a-1").label);

        List<String> infoColumns = ApiRevisionInfoColumns.getColumns(ApiRevisionInfoColumns.ID);
        ApiRevisionInfo info = new ApiRevisionInfo();
        info.revision = 7;
        info.setSaveColumns(new ArrayList<>(Collections.singletonList(ApiRevisionInfoColumns.REVISION)));
        assertNotNull(info.save(cr, infoColumns));
        assertEquals(1, infoColumns.size());
        // The revision row is found under id 0, the id a new ApiRevisionInfo keeps when it is not
        // set.
        assertEquals(7, ApiRevisionInfo.getById(cr, 0).revision);

        List<String> imageColumns = ImageColumns.getColumns(ImageColumns.URL);
        Image img = image("hi-res", 640);
        img.setSaveColumns(new ArrayList<>(Arrays.asList(ImageColumns.WIDTH, ImageColumns.HEIGHT)));
        assertNotNull(img.save(cr, imageColumns));
        assertEquals(1, imageColumns.size());
        // The width is stored because WIDTH was among the save columns, even though only URL was
        // passed.
        assertEquals(640, Image.getByDbId(cr, img._id).width);
    }

    @Test
    public void pooledValuesAndSelectionsStartLikeNewOnes() {
        // A released instance comes back from the pool: a null column list still writes all
        // columns, and a Uri set by its earlier user is gone.
        Act act = act("a-1", "Lumen Tide");
        // Releasing a new instance puts it in the pool, so the next aquire reuses it; the null
        // column list must still write every column, LABEL included.
        new ActContentValues().release();
        assertEquals("Lumen Tide", ActContentValues.aquire(act, null).values().getAsString(ActColumns.LABEL));
        new ApiRevisionInfoContentValues().release();
        assertEquals(Integer.valueOf(3), ApiRevisionInfoContentValues.aquire(revision(3), null).values().getAsInteger(ApiRevisionInfoColumns.REVISION));
        new ImageContentValues().release();
        assertEquals("/img/hi-res.png", ImageContentValues.aquire(image("hi-res", 640), null).values().getAsString(ImageColumns.URL));
        Location location = new Location();
        location.label = "Alpha";
        new LocationContentValues().release();
        assertEquals("Alpha", LocationContentValues.aquire(location, null).values().getAsString(LocationColumns.LABEL));
        Plan plan = new Plan();
        plan.reference = "p-1";
        new PlanContentValues().release();
        assertEquals("p-1", PlanContentValues.aquire(plan, null).values().getAsString(PlanColumns.REFERENCE));
        RefBotMessage ref = new RefBotMessage("m-1", "m-2");
        new RefBotMessageContentValues().release();
        assertEquals("m-1", RefBotMessageContentValues.aquire(ref, null).values().getAsString(RefBotMessageColumns.PARENT_REFERENCE));
        TimelineItem item = new TimelineItem();
        item.reference = "t-1";
        new TimelineItemContentValues().release();
        assertEquals("t-1", TimelineItemContentValues.aquire(item, null).values().getAsString(TimelineItemColumns.REFERENCE));

        // A content Uri under the same authority as the provider, used only to dirty a selection
        // before it goes back to the pool.
        Uri other = Uri.parse("content://nl.pelnovio.db/other");
        ActSelection.acquire().setUri(other).release();
        // The reused selection must report its own table's CONTENT_URI again, not the Uri its
        // earlier user set.
        assertEquals(ActColumns.CONTENT_URI, ActSelection.acquire().uri());
        ApiRevisionInfoSelection.acquire().setUri(other).release();
        assertEquals(ApiRevisionInfoColumns.CONTENT_URI, ApiRevisionInfoSelection.acquire().uri());
        ImageSelection.acquire().setUri(other).release();
        assertEquals(ImageColumns.CONTENT_URI, ImageSelection.acquire().uri());
        NewsSelection.acquire().setUri(other).release();
        assertEquals(NewsColumns.CONTENT_URI, NewsSelection.acquire().uri());
    }

    @Test
    public void revisionInfoReadsNullColumnsAndAliasedJoins() {
        // The guide keeps its revision under id 0; a row whose revision or id is NULL reads as 0.
        cr.insert(ApiRevisionInfoColumns.CONTENT_URI, new ApiRevisionInfoContentValues().putId(0).putRevisionNull().values());
        assertEquals(0, ApiRevisionInfo.getById(cr, 0).revision);
        // A row whose id is NULL does not replace the id 0 row, so getAll counts two rows.
        cr.insert(ApiRevisionInfoColumns.CONTENT_URI, new ApiRevisionInfoContentValues().putIdNull().putRevision(2).values());
        assertEquals(2, ApiRevisionInfo.getAll(cr).size());

        // Aliased columns with a table alias, read back through the prefixed cursor.
        List<String> aliased = ApiRevisionInfoColumns.aliasColumnList("api_revision_info.", "ari_");
        // _id is aliased to ari__id by hand so the cursor, reading with the "ari_" prefix, can
        // find the row id.
        aliased.add(ApiRevisionInfoColumns._ID + " AS ari__id");
        Cursor cursor = cr.query(ApiRevisionInfoColumns.CONTENT_URI, aliased.toArray(new String[0]),
                ApiRevisionInfoColumns.REVISION + "=?", new String[]{"2"}, null);
        assertEquals(2, new ApiRevisionInfoCursor(cursor, "ari_").getAll().get(0).revision);
        cursor.close();
    }

    /**
     * Loaded as ArtistListFragment.onCreateLoader does, read as ArtistListAdapter does.
     */
    private List<Act> actList(ArtistListType type, boolean favorites) {
        // Rows with a null act label are filtered out, so acts that are not ready never reach the
        // list.
        PlanSelection sel = PlanSelection.acquire();
        sel.addNotEquals("act.label", null);
        if (favorites) {
            // Only the "mine" list adds the favourite filter, joined with AND to the label
            // condition.
            sel.and().favorite(true);
        }
        // The type supplies both the Uri and the sort order, so A-Z and mine differ only through
        // the type and the favourite flag.
        Cursor cursor = cr.query(type.getUri(), null, sel.sel(), sel.args(), type.getSorting());
        List<Act> acts = new ArrayList<>();
        CustomActCursor actCursor = new CustomActCursor(cursor);
        // get(cr, i) reads row i and loads that act's plans with a further query through cr.
        for (int i = 0; i < cursor.getCount(); i++) {
            acts.add(actCursor.get(cr, i));
        }
        cursor.close();
        return acts;
    }

    /**
     * Loaded and read as ArtistDetailFragment does.
     */
    private Act actScreen(String reference) {
        // The selection matches a single act reference.
        ActSelection selection = ActSelection.acquire();
        selection.reference(reference);
        // The program-item Uri with the full projection gives one row per plan of the act, ordered
        // by start time so the plans come out in order.
        Cursor cursor = cr.query(CustomLowlandsDbProvider.URI_PROGRAM_ITEM, ActColumns.FULL_PROJECTION,
                selection.sel(), selection.args(), "plan.start_epoch ASC");
        // fromCursor folds every row into one Act; for an act with no plans, its plans list stays
        // empty.
        Act act = Act.fromCursor(cursor);
        cursor.close();
        return act;
    }

    /**
     * Stores one timeline item; the type is stored as its enum ordinal, and a null artistReference
     * means the item refers to no act.
     */
    private void timelineItem(String reference, TimelineItemSkeleton.Type type, long visible, boolean active,
            String artistReference) {
        TimelineItem item = new TimelineItem();
        item.reference = reference;
        item.type = type.ordinal();
        item.timestampVisible = visible;
        item.active = active;
        item.artistReference = artistReference;
        assertNotNull(item.save(cr));
    }

    /**
     * Only reference and label are set; _id stays 0, so save matches an existing row by reference.
     */
    private static Act act(String reference, String label) {
        Act act = new Act();
        act.reference = reference;
        act.label = label;
        return act;
    }

    /**
     * A revision model with the given revision and every other field at its default.
     */
    private static ApiRevisionInfo revision(int revision) {
        ApiRevisionInfo info = new ApiRevisionInfo();
        info.revision = revision;
        return info;
    }

    /**
     * The url is built from purpose ("hi-res" gives /img/hi-res.png) and the height is a 16:9
     * integer, so 640 gives 360.
     */
    private static Image image(String purpose, int width) {
        Image image = new Image();
        image.purpose = purpose;
        image.url = "/img/" + purpose + ".png";
        image.width = width;
        image.height = width * 9 / 16;
        return image;
    }
}
