/*
 * Stand-in for B4A's StringUtils (outside code, not served), written from this project's callers: Base64.
 */
package anywheresoftware.b4a.objects;

import java.util.Base64;

public class StringUtils {
    public String EncodeBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] DecodeBase64(String text) {
        return Base64.getDecoder().decode(text);
    }
}
