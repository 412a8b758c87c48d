/*
 * Wraps android.util.Log with a fixed tag prefix, a static DEBUG switch that silences output, and
 * a fatal path that shows a dialog through a stored context and ends the process when OK is
 * pressed. The short e, d, i, w and v overloads delegate to ones taking a fatal flag, and fatal
 * dialogs appear whatever the DEBUG setting. timestamp keeps the previous call's time in a static
 * field to report elapsed milliseconds between calls.
 */
package nl.pelnovio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Date;

/**
 * LOG UTILS CLASS
 * <p/>
 * Intermediate class to handle logging, debugging, and dealing with fatal exceptions
 * Put into DEBUG mode to just use straight logging, put out when deploying
 */
public class Log
{
    public static final String TAG_PREFIX = "FenraLix/Lowlands/";

    public static final int TIMESTAMP_TYPE_ERROR = 1;
    public static final int TIMESTAMP_TYPE_WARNING = 2;
    public static final int TIMESTAMP_TYPE_DEBUG = 3;
    public static final int TIMESTAMP_TYPE_INFO = 4;
    /**
     * Zero means no earlier timestamp, so the next timestamp call reports a difference of 0.
     */
    private static long mLastTimestamp = 0;

    /**
     * Get context of log - not needed if you only use dialogs
     */
    private static Context mContext;

    // Set context for log when needed
    public static void setContext(Context context)
    {
        // Kept statically for showFatal, which returns silently while it is null; it must be able
        // to host an AlertDialog.
        mContext = context;
    }

    /**
     * Set to DEBUG build TRUE, RELEASE build FALSE
     */
    private static boolean DEBUG = true;

    /**
     * An instance method that changes the shared static flag, so it affects logging for every
     * caller.
     */
    public void setDebug(boolean debug)
    {
        DEBUG = debug;
    }

    /**
     * Log methods
     */
    public static void e(String tag, String msg)
    {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, Throwable t) { e(tag, msg, false, t); }

    public static void e(String tag, String msg, boolean fatal)
    {
        // The prefix is added here, so callers pass a bare tag.
        tag = TAG_PREFIX + tag;

        if (DEBUG)
        {
            android.util.Log.e(tag, msg);
        }

        // The dialog does not depend on DEBUG; it depends only on a context having been set.
        if (fatal)
        {
            showFatal(tag, msg);
        }
    }

    public static void e(String tag, String msg, boolean fatal, Throwable t)
    {
        tag = TAG_PREFIX + tag;

        if (DEBUG)
        {
            // Same as the three-argument e, but the throwable's stack trace goes to logcat too.
            android.util.Log.e(tag, msg, t);
        }

        if (fatal)
        {
            showFatal(tag, msg);
        }
    }

    public static void d(String tag, String msg)
    {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean fatal)
    {
        tag = TAG_PREFIX + tag;

        if (DEBUG)
        {
            android.util.Log.d(tag, msg);
        }

        if (fatal)
        {
            showFatal(tag, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        i(tag, msg, false);
    }

    public static void i(String tag, String msg, boolean fatal)
    {
        tag = TAG_PREFIX + tag;

        if (DEBUG)
        {
            android.util.Log.i(tag, msg);
        }

        if (fatal)
        {
            showFatal(tag, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        w(tag, msg, false);
    }

    public static void w(String tag, String msg, boolean fatal)
    {
        tag = TAG_PREFIX + tag;

        if (DEBUG)
        {
            android.util.Log.w(tag, msg);
        }

        if (fatal)
        {
            showFatal(tag, msg);
        }
    }

    public static void v(String tag, String msg)
    {
        v(tag, msg, false);
    }

    public static void v(String tag, String msg, boolean fatal)
    {
        tag = TAG_PREFIX + tag;

        if (DEBUG)
        {
            android.util.Log.v(tag, msg);
        }

        if (fatal)
        {
            showFatal(tag, msg);
        }
    }

    /**
     * FATAL Methods
     */
    public static void showFatal(String tag, String message)
    {
        // If mContext is null, then stop
        if (mContext == null) return;

        // e, d, i, w and v pass their tag already prefixed.
        if (!tag.startsWith(TAG_PREFIX)) tag = TAG_PREFIX + tag;

        // Type ERROR_FATAL gives the dialog an OK button that exits the process.
        showDialog(mContext, "FATAL LOG", tag + " | " + message, DIALOG_TYPE_ERROR_FATAL);
    }

    /**
     * Show dialogs
     */
    public static final int DIALOG_TYPE_INFO = 1;
    /**
     * Only DIALOG_TYPE_ERROR_FATAL changes the dialog; every other value yields a dialog with just
     * a Cancel button.
     */
    public static final int DIALOG_TYPE_DEBUG = 2;
    public static final int DIALOG_TYPE_ERROR = 3;
    public static final int DIALOG_TYPE_ERROR_FATAL = 4;

    public static void showDialog(Context context, String title, String message)
    {
        // Defaults to the debug type, so this dialog can only be dismissed and never exits the
        // app.
        showDialog(context, title, message, DIALOG_TYPE_DEBUG);
    }

    public static void showDialog(Context context, String title, String message, int type)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);

        // For fatals, add an ok button
        if(type == DIALOG_TYPE_ERROR_FATAL) {

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Leave the application
                    System.exit(1);
                }
            });
        }

        // Cancel button always
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Being an AlertDialog, it must be shown from the UI thread.
        dialog.show();
    }


    /** TIMESTAMPING **/
    public static void resetTimestamp()
    {
        // Restarts the measurement, so the next difference is 0.
        mLastTimestamp = 0;
    }

    public static void timestamp(String tag, String msg, int type)
    {
        // Example: a first call at 10,000 ms reports Difference = 0ms; a call at 10,250 ms then
        // reports 250ms.
        long timestamp = new Date().getTime();
        if (mLastTimestamp == 0)
            mLastTimestamp = timestamp;

        switch (type)
        {
            case TIMESTAMP_TYPE_ERROR:
                e(TAG_PREFIX + tag, "(Msg: " + msg + ") Timestamp: " + timestamp + ", Difference = " + (timestamp - mLastTimestamp) + "ms");
                break;
            case TIMESTAMP_TYPE_WARNING:
                w(TAG_PREFIX + tag, "(Msg: " + msg + ") Timestamp: " + timestamp + ", Difference = " + (timestamp - mLastTimestamp) + "ms");
                break;
            case TIMESTAMP_TYPE_DEBUG:
                d(TAG_PREFIX + tag, "(Msg: " + msg + ") Timestamp: " + timestamp + ", Difference = " + (timestamp - mLastTimestamp) + "ms");
                break;
            case TIMESTAMP_TYPE_INFO:
                i(TAG_PREFIX + tag, "(Msg: " + msg + ") Timestamp: " + timestamp + ", Difference = " + (timestamp - mLastTimestamp) + "ms");
                break;
            // An unknown type logs nothing but still advances mLastTimestamp below.
            default:
                break;
        }

        mLastTimestamp = timestamp;
    }
}
