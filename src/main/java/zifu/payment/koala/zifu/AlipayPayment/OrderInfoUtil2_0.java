/*
 * Builds the fixed parameters of an Alipay account-authorisation request, turns a parameter map
 * into a URL-encoded query string, and RSA-signs a map. The two string builders do not treat the
 * same map alike: buildOrderParam keeps the map's own iteration order and encodes each value,
 * while getSign sorts by key and signs the raw values. The rsa2 flag decides both the sign_type
 * entry and the digest getSign uses, so one request should pass the same flag to both.
 */
package zifu.payment.koala.zifu.AlipayPayment;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and signs the parameters of Alipay's account-authorisation request.
 */
public class OrderInfoUtil2_0 {

    /**
     * Only app_id, pid and target_id come from the arguments, and sign_type follows rsa2; every
     * other entry is a constant.
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiname", "com.alipay.account.auth");
        map.put("method", "alipay.open.auth.sdk.code.get");
        map.put("app_id", appId);
        map.put("app_name", "mc");
        map.put("biz_type", "openservice");
        map.put("pid", pid);
        map.put("product_id", "APP_FAST_LOGIN");
        map.put("scope", "kuaijie");
        map.put("target_id", targetId);
        map.put("auth_type", "AUTHACCOUNT");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return map;
    }

    /**
     * key=URL-encoded value, joined by &.
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // Pairs come in the map's iteration order, which for a HashMap is unsorted; an empty map
        // gives an empty string.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are written as they are and only values are URL-encoded, so a space in a value
            // becomes '+'.
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * "sign=" and the URL-encoded signature of the key-sorted key=value string, made with the
     * PKCS8 private key in Base64.
     */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // Sorting makes the signed text independent of map order; for the entries b=2 and a=1 x
        // the signed text is a=1 x&b=2, with values left unencoded.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }
        try {
            // SHA256withRSA when rsa2 is set, otherwise SHA1withRSA.
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            // privateKey must be Base64 text of a PKCS8-encoded RSA private key; a key that fails
            // to decode or parse raises a GeneralSecurityException, which is rethrown below.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            signature.update(content.toString().getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, and URL-encoding it turns '+', '/' and '='
            // into percent escapes so they survive inside a query string.
            return "sign=" + encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // Key, algorithm and signing errors become an unchecked exception for the caller.
            throw new IllegalArgumentException(e);
        }
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch only satisfies the
            // checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
