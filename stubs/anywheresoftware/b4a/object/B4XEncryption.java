/*
 * Stand-in for B4A's B4XEncryption (outside code, not served), written from this project's callers with a
 * layout of its own: salt (16) + IV (12) + AES-GCM ciphertext, the key derived from the password with
 * PBKDF2. A wrong password fails the GCM tag check and throws.
 */
package anywheresoftware.b4a.object;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class B4XEncryption {
    private static final int SALT = 16, IV = 12;

    public byte[] Encrypt(byte[] data, String password) throws Exception {
        byte[] head = new byte[SALT + IV];
        new SecureRandom().nextBytes(head);
        byte[] body = cipher(Cipher.ENCRYPT_MODE, head, password).doFinal(data);
        byte[] out = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, out, head.length, body.length);
        return out;
    }

    public byte[] Decrypt(byte[] data, String password) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, data, password).doFinal(data, SALT + IV, data.length - SALT - IV);
    }

    private static Cipher cipher(int mode, byte[] head, String password) throws Exception {
        byte[] salt = Arrays.copyOf(head, SALT);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1000, 128)).getEncoded();
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, head, SALT, IV));
        return c;
    }
}
