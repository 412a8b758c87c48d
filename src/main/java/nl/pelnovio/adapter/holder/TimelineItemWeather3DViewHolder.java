/*
 * Binds a timeline card that shows weather for three fixed days. The constructor labels each day's
 * sub-layout with a fixed day name and caches its icon, temperature and rain views. bind parses
 * the item's extra JSON into Weather entries with the app's shared Gson and sends each entry to
 * the views of the day it names. When BaseUtils.isEmptyArray reports the parsed array as empty, it
 * shows placeholder values, shows the empty view and dims the days container.
 */
package nl.pelnovio.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.pelnovio.LowlandsApp;
import nl.pelnovio.R;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.model.Weather;
import nl.fenralix.util.BaseUtils;

public class TimelineItemWeather3DViewHolder extends TimelineItemBaseViewHolder {

    View days;
    View empty;

    ImageView ivIcon1;
    TextView tvTempDay1;
    TextView tvRainDay1;

    ImageView ivIcon2;
    TextView tvTempDay2;
    TextView tvRainDay2;

    ImageView ivIcon3;
    TextView tvTempDay3;
    TextView tvRainDay3;

    public TimelineItemWeather3DViewHolder(View itemView) {
        super(itemView);

        ((TextView) itemView.findViewById(R.id.weather_day_1).findViewById(R.id.day)).setText("VRIJ");
        ((TextView) itemView.findViewById(R.id.weather_day_2).findViewById(R.id.day)).setText("ZAT");
        ((TextView) itemView.findViewById(R.id.weather_day_3).findViewById(R.id.day)).setText("ZON");

        days = itemView.findViewById(R.id.weather_days);
        empty = itemView.findViewById(R.id.weather_empty);

        // Each view is looked up inside its own day container because all three containers use the
        // same child ids (icon, temp, rain).
        ivIcon1 = (ImageView) itemView.findViewById(R.id.weather_day_1).findViewById(R.id.icon);
        tvTempDay1 = (TextView) itemView.findViewById(R.id.weather_day_1).findViewById(R.id.temp);
        tvRainDay1 = (TextView) itemView.findViewById(R.id.weather_day_1).findViewById(R.id.rain);

        ivIcon2 = (ImageView) itemView.findViewById(R.id.weather_day_2).findViewById(R.id.icon);
        tvTempDay2 = (TextView) itemView.findViewById(R.id.weather_day_2).findViewById(R.id.temp);
        tvRainDay2 = (TextView) itemView.findViewById(R.id.weather_day_2).findViewById(R.id.rain);

        ivIcon3 = (ImageView) itemView.findViewById(R.id.weather_day_3).findViewById(R.id.icon);
        tvTempDay3 = (TextView) itemView.findViewById(R.id.weather_day_3).findViewById(R.id.temp);
        tvRainDay3 = (TextView) itemView.findViewById(R.id.weather_day_3).findViewById(R.id.rain);
    }

    public void bind(TimelineItem timelineItem) {
        // timelineItem.extra is expected to hold a JSON array of Weather objects.
        Weather[] weathers = LowlandsApp.getGson().fromJson(timelineItem.extra, Weather[].class);

        if (!BaseUtils.isEmptyArray(weathers)) {

            // Entries are routed by getDay(), so array order does not matter. An entry whose day
            // is not 1, 2 or 3 is skipped, and when two entries name the same day the later one
            // wins.
            for (Weather weather : weathers) {
                if (weather.getDay() == 1) {
                    // Renders the degrees followed by a degree sign, so 18 becomes "18°".
                    tvTempDay1.setText(String.format("%d°", weather.getDegrees()));
                    tvRainDay1.setText(weather.getRain());

                    // A toIcon() result of -1 means there is no icon, so the image is cleared
                    // rather than left showing an icon from a previous bind of this recycled
                    // holder.
                    if (weather.toIcon() != -1)
                        ivIcon1.setImageResource(weather.toIcon());
                    else
                        ivIcon1.setImageDrawable(null);

                } else if (weather.getDay() == 2) {
                    tvTempDay2.setText(String.format("%d°", weather.getDegrees()));
                    tvRainDay2.setText(weather.getRain());

                    if (weather.toIcon() != -1)
                        ivIcon2.setImageResource(weather.toIcon());
                    else
                        ivIcon2.setImageDrawable(null);

                } else if (weather.getDay() == 3) {
                    tvTempDay3.setText(String.format("%d°", weather.getDegrees()));
                    tvRainDay3.setText(weather.getRain());

                    if (weather.toIcon() != -1)
                        ivIcon3.setImageResource(weather.toIcon());
                    else
                        ivIcon3.setImageDrawable(null);
                }
            }
        } else {
            // These placeholders sit under the dimmed days container while the empty view is
            // shown.
            ivIcon1.setImageResource(R.drawable.icn_weer_geenbewolking);
            ivIcon2.setImageResource(R.drawable.icn_weer_geenbewolking);
            ivIcon3.setImageResource(R.drawable.icn_weer_geenbewolking);

            tvTempDay1.setText(String.format("%d°", 20));
            tvTempDay2.setText(String.format("%d°", 20));
            tvTempDay3.setText(String.format("%d°", 20));

            tvRainDay1.setText("0 %");
            tvRainDay2.setText("0 %");
            tvRainDay3.setText("0 %");
        }

        // Visibility and alpha are set on every bind so that a recycled holder leaves the empty
        // state once data arrives.
        empty.setVisibility(BaseUtils.isEmptyArray(weathers) ? View.VISIBLE : View.GONE);
        days.setAlpha(BaseUtils.isEmptyArray(weathers) ? 0.15f : 1f);
    }
}
