/*
 * Binds a timeline card that shows weather for a single day. The day number comes from matching
 * the item's visible timestamp against the C.Const.Days ranges, and the card header shows the
 * weekday name formatted with C.Const.DUTCH. The Weather entry for that day sets the wind,
 * temperature, rain and icon. Without such an entry the card shows defaults, shows the empty view
 * and dims every view.
 */
package nl.pelnovio.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.google.gson.Gson;

import nl.pelnovio.C;
import nl.pelnovio.R;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.model.Weather;
import nl.fenralix.util.BaseUtils;

public class TimelineItemWeatherViewHolder extends TimelineItemBaseViewHolder {

    /**
     * ButterKnife fills these fields from the generated injector, so they cannot be private.
     */
    @InjectView(R.id.rain)
    TextView tvRainDay;
    @InjectView(R.id.wind)
    TextView tvWindDay;
    @InjectView(R.id.temp)
    TextView tvTempDay;
    @InjectView(R.id.icon)
    ImageView ivIcon;
    @InjectView(R.id.weather_empty)
    View empty;

    public TimelineItemWeatherViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(TimelineItem timelineItem) {

        Gson gson = new Gson();
        Weather[] weathers = gson.fromJson(timelineItem.extra, Weather[].class);

        // Defaults to 1 when no range contains the timestamp. The loop keeps the last match, so a
        // timestamp that falls in Days[1] gives day 2.
        int day = 1;
        for (int i = 0; i < C.Const.Days.length; ++ i) {
            if (C.Const.Days[i].isToday(timelineItem.timestampVisible)) {
                day = i + 1;
            }
        }

        // A timestamp after the end of the last range is mapped to day 4, and this check overrides
        // the loop above.
        if (C.Const.Days[C.Const.Days.length - 1].getEndTimstamp() < timelineItem.timestampVisible)
            day = 4;

        // %tA formats the timestamp as the full weekday name in the given locale.
        tvDuiding.setText(String.format(C.Const.DUTCH, "%tA", timelineItem.timestampVisible));

        // Without an entry for the day the card shows the defaults, as without any weather.
        boolean found = false;
        if (!BaseUtils.isEmptyArray(weathers)) {
            for (Weather weather : weathers) {
                if (weather.getDay() == day) {
                    found = true;
                    tvWindDay.setText(weather.getWind());
                    tvTempDay.setText(String.format("%d°", weather.getDegrees()));
                    tvRainDay.setText(weather.getRain());

                    // A toIcon() result of -1 clears the image so that a recycled holder does not
                    // keep an old icon.
                    if (weather.toIcon() != -1)
                        ivIcon.setImageResource(weather.toIcon());
                    else
                        ivIcon.setImageDrawable(null);
                }
            }
        }
        if (!found) {
            ivIcon.setImageResource(R.drawable.icn_weer_geenbewolking);
            tvTempDay.setText(String.format("%d°", 20));
            tvRainDay.setText("0 %");
            tvWindDay.setText("0 m/s");
        }

        // All views drop to 0.15 alpha when no weather for the day was parsed and return to 1
        // otherwise. This reset is needed on every bind.
        empty.setVisibility(found ? View.GONE : View.VISIBLE);
        ivIcon.setAlpha(found ? 1f : 0.15f);
        tvTempDay.setAlpha(found ? 1f : 0.15f);
        tvRainDay.setAlpha(found ? 1f : 0.15f);
        tvDuiding.setAlpha(found ? 1f : 0.15f);
        tvWindDay.setAlpha(found ? 1f : 0.15f);
    }
}
