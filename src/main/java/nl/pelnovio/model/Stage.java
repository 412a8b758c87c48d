/*
 * Lists the map stages, each carrying a location reference picked at build time by
 * BuildConfig.USE_LIVE_ENDPOINT, a display position and, optionally, a tap rectangle on the map.
 * Positions drive both lookup through fromPosition and row ordering through getSqlOrder, which
 * turns the enum into an SQL CASE over location_reference. Stages without an override have no map
 * rectangle.
 */
package nl.pelnovio.model;

import android.annotation.SuppressLint;

import nl.pelnovio.BuildConfig;

public enum Stage {

    //LIVE: l-5785e63df14a1
    //DEV: l-576cf301d5679
    alpha(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e63df14a1" : "l-576cf301d5679", 0) {
        // Each override builds a new MapCoordinates on every call, so callers may change the
        // returned object without affecting later calls.
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(1090, 330, 250, 250);
        }
    },
    //LIVE: l-5785e644ad212
    //DEV: l-576cf30950765
    heineken(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e644ad212" : "l-576cf30950765", 1) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(300, 140, 300, 150);
        }
    },
    //LIVE: l-5785e64e5a377
    //DEV: l-576cf30fc56d9
    bravo(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e64e5a377" : "l-576cf30fc56d9", 2) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(640, 870, 210, 120);
        }
    },
    //LIVE: l-5785e654f2aca
    //DEV: l-576cf31571a92
    india(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e654f2aca" : "l-576cf31571a92", 3) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(810, 690, 210, 120);
        }
    },
    //LIVE: l-5785e65d43130
    //DEV: l-576cf31d32890
    charlie(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e65d43130" : "l-576cf31d32890", 4) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(500, 30, 240, 120);
        }
    },
    //LIVE: l-5785e6e90f1bf
    //DEV: l-576cf32607f0c
    xray(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e6e90f1bf" : "l-576cf32607f0c", 5) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(780, 450, 210, 120);
        }
    },
    //LIVE: l-5785e6f058443
    //DEV: l-576cf32b7f7b5
    lima(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e6f058443" : "l-576cf32b7f7b5", 6) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(1310, 240, 200, 150);
        }
    },
    //LIVE: l-5785e6fccc769
    //DEV: l-576cf35388e25
    hacienda(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e6fccc769" : "l-576cf35388e25", 7),
    //LIVE: l-5785e70552289
    //DEV: l-576cf35cbbe3f
    juliet(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e70552289" : "l-576cf35cbbe3f", 8) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(850, 240, 210, 150);
        }
    },
    //LIVE: l-5785e70d97ecd
    //DEV: l-576cf362743ba
    echo(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e70d97ecd" : "l-576cf362743ba", 9) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(650, 270, 200, 120);
        }
    },
    //LIVE: l-5785e71800333
    //DEV: l-576cf370a82c3
    helgas(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e71800333" : "l-576cf370a82c3", 10) {
        @Override
        public MapCoordinates getMapCoordinates() {
            return new MapCoordinates(400, 900, 200, 150);
        }
    },
    //LIVE: l-5785e72173118
    //DEV: l-576cf379357cd
    theaterplein(BuildConfig.USE_LIVE_ENDPOINT ? "l-5785e72173118" : "l-576cf379357cd", 11);

    private final String ref;
    /**
     * Positions run from 0 to 11 in declaration order and must stay unique, because fromPosition
     * returns the first match and getSqlOrder uses them as sort keys.
     */
    private final int position;

    Stage(String ref, int position) {
        this.ref = ref;
        this.position = position;
    }

    /**
     * Linear search by position; an unknown position falls back to alpha, the same stage that
     * position 0 returns.
     */
    public static Stage fromPosition(int position) {
        for (Stage stage : Stage.values()) {
            if (stage.position == position)
                return stage;
        }

        return alpha;
    }

    /**
     * This value is matched against location_reference in getSqlOrder.
     */
    public String getReference() {
        return ref;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Default used by hacienda and theaterplein, which therefore return null, so callers must
     * check before hit-testing.
     */
    public MapCoordinates getMapCoordinates() {
        return null;
    }

    /**
     * Builds a string such as "case location_reference when '<ref>' then 0 ... else 13 end"; with
     * 12 stages the else value 13 places rows whose reference matches no stage after every stage.
     */
    @SuppressLint("DefaultLocale")
    public static String getSqlOrder() {
        String orderCase = "case location_reference";
        for (Stage stage : Stage.values()) {
            orderCase += String.format(" when '%s' then %d", stage.getReference(), stage.getPosition());
        }
        orderCase += String.format(" else %d end", Stage.values().length + 1);
        return orderCase;
    }
}
