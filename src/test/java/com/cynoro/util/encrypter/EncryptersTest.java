package com.cynoro.util.encrypter;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** J13: secrets. */
public class EncryptersTest {

    @Test
    void encryptsAndDecryptsStrings() throws Exception {
        String encrypted = StringEncrypter.encrypt("user=42&role=admin");
        assertNotEquals("user=42&role=admin", encrypted);
        assertEquals("user=42&role=admin", StringEncrypter.decrypt(encrypted));

        char[] chars = encrypted.toCharArray();
        chars[20] = chars[20] == 'A' ? 'B' : 'A';
        assertNull(StringEncrypter.decrypt(new String(chars)));
        assertNull(StringEncrypter.decrypt("not base64 at all!"));
    }

    @Test
    void checksPasswordDigests() {
        PasswordEncrypter encrypter = PasswordEncrypter.getInstance();
        String digest = encrypter.createDigest("s3cret");
        assertNotEquals(digest, encrypter.createDigest("s3cret"));
        assertTrue(encrypter.checkDigest("s3cret", digest));
        assertFalse(encrypter.checkDigest("guess", digest));
    }
}
