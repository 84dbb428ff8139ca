package app.qrcode.adjust;

/**
 * Global scan switches. The debug screen, the home screen and the side menu write them;
 * AdjustConfigData reads the check switches into the config it sends to OpencvCheck.
 */
public class ScanFlags {
    // quality checks (debug screen check boxes)
    public static boolean screenEnabled = true;
    public static boolean fzEnabled = false;
    public static boolean contoursEnabled = true;
    public static boolean pointEnabled = false;
    public static boolean smd2Enabled = true;
    public static boolean mlEnabled = true;

    // scan behaviour (home screen and side menu)
    public static boolean adjustEnabled = true;
    public static boolean tipEnabled = true;
    public static boolean focusCheckEnabled = true;
    public static boolean decodeOnly = false;
    public static boolean previewCheckEnabled = true;
    public static boolean adjustBrightness = false;
    public static boolean adjustContrast = false;
    public static boolean adjustInvert = false;
    public static boolean adjustDebug = false;
}
