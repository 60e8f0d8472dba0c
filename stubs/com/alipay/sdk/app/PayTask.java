// Stand-in for the Alipay SDK's PayTask, a billing service not served here: no network, and it answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The status every payment ends in: "6001", the payer left the payment. Only a test sets it
     * to "9000", paid.
     */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "");
        return result;
    }

    public String getVersion() {
        return "stand-in 1.0";
    }
}
