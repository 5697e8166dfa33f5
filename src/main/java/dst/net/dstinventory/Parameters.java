/*
 * Process-wide connection and device options, filled from shared preferences when MainActivity is
 * created.
 */
package dst.net.dstinventory;

public class Parameters {

	public static String WCFIp = "";
	public static String WCFPort = "8081";
	public static int WcfTimeOut = 15000;
	public static String WcfUrl = "";
	public static Boolean WcfFreezedSavedMode = false;
	public static Boolean UseBCRScanner = false;
	public static Boolean UseFlash = false;

}
