/*
 * Decrypts a hex-encoded AES ciphertext with a key derived from a passphrase and returns the
 * plaintext as a String. decryptWithPassphrase chains the steps: hexToBytes turns the text into
 * bytes, deriveKey turns the passphrase into 128 key bits, and aesDecrypt applies the cipher.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil
{
	
	public static String decryptWithPassphrase(String key, String hexEncodedString)
		throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// Both getBytes and new String use the platform's default charset.
		return new String(aesDecrypt(
				deriveKey(key.getBytes()),
				hexToBytes(hexEncodedString)
			));
	}
	
	private static byte[] deriveKey(byte[] password) 
			throws NoSuchAlgorithmException, NoSuchProviderException
    {
        KeyGenerator kGen = KeyGenerator.getInstance("AES");
        // The key is the first 128 bits the generator gives after being seeded with the password,
        // so the same passphrase yields the same key only while the named provider's output is
        // fixed by that seed. getInstance throws NoSuchProviderException when no provider named
        // "Crypto" is installed.
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        
        sr.setSeed(password);
        kGen.init(128, sr);
        SecretKey skey = kGen.generateKey();
        
        return skey.getEncoded();
    }
	
	private static byte[] aesDecrypt(byte[] keyBytes, byte[] toBeDecrypted) 
			throws InvalidKeyException, NoSuchAlgorithmException, 
					BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
				{
		SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
		// "AES" names no mode or padding, so the provider's defaults apply; doFinal throws
		// BadPaddingException when the key or the data don't fit that padding.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		
		return cipher.doFinal(toBeDecrypted);
	}
	
	public static byte[] hexToBytes(String str) 
	{
		// Two hex characters make one byte, so "7f" gives 127 and "ff" gives -1 through byteValue.
		// An odd last character is ignored, and a pair that isn't hex throws
		// NumberFormatException.
		byte[] bytes = new byte[str.length() / 2];
		
		for (int i = 0; i != bytes.length; i++) 
		{
			bytes[i] = Integer.valueOf(str.substring(2 * i, 2 * i + 2), 16).byteValue();
		}
		
		return bytes;
	}
}
