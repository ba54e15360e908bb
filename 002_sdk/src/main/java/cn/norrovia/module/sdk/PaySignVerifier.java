/*
 * verify answers false instead of throwing: null input or an empty key returns false at once, and
 * any decoding, key or signature exception is logged and returns false. True means the UTF-8 bytes
 * of data match the Base64 signature under the key.
 */
package cn.norrovia.module.sdk;

import android.util.Base64;

import cn.norrovia.base.Log2;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/** Checks IAP data against its SHA256WithRSA signature and the configured Base64 public key. */
class PaySignVerifier {
    static boolean verify(String data, String signature, String publicKey) {
        if (data == null || signature == null || publicKey == null || publicKey.isEmpty()) {
            return false;
        }
        try {
            // The key string must be Base64 of an X.509 SubjectPublicKeyInfo encoding of an RSA
            // key; anything else throws into the catch below.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature check = Signature.getInstance("SHA256WithRSA");
            check.initVerify(key);
            check.update(data.getBytes(StandardCharsets.UTF_8));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log2.error("PaySignVerifier", "verify failed:" + e);
            return false;
        }
    }
}
