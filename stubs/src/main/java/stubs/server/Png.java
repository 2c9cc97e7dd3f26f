/*
 * Stand-in for the image CDN and the captcha image: any "/img/..." path answers a small solid PNG
 * whose colour follows the path; a captcha draws its digits with a tiny 3x5 font.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    /** Digits 0-9, five rows of three bits each. */
    private static final int[] FONT = {075557, 022222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

    private Png() {
    }

    static byte[] make(String path, String digits) {
        int scale = 4, w = digits == null ? 16 : (digits.length() * 4 + 1) * scale, h = digits == null ? 16 : 7 * scale;
        int colour = digits == null ? 0x404040 | (path.hashCode() & 0xbfbfbf) : 0xffffff;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                int c = colour;
                if (digits != null && ink(digits, x / scale, y / scale))
                    c = 0x203080;
                raw[row + 1 + x * 3] = (byte) (c >> 16);
                raw[row + 2 + x * 3] = (byte) (c >> 8);
                raw[row + 3 + x * 3] = (byte) c;
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream def = new DeflaterOutputStream(z);
            def.write(raw);
            def.close();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether cell (cx, cy) of the digit strip (1-cell margin, 4 cells per digit) is inked. */
    private static boolean ink(String digits, int cx, int cy) {
        int i = (cx - 1) / 4, col = (cx - 1) % 4, r = cy - 1;
        if (cx < 1 || i >= digits.length() || col > 2 || r < 0 || r > 4 || !Character.isDigit(digits.charAt(i)))
            return false;
        return (FONT[digits.charAt(i) - '0'] >> ((4 - r) * 3 + (2 - col)) & 1) != 0;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
