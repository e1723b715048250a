package com.cynoro.util.encrypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Clase singleton, para gestionar la creación de password con salt
 *
 * Ver:
 * http://en.wikipedia.org/wiki/Salt_(cryptography)
 *
 * ============================================
 *
 * Funciones para crear un digest espec&iacute;fico en base a un hash SHA-1
 * m&aacute;s un salt din&aacute;mico generado aleatoriamente.
 *
 *
 * <ul>
 * <li>apache.commons.codec (http://commons.apache.org/codec/),
 *
 * </ul>
 *
 */
public class PasswordEncrypter {
	
	/** Constants * */
	private static final String DIGEST_ALGORITHM = "SHA-1";
	private static final int SALT_SIZE_IN_BYTES = 4;
	private static final int BYTE_MAX_VALUE = 256;

	/** Members * */
	private MessageDigest sha;
	private static class PasswordEncrypterSingleton {
		private static final PasswordEncrypter instance = new PasswordEncrypter();
	}

	/** Constructors * */
	private PasswordEncrypter() {
		try {
			sha = MessageDigest.getInstance(DIGEST_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			// Should never happen
			e.printStackTrace();
		}
	}
	
	public static PasswordEncrypter getInstance() {
		return PasswordEncrypterSingleton.instance;
	}

	/** Private methods * */
	/**
	 * Generate a random binary salt
	 *
	 * @return a salt, that is a random binary array
	 */
	private byte[] generateRandomSalt() {

		SecureRandom randomGenerator = new SecureRandom();
		byte[] salt = new byte[SALT_SIZE_IN_BYTES];

		for (int i = 0; i < SALT_SIZE_IN_BYTES; i++) {
			salt[i] = (byte) randomGenerator.nextInt(BYTE_MAX_VALUE);
		}

		return salt;
	}

	/**
	 * concatenate the two arrays in one and return the concatenated array
	 *
	 * @param l
	 *            array one
	 * @param r
	 *            array two
	 * @return a concatenated array containing one and two
	 */
	private byte[] concatenate(byte[] l, byte[] r) {
		byte[] res = new byte[l.length + r.length];
		System.arraycopy(l, 0, res, 0, l.length);
		System.arraycopy(r, 0, res, l.length, r.length);
		return res;
	}

	/**
	 * split the array at the given point. the left part is made of the elements that were located from 0 to n-1. The
	 * right part contains the remaining elements
	 *
	 * @param src
	 *            the array to split
	 * @param n
	 *            the point where the array must be splitted
	 * @return a two-item array, the first item being the left part, the second item the right part
	 */
	private byte[][] split(byte[] src, int n) {
		byte[] l, r;
		if (src == null || src.length <= n) {
			l = src;
			r = new byte[0];
		} else {
			l = new byte[n];
			r = new byte[src.length - n];

			System.arraycopy(src, 0, l, 0, n);
			System.arraycopy(src, n, r, 0, r.length);
		}
		byte[][] lr = { l, r };
		return lr;
	}

	/** Public methods * */

	/**
	 * Calculated an salted and hashed digest from the clear text
	 *
	 * @param clearPassword
	 *            clear password
	 * @return a digest, formatted in hexa decimal
	 */
	public synchronized String createDigest(String clearPassword) {

		// Generate a salt of 4 random bytes
		byte[] salt = generateRandomSalt();

		sha.reset();
		sha.update(salt);
		sha.update(clearPassword.getBytes());
		byte[] hash = sha.digest();
		byte[] concatenatedHash = concatenate(salt, hash);

		// Salt followed by hash, hex encoded
		String hexConcatenatedHash = new String(Hex.encodeHex(concatenatedHash));

		return hexConcatenatedHash;
	}

	/**
	 * Check a given clear text against an crypted password
	 *
	 * This method applies the encrypted password's salt to the given clear text password then compare the result to the
	 * encrypted one.
	 *
	 * This double look up of the password eliminate all rainbow attack since we force new calculation by using a salt
	 * and by comparing the result to the reference.
	 *
	 * @param clearPassword
	 *            clear text password
	 * @param encryptedPassword
	 *            digested password
	 * @return true if the clear password, once crypted, matches the encrypted password
	 */
	public synchronized boolean checkDigest(String clearPassword, String encryptedPassword) {

		// Decode the hash into its constituent parts
		byte[] decodedDigest = null;
		try {
			decodedDigest = Hex.decodeHex(encryptedPassword.toCharArray());
		} catch (DecoderException e) {
			e.printStackTrace();
			return false;
		}

		byte[][] hs = split(decodedDigest, SALT_SIZE_IN_BYTES);
		byte[] salt = hs[0];
		byte[] hash = hs[1];

		// Hash the given clear-text password and the salt bytes using the
		// correct algorithm
		sha.reset();
		sha.update(salt);
		sha.update(clearPassword.getBytes());
		byte[] passwordHash = sha.digest();

		// Compare the hashes
		return (MessageDigest.isEqual(passwordHash, hash));
	}

}
