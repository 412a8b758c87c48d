package nl.pelnovio.model;

import nl.pelnovio.R;

/**
 * One day of the weather forecast. Field names are the JSON keys, e.g.
 * {"day":1,"degrees":21,"rain":"10 %","wind":"3 m/s","icon":"sun"}.
 */
public class Weather {

    /**
     * 1 to 3 for Friday to Sunday, 4 for after the festival.
     */
    private int day;
    private int degrees;
    private String rain;
    private String wind;
    private String icon;

    public int getDay() {
        return day;
    }

    public int getDegrees() {
        return degrees;
    }

    public String getRain() {
        return rain;
    }

    public String getWind() {
        return wind;
    }

    /**
     * The drawable for the icon value, or -1 for an unknown value.
     */
    public int toIcon() {
        if ("sun".equals(icon)) {
            return R.drawable.icn_weer_geenbewolking;
        } else if ("partly-cloudy".equals(icon)) {
            return R.drawable.icn_weer_halfbewolkt;
        } else if ("cloudy".equals(icon)) {
            return R.drawable.icn_weer_bewolkt;
        } else if ("rain".equals(icon)) {
            return R.drawable.icn_weer_regen;
        }
        return -1;
    }
}
