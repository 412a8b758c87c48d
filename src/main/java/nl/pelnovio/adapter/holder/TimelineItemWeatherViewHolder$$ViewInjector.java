/*
 * Binds the fields of TimelineItemWeatherViewHolder for ButterKnife. inject runs the base holder's
 * injector first, then finds each required view by id and assigns it to the matching annotated
 * field. reset clears the same fields after the base reset.
 */
package nl.pelnovio.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import nl.pelnovio.R;

public class TimelineItemWeatherViewHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final TimelineItemWeatherViewHolder target, Object source) {
        TimelineItemBaseViewHolder$$ViewInjector.inject(finder, target, source);
        View view;
        // findRequiredView puts the description string in its error message when the id is missing
        // from the layout.
        view = finder.findRequiredView(source, R.id.rain, "field 'tvRainDay'");
        target.tvRainDay = (TextView) view;
        view = finder.findRequiredView(source, R.id.wind, "field 'tvWindDay'");
        target.tvWindDay = (TextView) view;
        view = finder.findRequiredView(source, R.id.temp, "field 'tvTempDay'");
        target.tvTempDay = (TextView) view;
        view = finder.findRequiredView(source, R.id.icon, "field 'ivIcon'");
        target.ivIcon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.weather_empty, "field 'empty'");
        target.empty = view;
    }

    public static void reset(TimelineItemWeatherViewHolder target) {
        TimelineItemBaseViewHolder$$ViewInjector.reset(target);
        target.tvRainDay = null;
        target.tvWindDay = null;
        target.tvTempDay = null;
        target.ivIcon = null;
        target.empty = null;
    }

}
