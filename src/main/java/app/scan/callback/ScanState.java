/*
 * Mutable scan flags, both false at first, plus the verify-code data being worked on.
 */
package app.scan.callback;

import com.hd.qrcode.common.network.VerifyCodeData;

public class ScanState {
    public boolean isChecked = false;
    public boolean isLocked = false;
    public VerifyCodeData verifyCode = new VerifyCodeData();
}
