/*
 * Encrypts and decrypts password strings with a password-based cipher and returns Base64 text. One
 * lazily created instance holds an encrypting Cipher and a decrypting Cipher, both set up once
 * with the same derived key and parameters. The static methods go through getInstance.
 * decryptPasswordReInitCipher builds a separate instance with the transformation, salt and
 * iteration count the caller gives. The instance methods are synchronized because each shared
 * Cipher can only be used by one thread at a time.
 */
package abs.sitag.util;

import abs.sitag.SITagLog;

import android.util.Base64;

import java.lang.reflect.Constructor;
import java.security.Key;
import java.security.Provider;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class ABSCripto {

	private static ABSCripto absCripto;

	private Cipher pwdEncoderCipher = null;
	private Cipher pwdDecoderCipher = null;

	private Key secretKey = null;
	private PBEParameterSpec params = null;

	/**
	 * Synchronized so that two first callers cannot each create an instance. The ciphers are set
	 * up here, so the first call can throw whatever the cipher setup throws.
	 */
	public static synchronized ABSCripto getInstance() throws Exception {
		if (absCripto == null) {
			absCripto = new ABSCripto();
			absCripto.initCipherForPWDInternal();
		}
		return absCripto;
	}

	/**
	 * Loads the provider class by name, builds it through its no-argument constructor by
	 * reflection, and then registers it with Security.
	 */
	private void initCryptoProviderInternal() {
		Provider jce = null;
		try {
			Class jceClass = Class.forName("com.sun.crypto.provider.SunJCE");

			Class [] parameterTypes = new Class[] { };
			Object [] args = new Object[] {};

			Constructor jceConstructor = jceClass.getConstructor(parameterTypes);
			jce = (Provider) jceConstructor.newInstance (args);
		} catch (Exception e) {
		}
		Security.addProvider(jce);
	}

	/**
	 * getInstance sets up the ciphers before the provider is added. Any failure is logged instead
	 * of thrown, so the caller carries on.
	 */
	public static void initCryptoProvider()  {
		try {
			getInstance().initCryptoProviderInternal();
		} catch (Exception e) {
			SITagLog.e("ABSCripto", "initCryptoProvider", e);
		}
	}

	public static void initCipherForPWD () throws Exception {
		getInstance();
	}

	private void initCipherForPWDInternal () throws Exception {
		initCipherForPWDInternal("PBEWithMD5AndDES", new byte[] {
				(byte) 0x00,
				(byte) 0x00,
				(byte) 0x00,
				(byte) 0x00,
				(byte) 0x00,
				(byte) 0x00,
				(byte) 0x00,
				(byte) 0x00
		}, 542);
	}

	/**
	 * The key factory always uses PBEWithMD5AndDES, whatever the transformation is. Both ciphers
	 * share one key and one salt and iteration pair, so text decrypts only with the same settings
	 * that encrypted it.
	 */
	private void initCipherForPWDInternal (String transformation, byte [] salt, int iterationCount) throws Exception {
		char[] passwdArray = new String("PASSWORD").toCharArray();
		PBEKeySpec pbeKeySpec = new PBEKeySpec(passwdArray);
		SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
		secretKey = keyFac.generateSecret(pbeKeySpec);
		params = new PBEParameterSpec(salt, iterationCount);
		pwdEncoderCipher = Cipher.getInstance(transformation);
		pwdEncoderCipher.init(Cipher.ENCRYPT_MODE, secretKey, params);
		pwdDecoderCipher = Cipher.getInstance(transformation);
		pwdDecoderCipher.init(Cipher.DECRYPT_MODE, secretKey, params);
	}

	/**
	 * null returns null and "" returns "" without using the cipher. Any other text is turned into
	 * UTF-8 bytes, encrypted, and Base64-encoded without line breaks.
	 */
	private synchronized String encryptPasswordInternal (String password) throws Exception {
		if (password == null) {
			return null;
		}

		if (password.equals("")) {
			return "";
		}

		final byte [] pwd = password.getBytes ("UTF8");
		// doFinal returns the cipher to its initialised state, so the same object can handle the
		// next call.
		final byte [] result = pwdEncoderCipher.doFinal(pwd);

		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String encryptPassword (String password) throws Exception {
		return getInstance().encryptPasswordInternal(password);
	}

	public static String decryptPassword (String crypted) throws Exception {
		return getInstance().decryptPasswordInternal(crypted);
	}

	/**
	 * Uses a new instance so the singleton's ciphers are left unchanged. This lets text encrypted
	 * with other parameters be decrypted without changing the shared setup.
	 */
	public static String decryptPasswordReInitCipher (String crypted, String transformation, byte [] salt, int iterationCount) throws Exception {
		ABSCripto reInitCripto = new ABSCripto();
		reInitCripto.initCipherForPWDInternal(transformation, salt, iterationCount);
		return reInitCripto.decryptPasswordInternal(crypted);
	}

	private synchronized String decryptPasswordInternal (String crypted) throws Exception {
		if (crypted == null) {
			return null;
		}

		if (crypted.equals("")) {
			return "";
		}

		// NO_WRAP matches the encoding used in encryptPasswordInternal. A wrong key or corrupted
		// input makes doFinal throw.
		final byte [] encoded = Base64.decode (crypted, Base64.NO_WRAP);
		final byte [] result = pwdDecoderCipher.doFinal (encoded);

		return new String (result, "UTF8");
	}
}
