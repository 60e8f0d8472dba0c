/*
 * Declares no members, so it runs with Activity's default behaviour only.
 */
package zifu.payment.koala.zifu.Activity;

import android.app.Activity;

public class MyDataActivity extends Activity {
}
