/*
 * The print overloads are empty, so every message sent through them is discarded; only exception
 * does work, forwarding the throwable to Crashlytics.
 */
package nl.pelnovio.utils;

import com.crashlytics.android.Crashlytics;

public class Debug
{
	public static void print( String msg )
	{
	}

	public static void print( String TAG, String msg )
	{
	}

	public static void print( String msg, Throwable t )
	{
	}

	public static void print( String TAG, String msg, Throwable t )
	{
	}

	public static void exception( Throwable e )
	{
		Crashlytics.logException( e );
	}
}
