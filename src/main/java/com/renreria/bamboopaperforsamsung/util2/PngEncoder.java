/*
 * Encodes an int pixel array as an 8-bit RGB or RGBA PNG into a stream. writePng writes the
 * signature and then the IHDR, IDAT and IEND chunks, each framed by writeChunk with a length, type
 * and CRC-32. Pixel rows go into a static raw buffer, each row prefixed by a filter byte. A shared
 * Deflater compresses them into a second static buffer, so every call uses the same buffers and
 * compressor.
 */
package com.renreria.bamboopaperforsamsung.util2;

import com.renreria.bamboopaperforsamsung.display.PageMetrics;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class PngEncoder {
    /**
     * The fixed eight-byte header that opens every PNG file.
     */
    private static final byte[] PNG_SIGNATURE = { (byte) 0x89, 'P', 'N', 'G',
            '\r', '\n', 0x1a, '\n' };
    /**
     * Four-byte chunk type names, filled in by the static block from their ASCII strings.
     */
    private static final byte[] ihdrType;
    private static final byte[] idatType;
    private static final byte[] iendType;
    private static int[] crcTable = null;
    
    // These are reused to avoid GC runs. They are sized for full-screen RGBA
    // output plus one filter byte per row, which is more than RGB needs.
    private static byte[] rawBuffer;
    private static byte[] deflatedBuffer;
    
    private static Deflater deflater;
    
    static {
        rawBuffer = new byte[PageMetrics.getScreenHeight()
                * PageMetrics.getScreenWidth() * 4 + PageMetrics.getScreenHeight()];
        
        deflatedBuffer = new byte[rawBuffer.length];
        
        ihdrType = new byte[4];
        idatType = new byte[4];
        iendType = new byte[4];
        for (int i = 0; i < 4; i++) {
            ihdrType[i] = (byte) "IHDR".charAt(i);
            idatType[i] = (byte) "IDAT".charAt(i);
            iendType[i] = (byte) "IEND".charAt(i);
        }

        // build CRC table
        int c = 0;
        // Lookup table for the CRC-32 that PNG chunks carry: entry n is n after eight
        // shift-and-xor rounds, so each later update step handles one whole byte.
        crcTable = new int[256];
        for (int n = 0; n < 256; n++) {
            c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) > 0) {
                    c = 0xedb88320 ^ (c >>> 1);
                } else {
                    c = c >>> 1;
                }
            }
            crcTable[n] = c;
        }

        // One shared compressor at level 5 on the 0 to 9 scale; writeImageData resets it after
        // each image.
        deflater = new Deflater(5);
    }

    private static int updateCrc(final int crc, final byte[] buffer, int length) {
        int c = crc;
        for (int n = 0; n < length; n++) {
            // Masking with 0xff keeps the low eight bits of c xor the byte, so a negative byte
            // still gives an index from 0 to 255.
            c = crcTable[(c ^ buffer[n]) & 0xff] ^ (c >>> 8);
        }
        return c;
    }

    private static void writeIend(OutputStream out) throws IOException {
        // IEND carries no data, so the chunk is a zero length, the type and its CRC: 12 bytes.
        out.write(writeChunk(iendType, new byte[0], 0));
    }

    private static void writeIhdr(final OutputStream out, final int width,
            final int height, final boolean hasAlpha) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(13);
        final DataOutputStream data = new DataOutputStream(baos);
        data.writeInt(width);
        data.writeInt(height);
        data.writeByte(8); // bit depth
        data.writeByte(hasAlpha ? 6 : 2); // color type: RGBA or RGB
        data.writeByte(0); // compression method
        data.writeByte(0); // filter method
        data.writeByte(0); // interlace flag
        // DataOutputStream writes big-endian, the byte order PNG uses; the body is 4 + 4 + 5 = 13
        // bytes.
        out.write(writeChunk(ihdrType, baos.toByteArray(), 13));
    }

    public static void writePng(OutputStream out, int width, int height,
            int[] data, boolean hasAlpha) throws IOException {
        // The chunk order is fixed: signature, header, image data, end; the stream is left open.
        out.write(PNG_SIGNATURE);
        writeIhdr(out, width, height, hasAlpha);
        writeImageData(out, width, height, data, hasAlpha);
        writeIend(out);
    }

    private static byte[] writeChunk(byte[] type, byte[] data, int length)
            throws IOException {

        // wrap DataOutputStream around same size ByteArrayOutputStream so no
        // resizing occurs
        ByteArrayOutputStream baos = new ByteArrayOutputStream(length + 4 + 4
                + 4);
        DataOutputStream dos = new DataOutputStream(baos);
        // Layout is a 4-byte length that counts the data only, the 4-byte type, the data, then a
        // 4-byte CRC; e.g. 13 data bytes make a 25-byte chunk.
        dos.writeInt(length);
        dos.write(type);
        dos.write(data, 0, length);

        // update CRC based on type and actual bytes written
        int crc = updateCrc(0xFFFFFFFF, type, type.length);
        crc = updateCrc(crc, data, length);
        // Starting from all ones and inverting at the end gives the standard CRC-32; the length
        // field is not covered.
        crc ^= 0xFFFFFFFF;

        dos.writeInt(crc);

        return baos.toByteArray();
    }

    private static void writeImageData(OutputStream out, int width, int height,
            int[] image, boolean hasAlpha) throws IOException {
        // One int per pixel, row by row; e.g. 3 wide by 2 high needs exactly 6 ints.
        if (image.length != width * height) {
            throw new IllegalArgumentException("Dimensions do not match");
        }

        Deflater deflater = PngEncoder.deflater;

        int j = 0;
        int offset = 0;
        int pixel;
        for (int h = 0; h < height; h++) {
            // Each row starts with filter type 0, so its bytes are stored unfiltered; an RGBA row
            // of 100 pixels takes 1 + 400 = 401 bytes.
            rawBuffer[offset++] = 0;
            if (hasAlpha) {
                for (int w = 0; w < width; w++) {
                    pixel = image[j++];
                    // Pixels are packed alpha, red, green, blue from the high byte down and are
                    // written in PNG's R, G, B, A order.
                    rawBuffer[offset++] = (byte) (pixel >> 16);
                    rawBuffer[offset++] = (byte) (pixel >> 8);
                    rawBuffer[offset++] = (byte) pixel;
                    rawBuffer[offset++] = (byte) (pixel >> 24);
                }
            } else {
                for (int w = 0; w < width; w++) {
                    pixel = image[j++];
                    // Without alpha the top byte is dropped, leaving three bytes per pixel.
                    rawBuffer[offset++] = (byte) (pixel >> 16);
                    rawBuffer[offset++] = (byte) (pixel >> 8);
                    rawBuffer[offset++] = (byte) pixel;
                }
            }
        }
        // Only the rows written above; the buffer is sized for the whole screen.
        deflater.setInput(rawBuffer, 0, offset);
        deflater.finish();
        // All input is compressed in one call; size is the number of bytes placed in
        // deflatedBuffer.
        int size = deflater.deflate(deflatedBuffer);
        out.write(writeChunk(idatType, deflatedBuffer, size));
        
        // Without a reset the finished Deflater would not take the next image's input.
        deflater.reset();
    }
}
