/*
 * Schedules and cancels wake-up alarms that fire broadcasts at BotAlarmReceiver. Each alarm either
 * schedules a bot message by id or shows an initial notification that carries a whole BotMessage.
 * Public methods build a PendingIntent through one of the two intent factories and hand it to
 * setAlarm, which ignores times already past. Cancelling works because getScheduleBotAlarmIntent
 * rebuilds the same action, receiver and request code for an id, so AlarmManager matches it to the
 * alarm set earlier. rescheduleBotAlarms rereads messages with a nonzero scheduled date on the
 * database handler thread and sets each alarm again.
 */
package nl.pelnovio.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.pelnovio.data.db.LowlandsDbProvider;
import nl.pelnovio.data.model.Act;
import nl.pelnovio.data.model.BotMessage;
import nl.pelnovio.data.model.BotMessageSelection;
import nl.pelnovio.receiver.BotAlarmReceiver;
import nl.fenralix.util.BaseUtils;

import timber.log.Timber;

public class AlarmUtils
{
	public static void cancelScheduledBotAlarm( Context context, String id )
	{
		Timber.i( "Cancelled scheduled bot alarm with id: %s", id );
		AlarmManager am = ( AlarmManager ) context.getSystemService( Context.ALARM_SERVICE );
		am.cancel( getScheduleBotAlarmIntent( context, id ) );
	}

	public static void setScheduleBotAlarm( Context context, long timestamp, String id )
	{
		Timber.i( "Schedule bot alarm with id: %s", id );
		// Scheduled messages use an exact alarm; the initial notification below accepts an inexact
		// one.
		setAlarm( context, timestamp, getScheduleBotAlarmIntent( context, id ), true );
	}

	public static void scheduleInitialBotNotification( Context context, long timestamp, BotMessage message )
	{
		setAlarm( context, timestamp, getBotInitialNotificationAlarmIntent( context, message ), false );
	}

	private static void setAlarm( Context context, long timestamp, PendingIntent pendingIntent, boolean exact )
	{
		// Only strictly future times are set; if now equals the timestamp or is later, the alarm
		// is logged and dropped rather than firing at once.
		if ( System.currentTimeMillis() < timestamp )
		{
			Timber.i( "Setting alarm for: " + new Date( timestamp ).toString() );
			AlarmManager am = ( AlarmManager ) context.getSystemService( Context.ALARM_SERVICE );
			// setExact exists from KitKat on; older releases fall back to set, as do inexact
			// requests.
			if ( exact && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
			{
				am.setExact( AlarmManager.RTC_WAKEUP, timestamp, pendingIntent );
			}
			else
			{
				am.set( AlarmManager.RTC_WAKEUP, timestamp, pendingIntent );
			}
		}
		else
		{
			Timber.i( "This alarm is in the past: " + new Date( timestamp ).toString() );
		}

	}

	public static PendingIntent getBotInitialNotificationAlarmIntent( Context context, BotMessage msg )
	{
		Intent intent = new Intent( context, BotAlarmReceiver.class );
		intent.setAction( BotAlarmReceiver.ACTION_INITIAL_NOTIFICATION );
		intent.putExtra( BotAlarmReceiver.EXTRA_BOT_MESSAGE, msg );
		// The request code is the message id's hash, and FLAG_UPDATE_CURRENT swaps in the newest
		// extras, so rescheduling one id replaces its pending alarm instead of adding a second.
		return PendingIntent.getBroadcast( context, msg.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT );
	}

	public static PendingIntent getScheduleBotAlarmIntent( Context context, String id )
	{
		Intent intent = new Intent( context, BotAlarmReceiver.class );
		intent.setAction( BotAlarmReceiver.ACTION_SCHEDULE_MESSAGE );
		intent.putExtra( BotAlarmReceiver.EXTRA_ID, id );
		return PendingIntent.getBroadcast( context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT );
	}

	public static void rescheduleBotAlarms( final Context context )
	{
		Timber.i( "Reschedule all bot alarms" );
		LowlandsDbProvider.getDbHandler().post( new Runnable()
		{
			@Override
			public void run()
			{
				// A scheduled date of 0 marks an unscheduled message, so only messages with a real
				// time are rearmed; past ones are then skipped by setAlarm.
				ArrayList< BotMessage > scheduledMessages = BotMessageSelection.acquire().scheduledDateNot( 0L ).query( context.getContentResolver() ).getAll();
				if ( !BaseUtils.isEmptyList( scheduledMessages ) )
				{
					for ( BotMessage scheduledMessage : scheduledMessages )
					{
						setScheduleBotAlarm( context, scheduledMessage.scheduledDate, scheduledMessage.id );
					}
				}
			}
		} );
	}

	public static void cancelScheduledActBotAlarms( Context context, List< Act > items )
	{
		Timber.i( "Cancel all scheduled act bot alarms" );
		if ( !BaseUtils.isEmptyList( items ) )
		{
			for ( Act item : items )
			{
				// The alarm id is "fav-artist-id-" plus the current plan's reference, so each act
				// must have a current plan.
				cancelScheduledBotAlarm( context, "fav-artist-id-" + item.getCurrentPlan().reference );
			}
		}
	}
}
