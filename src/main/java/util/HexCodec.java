package util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Hexadecimal text of bytes.
 */
public final class HexCodec {
    public static String encode(byte[] bytes) {
        return Hex.encodeHexString(bytes);
    }

    /** The bytes of the text, or null when it is not hexadecimal. */
    public static byte[] decode(String text) {
        try {
            return Hex.decodeHex(text.trim());
        } catch (DecoderException e) {
            return null;
        }
    }
}
