/*
 * Adds position control, one-byte lookahead and big-endian and null-terminated readers to a
 * ByteArrayInputStream by working on its inherited pos field.
 */
package com.melteza.account.smLogin;

import java.io.ByteArrayInputStream;

/**
 * Extends data stream with the wbxmlhelpers.
 */
public final class WbxmlInputStream extends ByteArrayInputStream {

    public WbxmlInputStream(byte[] data) {
        super(data);
    }

    
    public final int getPosition() {
      return pos;
    }

    
    public final void setPosition(int position) {
      pos = position;
    }

    
    /**
     * Reads one byte, then restores pos, so repeated peeks return the same value, or -1 at the end
     * of the data.
     */
    public final int peek() {
      int position = pos;
      int ret = read();
      pos = position;
      return ret;
    }

    
    /**
     * Bytes are combined most significant first because Java evaluates operands left to right, so
     * 00 00 01 02 gives 258.
     */
    public final int readUint32() {
      return ((read() & 0xff) << 24) |
             ((read() & 0xff) << 16) |
             ((read() & 0xff) <<  8) |
             ((read() & 0xff) <<  0);
    }

    
    public final int readUint16() {
      return ((read() & 0xff) <<  8) |
              (read() & 0xff);
    }

    
    /**
     * Stops at a zero byte or at the end of the data, consuming the terminator; each byte becomes
     * one char.
     */
    public final String readNullTerminatedString() {
      StringBuilder sb = new StringBuilder();
      int value;
      while (true) {
        value = read();
        if ((value == 0x00) || (value < 0)) {
          break;
        } else {
          sb.append((char)value);
        }
      }

      return sb.toString();
    }
}
