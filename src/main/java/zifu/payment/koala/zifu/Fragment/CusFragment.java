package zifu.payment.koala.zifu.Fragment;

import android.app.Fragment;

public class CusFragment extends Fragment {

    /**
     * The phone's IP address, sent with an Alipay order; empty until set.
     */
    public static String IP = "";
}
