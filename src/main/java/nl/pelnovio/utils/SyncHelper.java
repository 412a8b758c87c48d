/*
 * Asks for an immediate sync of LowlandsDbProvider's authority on an account; the expedited and
 * manual extras move it ahead of queued syncs and ignore the user's auto-sync setting.
 */
package nl.pelnovio.utils;

import android.accounts.Account;
import android.content.ContentResolver;
import android.os.Bundle;

import nl.pelnovio.data.db.LowlandsDbProvider;

public class SyncHelper
{
	public static void requestSync( Account account )
	{
		ContentResolver.requestSync( account, LowlandsDbProvider.AUTHORITY, getDefaultForceBundle() );
	}

	public static Bundle getDefaultForceBundle()
	{
		Bundle args = new Bundle();
		args.putBoolean( ContentResolver.SYNC_EXTRAS_EXPEDITED, true );
		args.putBoolean( ContentResolver.SYNC_EXTRAS_MANUAL, true );
		return args;
	}
}
