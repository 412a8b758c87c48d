/*
 * STAND-IN, NOT THE REAL THING: part of the local replacement for the outside guide server (see
 * StubServer). Makes the placeholder pictures it serves for the image urls in its data.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** A plain RGB PNG of one solid colour, written by hand (no AWT needed). */
class Png {

    private static final byte[] SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    /** The colour comes from the seed: a mid-dark tone so white text on top stays readable. */
    static byte[] solid(int width, int height, int seed) {
        int r = 60 + ((seed >>> 16) & 0x7f);
        int g = 60 + ((seed >>> 8) & 0x7f);
        int b = 60 + (seed & 0x7f);
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
            byte[] row = new byte[1 + width * 3];   // filter byte 0, then RGB triples
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) r;
                row[2 + x * 3] = (byte) g;
                row[3 + x * 3] = (byte) b;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
            deflater.close();

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(SIGNATURE);
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.writeByte(8);     // bit depth
            h.writeByte(2);     // colour type RGB
            h.writeByte(0);     // compression
            h.writeByte(0);     // filter
            h.writeByte(0);     // no interlace
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt(data.length);
        d.write(typeBytes);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
