/*
 * Checks helpers that need no screen: price formatting, card masking and click throttling in
 * Utils, AuthResult parsing with and without bracket removal, and that getSign yields a signature
 * the matching public key accepts over the key-sorted, unencoded text.
 */
package zifu.payment.koala.zifu;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.Map;

import zifu.payment.koala.zifu.AlipayPayment.AuthResult;
import zifu.payment.koala.zifu.AlipayPayment.OrderInfoUtil2_0;
import zifu.payment.koala.zifu.Util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric provides a working android.util.Base64, which getSign and this test need off-device.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void utilsFormatMaskAndRefuseASecondClick() throws Exception {
        assertEquals("1580.00", Utils.formatDoubleReturnString(1580));
        // %.2f rounds rather than truncates, so 0.499999 becomes 0.50.
        assertEquals("0.50", Utils.formatDoubleReturnString(0.499999));
        assertEquals("**** **** **** 5678", Utils.ChangeToBankCard("6214830212345678"));
        // The static last-click time may come from an earlier test, so a full second's wait makes
        // the first call accept and the immediate second one refuse.
        Thread.sleep(1000);
        assertTrue(Utils.isFastClick());
        assertFalse(Utils.isFastClick());
    }

    @Test
    public void authResultReadsCodesOutOfTheResult() {
        Map<String, String> raw = new HashMap<String, String>();
        raw.put("resultStatus", "9000");
        // Values come wrapped in quotes, as the parser expects when it strips them.
        raw.put("result", "success=\"true\"&auth_code=\"A1\"&result_code=\"200\"&user_id=\"2088\"");
        AuthResult result = new AuthResult(raw, true);
        assertEquals("9000", result.getResultStatus());
        assertEquals("200", result.getResultCode());
        assertEquals("A1", result.getAuthCode());
        // Without removal the quotes stay part of the value.
        assertEquals("\"200\"", new AuthResult(raw, false).getResultCode());
    }

    @Test
    public void theSignIsVerifiedByTheMatchingPublicKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Map<String, String> map = new HashMap<String, String>();
        map.put("b", "2");
        // The space in a's value and the key order together show that the signed text is sorted
        // and not URL-encoded: a=1 x&b=2.
        map.put("a", "1 x");
        String sign = OrderInfoUtil2_0.getSign(map, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT), true);
        assertTrue(sign.startsWith("sign="));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update("a=1 x&b=2".getBytes("UTF-8"));
        // Drops the five characters of "sign=", then URL-decodes and Base64-decodes before
        // verifying.
        assertTrue(verifier.verify(Base64.decode(URLDecoder.decode(sign.substring(5), "UTF-8"), Base64.DEFAULT)));
    }
}
