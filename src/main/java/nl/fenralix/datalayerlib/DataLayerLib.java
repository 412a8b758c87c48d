/*
 * Holds one process-wide debug flag, on by default, that callers toggle.
 */
package nl.fenralix.datalayerlib;

public class DataLayerLib
{
	private static boolean sDebug = true;

	public static void setDebug(boolean debug)
	{
		sDebug = debug;
	}

	public static boolean isDebug()
	{
		return sDebug;
	}

}
