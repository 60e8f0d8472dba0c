/*
 * Reads device facts: the model name from Build and the telephony device id, which falls back to
 * an empty string.
 */
package zifu.payment.koala.zifu.Util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The device id, or an empty string where the system refuses it.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            // Without phone-state permission getDeviceId throws SecurityException, caught below; a
            // device that reports no id returns null, which also becomes "".
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
