/*
 * Base class for one multipart form part. write emits the subclass header, a blank CRLF line, then
 * the subclass body, and getLength must report exactly that many bytes.
 */
package com.huawei.tep.component.net.http;

import java.io.IOException;
import java.io.OutputStream;

abstract class FormPart {
    protected static byte[] CRLF_bytes = "\r\n".getBytes();

    protected static String CRLF = "\r\n";

    private String mName;

    public FormPart(String name) {
        mName = name;
    }

    public abstract long getLength();

    public String getName() {
        return mName;
    }

    public void write(OutputStream stream) throws IOException {
        writeHeader(stream);
        // This CRLF ends the header block, and subclass lengths include its two bytes.
        stream.write(CRLF_bytes);
        writeBody(stream);
    }

    protected abstract void writeBody(OutputStream stream) throws IOException;

    protected abstract void writeHeader(OutputStream stream) throws IOException;
}
