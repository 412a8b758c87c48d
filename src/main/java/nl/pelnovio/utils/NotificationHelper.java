/*
 * Turns a bot message into a notification that opens HomeActivity on the bot tab. The text version
 * is posted first. If the message has an image, the image is then downloaded synchronously and the
 * same notification id is posted again with a big-picture style, replacing the first. Because the
 * download blocks, this must run off the main thread.
 */
package nl.pelnovio.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

import java.io.IOException;

import nl.pelnovio.R;
import nl.pelnovio.activity.HomeActivity;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.view.TabBar;

public class NotificationHelper
{
	/**
	 * Every bot notification shares this request code, and FLAG_UPDATE_CURRENT overwrites the
	 * intent extras, so all of them use one PendingIntent.
	 */
	private static final int REQUEST_CODE_BOT = 0;

	@WorkerThread
	public static void showBotMessageNotification( Context context, @Nullable BotMessage message )
	{
		if ( message != null )
		{
			Intent intent = new Intent( context, HomeActivity.class );
			intent.putExtra( "from_notification", true );
			intent.putExtra( "tab_index", TabBar.TabType.RapidRazorBot.getTabIndex() );
			NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
			builder.setDefaults( NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE );
			builder.setAutoCancel( true );
			builder.setContentTitle( context.getString( R.string.rrb_notification_title ) );
			builder.setContentText( message.body );
			builder.setContentIntent( PendingIntent.getActivity( context, REQUEST_CODE_BOT, intent, PendingIntent.FLAG_UPDATE_CURRENT ) );
			showNotification( context, builder, message.id, null );
			if ( !TextUtils.isEmpty( message.image ) )
			{
				try
				{
					// Picasso's get blocks until the bitmap is loaded; if it fails, the text-only
					// notification already posted stays.
					Bitmap bitmap = Picasso.with( context ).load( message.image ).get();
					showNotification( context, builder, message.id, bitmap );
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	private static void showNotification( Context context, @NonNull NotificationCompat.Builder builder, @NonNull String reference, Bitmap bitmap )
	{
		builder.setSmallIcon( R.drawable.ic_stat_notification_icon );
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
		{
			builder.setColor( ContextCompat.getColor( context, R.color.red ) );
		}
		if ( bitmap != null )
		{
			// The summary is read back from a built notification's EXTRA_TEXT, which is the
			// message body set as content text.
			builder.setStyle( new NotificationCompat.BigPictureStyle().setSummaryText( NotificationCompat.getExtras( builder.build() ).getCharSequence( NotificationCompat.EXTRA_TEXT ) ).bigPicture( bitmap ) );
		}
		NotificationManager notificationManager = ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );
		// The id is the message id's hash, so reposting for the same message replaces its
		// notification.
		notificationManager.notify( reference.hashCode(), builder.build() );
	}
}
