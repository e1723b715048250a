/*
 * Encrypts and decrypts strings with AES-GCM under a key generated in memory on first use,
 * producing Base64 text. encrypt wraps the input between two random numeric markers, encrypts it
 * with a fresh IV and puts the IV in front; decrypt undoes this and checks the markers. Results,
 * failures included as null, are kept per input string in two MapCache instances. Key, ciphers and
 * markers are static state shared by both methods, so a value decrypts only under the key of the
 * process that encrypted it.
 */
package com.cynoro.util.encrypter;

import com.cynoro.util.cache.DummyTimestampTO;
import com.cynoro.util.cache.ExpiredDataTimestampException;
import com.cynoro.util.cache.MapCache;
import com.cynoro.util.exceptions.InstanceNotFoundException;
import com.cynoro.util.exceptions.InternalErrorException;
import com.cynoro.util.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encriptador String.
 * 
 *
 */
public class StringEncrypter {
    
    // Cipher AES/GCM.
    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * IV length in bytes; decrypt uses it both to read the IV from the front of the decoded input
     * and as the offset where the ciphertext starts.
     */
    private static final int GCM_IV_LENGTH = 12;
    /**
     * Tag length in bits, so each ciphertext is 16 bytes longer than its plaintext.
     */
    private static final int GCM_TAG_LENGTH = 128;

    /**
     * Shared source for the key, the markers and each per-call IV.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    /**
     * Created by initEncrypter and kept only in memory, so output from an earlier run fails
     * authentication here and decrypts to null.
     */
    private static SecretKey secretKey = null;
    /**
     * One instance per direction, each guarded by synchronizing on itself because a Cipher keeps
     * state between init and doFinal.
     */
    private static Cipher encrypterCipher = null;
    private static Cipher decrypterCipher = null;
    
    // Antes y final de cada cosa.
    private static String randomBeforeShit = null;
    /**
     * Like randomBeforeShit, the decimal text of a random int, such as "-3", placed around every
     * plaintext and stripped after decryption.
     */
    private static String randomEndShit = null;
    

    // Caches.
    private static MapCache<String> encryptCache = new MapCache<String>("StringEncrypter/encryptCache", 1000, 3600000L);
    /**
     * Keyed by the input string; entries are DummyTimestampTO wrappers, so a failure can be stored
     * as a null payload.
     */
    private static MapCache<String> decryptCache = new MapCache<String>("StringEncrypter/decryptCache", 1000, 3600000L);
    
    
    /**
     * Iniciar en encrypter.
     * 
     * @throws InternalErrorException 
     */
    private static void initEncrypter() throws InternalErrorException {
        // Key, both ciphers and both markers are set in one call, since encrypt and decrypt each
        // test only their own cipher for null.
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128, secureRandom);
            secretKey = keyGenerator.generateKey();
            decrypterCipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            encrypterCipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
    
            // Evitar resultados parecidos con numeros.
            randomBeforeShit = secureRandom.nextInt() + "";
            randomEndShit = secureRandom.nextInt() + "";
        } catch (NoSuchAlgorithmException e) {
            // Checked lookup failures are wrapped in InternalErrorException for callers.
            throw new InternalErrorException(e);
        } catch (NoSuchPaddingException e) {
            throw new InternalErrorException(e);
        }
    }
    
    
    /**
     * Codifica el String.
     * 
     * @param str
     * @return
     * @throws InternalErrorException 
     */
    public static String encrypt(String str) throws InternalErrorException {
        // Setup runs before the empty check, so even a null or empty call creates the key.
        if (encrypterCipher == null) {
            initEncrypter();
        }
        
        // Null and empty input comes back unchanged and is never cached.
        if (StringUtils.emptyOrNull(str))
            return str;
        
        boolean renewData = false; 
        
        DummyTimestampTO<String> cacheData = null;
        try {
            // A missing or expired entry sets renewData; a hit returns the earlier ciphertext, so
            // equal inputs give equal output while cached despite the random IV.
            cacheData = (DummyTimestampTO<String>) encryptCache.get(str);
        } catch (InstanceNotFoundException e) {
            renewData = true;
        } catch (ExpiredDataTimestampException e) {
            renewData = true;
        }
        
        if (renewData) {
            try {
                // With markers "7" and "-3", input "abc" becomes "7abc-3".
                String forCipher = randomBeforeShit + str + randomEndShit;
                
                byte[] utf8 = forCipher.getBytes("UTF8");
                
                // Encriptamos
                byte[] iv = new byte[GCM_IV_LENGTH];
                // A fresh IV per call, because GCM needs a distinct IV for each message under one
                // key.
                secureRandom.nextBytes(iv);
                byte[] enc;
                synchronized (encrypterCipher) {
                    encrypterCipher.init(Cipher.ENCRYPT_MODE, secretKey,
                            new GCMParameterSpec(GCM_TAG_LENGTH, iv));
                    enc = encrypterCipher.doFinal(utf8);
                }
                
                // Layout is IV then ciphertext with tag: a 6-byte plaintext gives a 22-byte enc
                // and a 34-byte out before Base64.
                byte[] out = new byte[iv.length + enc.length];
                System.arraycopy(iv, 0, out, 0, iv.length);
                System.arraycopy(enc, 0, out, iv.length, enc.length);
                
                cacheData = new DummyTimestampTO<String>(
                        Base64.getEncoder().encodeToString(out));
            } catch (UnsupportedEncodingException e) {
                // Every failure stores a null result, which is cached and returned just like a
                // success.
                cacheData = new DummyTimestampTO<String>(null);
            } catch (IllegalBlockSizeException e) {
                cacheData = new DummyTimestampTO<String>(null);
            } catch (BadPaddingException e) {
                cacheData = new DummyTimestampTO<String>(null);
            } catch (InvalidKeyException e) {
                cacheData = new DummyTimestampTO<String>(null);
            } catch (InvalidAlgorithmParameterException e) {
                cacheData = new DummyTimestampTO<String>(null);
            }
            
            encryptCache.put(str, cacheData);
        }
        
        return cacheData.getData();
    }
    
    
    /**
     * Decodifica el String.
     * 
     * @param str
     * @return
     * @throws InternalErrorException 
     */
    public static String decrypt(String str) throws InternalErrorException {
        if (decrypterCipher == null) {
            initEncrypter();
        }
        
        // Null and empty input comes back unchanged, after setup has run.
        if (StringUtils.emptyOrNull(str))
            return str;
        
        boolean renewData = false; 
        
        DummyTimestampTO<String> cacheData = null;
        try {
            cacheData = (DummyTimestampTO<String>) decryptCache.get(str);
        } catch (InstanceNotFoundException e) {
            renewData = true;
        } catch (ExpiredDataTimestampException e) {
            renewData = true;
        }
        
        if (renewData) {
            try {
                // Desencriptamos
                byte[] dec = Base64.getDecoder().decode(str);
                // Input no longer than the IV holds no ciphertext, so it takes the same
                // null-caching path as a bad block.
                if (dec.length <= GCM_IV_LENGTH) {
                    throw new IllegalBlockSizeException();
                }
                byte[] decryptedBytes;
                synchronized (decrypterCipher) {
                    // The IV is read from the first 12 decoded bytes, and the rest is ciphertext
                    // plus tag.
                    decrypterCipher.init(Cipher.DECRYPT_MODE, secretKey,
                            new GCMParameterSpec(GCM_TAG_LENGTH, dec, 0, GCM_IV_LENGTH));
                    decryptedBytes = decrypterCipher.doFinal(dec, GCM_IV_LENGTH,
                            dec.length - GCM_IV_LENGTH);
                }
                String decrypted = new String(decryptedBytes, "UTF8");
                
                // Comprobacion.
                if (!decrypted.startsWith(randomBeforeShit)) {
                    // A marker mismatch returns null at once without caching, so the same input is
                    // decrypted again on the next call.
                    return null;
                }
                
                if (!decrypted.endsWith(randomEndShit)) {
                    return null;
                }
                
                // For "7abc-3", substring(1, 6 - 2) gives "abc".
                cacheData = new DummyTimestampTO<String>(decrypted.substring(randomBeforeShit.length(), 
                        decrypted.length() - randomEndShit.length()));
            } catch (UnsupportedEncodingException e) {
                cacheData = new DummyTimestampTO<String>(null);
            } catch (IllegalBlockSizeException e) {
                cacheData = new DummyTimestampTO<String>(null);
            } catch (BadPaddingException e) {
                // Also catches GCM authentication failures, such as altered data or text made
                // under another key.
                cacheData = new DummyTimestampTO<String>(null);
            } catch (IllegalArgumentException e) {
                // The Base64 decoder throws this on text that is not valid Base64.
                cacheData = new DummyTimestampTO<String>(null);
            } catch (InvalidKeyException e) {
                cacheData = new DummyTimestampTO<String>(null);
            } catch (InvalidAlgorithmParameterException e) {
                cacheData = new DummyTimestampTO<String>(null);
            }
            
            decryptCache.put(str, cacheData);
        }
        
        return cacheData.getData();
    }

}
