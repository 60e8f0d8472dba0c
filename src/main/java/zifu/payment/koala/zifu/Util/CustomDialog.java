/*
 * Lets callers label the positive and negative buttons of an AlertDialog and react through
 * one-method interfaces instead of DialogInterface listeners. Each setter installs a button whose
 * click calls the given listener, and the dialog then closes as for any AlertDialog button.
 */
package zifu.payment.koala.zifu.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A two-button dialog whose buttons call the given listeners.
 */
public class CustomDialog extends AlertDialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        // Calling the setter again replaces the earlier positive button and its listener.
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onYesClick();
            }
        });
    }

    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        // The negative button closes the dialog after onNoClick, as the payment test checks.
        setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNoClick();
            }
        });
    }
}
