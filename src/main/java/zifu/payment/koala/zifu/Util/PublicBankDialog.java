/*
 * Shows a titled message in a standard alert whose only button closes it, since the button has no
 * listener.
 */
package zifu.payment.koala.zifu.Util;

import android.app.AlertDialog;
import android.content.Context;

public class PublicBankDialog {

    /**
     * Shows a one-button alert.
     */
    public void myfeedBankDialog(Context context, String title, String message, String buttonText) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, null).show();
    }
}
