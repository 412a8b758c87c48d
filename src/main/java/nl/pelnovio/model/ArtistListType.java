/*
 * Maps each programme list mode to a content URI and the SQL ORDER BY clause used when querying
 * it. Callers pick a mode, query getUri() and sort with getSorting(), while fromInt turns a stored
 * ordinal back into a mode.
 */
package nl.pelnovio.model;

import android.net.Uri;

import nl.pelnovio.data.db.CustomLowlandsDbProvider;

public enum ArtistListType {
    mine(CustomLowlandsDbProvider.URI_PROGRAM_MINE) {
        @Override
        public String getSorting() {
            return "start_epoch ASC, day_index ASC";
        }
    },
    az(CustomLowlandsDbProvider.URI_PROGRAM_AZ) {
        @Override
        public String getSorting() {
            // Orders by act.label with apostrophes removed and case ignored, so a label that
            // starts with an apostrophe files under its first letter.
            return "replace(act.label, \"'\",\"\") COLLATE NOCASE ASC";
        }
    },
    genres(CustomLowlandsDbProvider.URI_PROGRAM_GENRES) {
        @Override
        public String getSorting() {
            return "genre ASC, replace(act.label, \"'\",\"\") COLLATE NOCASE ASC";
        }
    },
    stages(CustomLowlandsDbProvider.URI_PROGRAM_STAGES) {
        @Override
        public String getSorting() {
            return "start_epoch ASC";
        }
    };

    private final Uri mUri;

    ArtistListType(Uri uri) {
        this.mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public abstract String getSorting();

    /**
     * Reverses ordinal(): 0 gives mine, 2 gives genres and 3 gives stages, and every other value,
     * including 1, yields az.
     */
    public static ArtistListType fromInt(int value) {
        if (value == stages.ordinal())
            return stages;
        if (value == genres.ordinal())
            return genres;
        if (value == mine.ordinal())
            return mine;
        return az;
    }
}
