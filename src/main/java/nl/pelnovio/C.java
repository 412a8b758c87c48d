package nl.pelnovio;

import java.util.Locale;

import nl.pelnovio.model.Day;

public class C {

    public static class Const {
        /**
         * The festival days, Friday to Sunday. Each runs from 12:00 until 06:00 the next morning,
         * Amsterdam summer time. Index i holds day_index i + 1.
         */
        public static final Day[] Days = {
                new Day("2016-08-19T12:00:00+02:00", "2016-08-20T06:00:00+02:00"),
                new Day("2016-08-20T12:00:00+02:00", "2016-08-21T06:00:00+02:00"),
                new Day("2016-08-21T12:00:00+02:00", "2016-08-22T06:00:00+02:00")
        };

        /**
         * Dutch day names indexed directly by the 1-based day_index. Index 0 is the day before the
         * first festival day.
         */
        public static final String[] DAYS = {"donderdag", "vrijdag", "zaterdag", "zondag"};

        public static final Locale DUTCH = new Locale("nl", "NL");
    }

    /**
     * Server hosts, without a trailing slash but for GRAPH_URL. All are the value of the system
     * property "pelnovio.server", by default the stub server on this machine.
     */
    public static class Url {
        private static final String SERVER = System.getProperty("pelnovio.server", "http://localhost:18080");

        public static final String BASE_URL_GUIDE = SERVER;
        public static final String BASE_URL = SERVER;
        public static final String CAPITALS_BASE_URL = SERVER;
        /**
         * Facebook's Graph host, which serves the profile pictures.
         */
        public static final String GRAPH_URL = SERVER + "/graph/";
    }

    /**
     * "Now" for the live and finished checks.
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
