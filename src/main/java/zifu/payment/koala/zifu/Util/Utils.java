package zifu.payment.koala.zifu.Util;

import java.util.Locale;

public class Utils {

    private static long lastClickTime;

    /**
     * A price with two decimals, such as "1580.00".
     */
    public static String formatDoubleReturnString(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Masks a bank card number, keeping only its last four digits.
     */
    public static String ChangeToBankCard(String bankNumber) {
        if (bankNumber == null || bankNumber.length() <= 4) {
            return bankNumber;
        }
        return "**** **** **** " + bankNumber.substring(bankNumber.length() - 4);
    }

    /**
     * True when at least a second has passed since the last click it let through.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
