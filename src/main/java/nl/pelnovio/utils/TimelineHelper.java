/*
 * Fetches the weather asynchronously. On success it stores the Gson JSON of the returned array in
 * the item's extra field and saves the item; on failure the item is left unchanged.
 */
package nl.pelnovio.utils;

import android.content.Context;

import nl.pelnovio.LowlandsApp;
import nl.pelnovio.data.model.TimelineItem;
import nl.pelnovio.model.Weather;
import nl.pelnovio.service.FenraLixServiceWrapper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TimelineHelper
{
	public static void fetchWeather( final Context context, final TimelineItem item )
	{
		FenraLixServiceWrapper.getService().getWeather( new Callback< Weather[] >()
		{
			@Override
			public void success( Weather[] weathers, Response response )
			{
				item.extra = LowlandsApp.getGson().toJson( weathers );
				item.save( context.getContentResolver() );
			}

			@Override
			public void failure( RetrofitError error )
			{

			}
		} );
	}
}
