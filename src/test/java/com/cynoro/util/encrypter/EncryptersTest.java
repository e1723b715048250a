/*
 * Round-trips a string through StringEncrypter and checks that damaged or non-Base64 input
 * decrypts to null, then checks password digests, including four threads sharing one
 * PasswordEncrypter.
 */
package com.cynoro.util.encrypter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** Secrets. */
public class EncryptersTest {

    @Test
    void encryptsAndDecryptsStrings() throws Exception {
        String encrypted = StringEncrypter.encrypt("user=42&role=admin");
        assertNotEquals("user=42&role=admin", encrypted);
        assertEquals("user=42&role=admin", StringEncrypter.decrypt(encrypted));

        char[] chars = encrypted.toCharArray();
        // Character 20 becomes A, or B if it already was A, so the text always changes.
        chars[20] = chars[20] == 'A' ? 'B' : 'A';
        assertNull(StringEncrypter.decrypt(new String(chars)));
        assertNull(StringEncrypter.decrypt("not base64 at all!"));
    }

    @Test
    void checksPasswordDigests() throws Exception {
        PasswordEncrypter encrypter = PasswordEncrypter.getInstance();
        String digest = encrypter.createDigest("s3cret");
        // Two digests of one password differ, so a digest has to be checked rather than compared.
        assertNotEquals(digest, encrypter.createDigest("s3cret"));
        assertTrue(encrypter.checkDigest("s3cret", digest));
        assertFalse(encrypter.checkDigest("guess", digest));

        ExecutorService executor = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> matches = new ArrayList<Future<Boolean>>();
        for (int t = 0; t < 4; t++) {
            String password = "secret" + t;
            matches.add(executor.submit(() -> {
                for (int i = 0; i < 2000; i++) {
                    // Each thread does 2000 create-and-check pairs on the shared instance and
                    // stops at the first mismatch; an exception fails the test through get.
                    if (!encrypter.checkDigest(password, encrypter.createDigest(password))) return false;
                }
                return true;
            }));
        }
        for (Future<Boolean> match : matches) {
            assertTrue(match.get());
        }
        executor.shutdown();
    }
}
