/*
 * Stand-in for the Encryption library's CipherWrapper (outside code, not served), written from this
 * project's callers: only its MessageDigestWrapper is used.
 */
package anywheresoftware.b4a.agraham.encryption;

import java.security.MessageDigest;

public class CipherWrapper {
    public static class MessageDigestWrapper {
        public byte[] GetMessageDigest(byte[] data, String algorithm) throws Exception {
            return MessageDigest.getInstance(algorithm).digest(data);
        }
    }
}
