/*
 * Parses a GIF stream block by block and paints each image onto one full-size ARGB canvas, keeping
 * a bitmap snapshot and a delay for each image. read runs readHeader, which sizes the canvas and
 * loads the global colors, then readContents, which dispatches on each block introducer, gathers
 * graphic-control settings and the loop count, and hands images to readImage. readImage decodes
 * the color indexes with decodeImageData, applies the previous image's disposal, then paints the
 * opaque pixels.
 */
package com.huawei.tep.widget;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes all frames of a GIF (87a or 89a) into bitmaps of the full picture, each with the delay
 * its graphic control gives and the frame disposal applied.
 */
class GifDecoder {

    static final int STATUS_OK = 0;

    static final int STATUS_FORMAT_ERROR = 1;

    /**
     * LZW codes are at most 12 bits wide, so the string tables hold 4096 entries.
     */
    private static final int MAX_CODES = 4096;

    private InputStream in;

    private int width;

    private int height;

    /**
     * Opaque ARGB colors of the header's table; null when there is none, and then an image without
     * a local table is rejected.
     */
    private int[] globalTable;

    /** Repeats after the first pass: 0 forever; 1 without a NETSCAPE2.0 block. */
    private int loopCount = 1;

    private final List<Bitmap> frames = new ArrayList<Bitmap>();

    private final List<Integer> delays = new ArrayList<Integer>();

    /** The picture as frames leave it. */
    private int[] canvas;

    private int[] saved;

    private int dispose;

    /**
     * Disposal of the previous image, with lastX to lastH its rectangle; applied before the next
     * image is painted.
     */
    private int lastDispose;

    private int lastX, lastY, lastW, lastH;

    private boolean transparency;

    private int transIndex;

    private int delay;

    private final byte[] block = new byte[256];

    private int blockSize;

    /**
     * Cursor in the current data sub-block; blockSize 0 with blockIndex above 0 means the image's
     * terminator sub-block was consumed.
     */
    private int blockIndex;

    /**
     * Reads and closes the stream; STATUS_OK when at least one frame was decoded.
     */
    int read(InputStream is) {
        in = is;
        // Any IOException, from truncation or an unknown block, gives STATUS_FORMAT_ERROR even
        // after frames were decoded; a stream that ends cleanly between blocks does not.
        try {
            if (!readHeader()) {
                return STATUS_FORMAT_ERROR;
            }
            readContents();
        } catch (IOException e) {
            return STATUS_FORMAT_ERROR;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
        return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    int getFrameCount() {
        return frames.size();
    }

    Bitmap getFrame(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    /**
     * The frame's delay in milliseconds.
     */
    int getDelay(int index) {
        return index >= 0 && index < delays.size() ? delays.get(index) : 0;
    }

    int getLoopCount() {
        return loopCount;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("GIF ends early");
        }
        return b;
    }

    private int readShort() throws IOException {
        return readByte() | (readByte() << 8);
    }

    private void readFully(byte[] buffer, int length) throws IOException {
        for (int n = 0; n < length; ) {
            int count = in.read(buffer, n, length - n);
            if (count < 0) {
                throw new IOException("GIF ends early");
            }
            n += count;
        }
    }

    private int[] readColorTable(int size) throws IOException {
        byte[] rgb = new byte[size * 3];
        readFully(rgb, rgb.length);
        int[] table = new int[size];
        for (int i = 0; i < size; i++) {
            table[i] = 0xff000000 | ((rgb[i * 3] & 0xff) << 16) | ((rgb[i * 3 + 1] & 0xff) << 8) | (rgb[i * 3 + 2] & 0xff);
        }
        return table;
    }

    private boolean readHeader() throws IOException {
        byte[] id = new byte[6];
        readFully(id, 6);
        if (id[0] != 'G' || id[1] != 'I' || id[2] != 'F') {
            return false;
        }
        width = readShort();
        height = readShort();
        int packed = readByte();
        readByte(); // background color index: disposal clears to transparent instead
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            // The low three bits give 2^(n+1) entries: 2 << 7 is 256, and 2 << 0 is 2.
            globalTable = readColorTable(2 << (packed & 7));
        }
        // Allocated before the size check, so a zero width or height yields an empty canvas and
        // read reports a format error.
        canvas = new int[width * height];
        return width > 0 && height > 0;
    }

    private void readContents() throws IOException {
        while (true) {
            // in.read rather than readByte, so the end of the stream between blocks ends parsing
            // instead of throwing.
            int code = in.read();
            if (code == 0x2C) {
                readImage();
            } else if (code == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    readByte(); // block size
                    int packed = readByte();
                    dispose = (packed & 0x1c) >> 2;
                    transparency = (packed & 1) != 0;
                    delay = readShort() * 10;
                    transIndex = readByte();
                    readByte(); // terminator
                } else if (label == 0xFF) {
                    int size = readBlock();
                    String app = new String(block, 0, Math.min(size, 11));
                    if ("NETSCAPE2.0".equals(app)) {
                        while ((size = readBlock()) > 0) {
                            if (block[0] == 1 && size >= 3) {
                                loopCount = (block[1] & 0xff) | ((block[2] & 0xff) << 8);
                            }
                        }
                    } else {
                        skipBlocks();
                    }
                } else {
                    skipBlocks();
                }
            } else if (code == 0x3B || code < 0) {
                return;
            } else if (code != 0) {
                throw new IOException("bad GIF block " + code);
            }
        }
    }

    private int readBlock() throws IOException {
        int size = readByte();
        readFully(block, size);
        return size;
    }

    private void skipBlocks() throws IOException {
        while (readBlock() > 0) {
            // skipped
        }
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = readByte();
        boolean interlace = (packed & 0x40) != 0;
        int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
        if (table == null) {
            throw new IOException("GIF has no color table");
        }
        if (transparency && transIndex < table.length) {
            // Copied so the transparent entry does not leak into the global table that later
            // images share.
            table = Arrays.copyOf(table, table.length);
            // Every other entry has alpha 0xff, so a color of 0 marks exactly the transparent
            // index when painting.
            table[transIndex] = 0;
        }
        byte[] pixels = decodeImageData(iw * ih);

        // dispose the previous frame, then draw this one over the canvas
        if (lastDispose == 2) {
            // Disposal 2 clears the previous rectangle; 3 puts the canvas back as it was before
            // that image.
            clear(lastX, lastY, lastW, lastH);
        } else if (lastDispose == 3 && saved != null) {
            System.arraycopy(saved, 0, canvas, 0, canvas.length);
        }
        if (dispose == 3) {
            saved = canvas.clone();
        }
        // Interlaced rows arrive in four passes: every 8th from 0, every 8th from 4, every 4th
        // from 2, every 2nd from 1. With ih 10 the rows come as 0, 8, 4, 2, 6, 1, 3, 5, 7, 9,
        // while i keeps the decoded order.
        int pass = 1;
        int inc = 8;
        int line = 0;
        for (int i = 0; i < ih; i++) {
            int row = i;
            if (interlace) {
                // A while rather than an if skips passes that have no rows: with ih 2, passes 2
                // and 3 start beyond the image.
                while (line >= ih && pass < 4) {
                    pass++;
                    line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    inc = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                row = line;
                line += inc;
            }
            int y = iy + row;
            if (y >= height) {
                continue;
            }
            for (int j = 0; j < iw && ix + j < width; j++) {
                // Masking by table.length - 1 keeps the index inside the table, whose size is a
                // power of two.
                int color = table[pixels[i * iw + j] & 0xff & (table.length - 1)];
                if (color != 0) {
                    canvas[y * width + ix + j] = color;
                }
            }
        }
        frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
        delays.add(delay);
        lastDispose = dispose;
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        // a graphic control applies to the next image only
        dispose = 0;
        transparency = false;
        delay = 0;
    }

    private void clear(int x, int y, int w, int h) {
        for (int row = y; row < y + h && row < height; row++) {
            for (int col = x; col < x + w && col < width; col++) {
                canvas[row * width + col] = 0;
            }
        }
    }

    private int nextDataByte() throws IOException {
        if (blockIndex >= blockSize) {
            if (blockSize == 0 && blockIndex > 0) {
                return -1;
            }
            blockSize = readBlock();
            blockIndex = 0;
            if (blockSize == 0) {
                blockIndex = 1;
                return -1;
            }
        }
        return block[blockIndex++] & 0xff;
    }

    /**
     * LZW-decodes the image's data sub-blocks into color indexes; missing pixels stay 0.
     */
    private byte[] decodeImageData(int count) throws IOException {
        byte[] pixels = new byte[count];
        int minCodeSize = readByte();
        // With minCodeSize 2, clear is 4, end is 5, codes start 3 bits wide and the first free
        // code is 6.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int available = clear + 2;
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int code = 0; code < clear && code < MAX_CODES; code++) {
            suffix[code] = (byte) code;
        }
        blockSize = 0;
        blockIndex = 0;
        int datum = 0;
        int bits = 0;
        int old = -1;
        int first = 0;
        int top = 0;
        int n = 0;
        boolean ended = false;
        while (n < count) {
            if (top == 0) {
                // Codes are packed least significant bit first; datum gathers bytes until a whole
                // code is present.
                while (bits < codeSize) {
                    int b = nextDataByte();
                    if (b < 0) {
                        ended = true;
                        break;
                    }
                    datum |= b << bits;
                    bits += 8;
                }
                if (ended) {
                    break;
                }
                int code = datum & ((1 << codeSize) - 1);
                datum >>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    available = clear + 2;
                    old = -1;
                    continue;
                }
                // The end code, or a code past the next free one, stops decoding here.
                if (code == end || code > available) {
                    break;
                }
                if (old == -1) {
                    stack[top++] = suffix[code];
                    old = code;
                    first = suffix[code] & 0xff;
                } else {
                    // Keeps the code as read, since code is rewritten while walking the chain;
                    // this local hides the stream field within the block.
                    int in = code;
                    // A code equal to the next free one stands for old's string plus its first
                    // index. With clear 4, codes 1 then 6 give 1, then 1 1, and entry 6 becomes
                    // prefix 1, suffix 1.
                    if (code == available) {
                        stack[top++] = (byte) first;
                        code = old;
                    }
                    // Walking from the last index to the root fills the stack reversed, so popping
                    // emits the string in order.
                    while (code >= clear) {
                        stack[top++] = suffix[code];
                        code = prefix[code];
                    }
                    first = suffix[code] & 0xff;
                    stack[top++] = (byte) first;
                    // At 4096 entries the table stops growing and codes stay 12 bits until a
                    // clear.
                    if (available < MAX_CODES) {
                        prefix[available] = (short) old;
                        suffix[available] = (byte) first;
                        available++;
                        // Width grows once the next free code no longer fits: at codeSize 3,
                        // reaching 8 switches to 4 bits.
                        if (available == (1 << codeSize) && codeSize < 12) {
                            codeSize++;
                        }
                    }
                    old = in;
                }
            }
            pixels[n++] = stack[--top];
        }
        // skip what is left of the data sub-blocks
        if (!(blockSize == 0 && blockIndex > 0)) {
            // Skips to the terminator unless it was already met, so readContents resumes at the
            // next block introducer.
            skipBlocks();
        }
        return pixels;
    }
}
