/*
 * Declares no members, so it runs with Activity's default behaviour only.
 */
package zifu.payment.koala.zifu;

import android.app.Activity;

public class MainActivity extends Activity {
}
