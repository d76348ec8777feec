/*
 * Computes an HMAC-SHA256 of a payload with the billing key's secret and returns it as lowercase
 * hex.
 */
package com.sydato.android.billing;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs a request payload with the device's billing key: the hex HMAC-SHA256 that GB-PAYLOAD-SIGN carries. */
public class BillingPingSigner {

    public static String sign(String payload, BillingKey key) {
        // No key, or a key without its secret, gives null instead of a signature.
        if (key == null || key.getKey() == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two hex digits, so the 32-byte digest gives 64 characters.
                // %02x keeps leading zeros (0x0a becomes "0a"), and a negative byte prints
                // unsigned (-1 becomes "ff").
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }
}
