/*
 * The JVM runs this initializer once, on first access to INSTANCE.
 */
package com.melteza.util;

final class TimestampFormatterHolder {
    public static final TimestampFormatter INSTANCE = new TimestampFormatter((byte) 0);
}
