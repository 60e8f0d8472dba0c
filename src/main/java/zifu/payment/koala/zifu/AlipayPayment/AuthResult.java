/*
 * Parses the map an Alipay authorisation returns into three strings. The constructor does all the
 * work once, and the getters only hand back its fields, which stay null when the map or the result
 * text lacks them.
 */
package zifu.payment.koala.zifu.AlipayPayment;

import java.util.Map;

/**
 * The result map of AuthTask.authV2. Its "result" holds key=value pairs joined by &, among them
 * result_code and auth_code.
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splits each pair at its first '=', so a value that contains '=' stays whole, and a
            // pair with no '=' is dropped.
            int index = pair.indexOf('=');
            if (index < 0) {
                continue;
            }
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                // Strips one leading quote or brace and one trailing quote or brace, so a quoted
                // 200 becomes 200; inner characters are untouched.
                value = value.replaceAll("^[\"{]|[\"}]$", "");
            }
            String key = pair.substring(0, index);
            // A key that appears twice keeps its last value; other keys are ignored.
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
