package udesk.core;

/**
 * Stand-in for the Udesk SDK's constants (not served by any registry): the version it reports.
 */
public class UdeskConst {

    public static String sdkversion = "standin";
}
