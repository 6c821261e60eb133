/*
 * Writes one file field of a multipart form: a Content-Disposition header and a Content-Type
 * header, followed by the raw file bytes. It also predicts the exact byte count of that output.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileFormPart extends FormPart {
    private String mContentType;

    private String mFileName;

    public FileFormPart(String name, String fileName) {
        this(name, fileName, "*/*");
    }

    public FileFormPart(String name, String fileName, String contentType) {
        super(name);
        this.mFileName = fileName;
        this.mContentType = contentType;
    }

    public String getFileName() {
        return mFileName;
    }

    @Override
    public long getLength() {
        return 52 + getName().getBytes().length + new File(mFileName).getName().getBytes().length
                + 2 + 14 + mContentType.getBytes().length + 2 + 2
                + new File(mFileName).length() + 2;
    }

    @Override
    protected void writeBody(OutputStream stream) throws IOException {
        InputStream in = null;
        // The file is streamed in 10240-byte chunks, and the input is closed in finally even when
        // reading or writing fails.
        try {
            in = new BufferedInputStream(new FileInputStream(mFileName), 4096);

            byte[] tmp = new byte[10240];
            int l;
            while ((l = in.read(tmp)) != -1) {
                stream.write(tmp, 0, l);
            }
        }
        finally {
            FileUtil.closeStream(in);
        }

        stream.write(CRLF_bytes);
    }

    @Override
    protected void writeHeader(OutputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder(128);
        sb.append("Content-Disposition: form-data; name=\"");
        sb.append(getName());
        sb.append("\"; filename=\"");
        sb.append(new File(mFileName).getName());
        sb.append('\"').append(CRLF);

        sb.append("Content-Type: ").append(mContentType).append(CRLF);

        stream.write(sb.toString().getBytes());
    }
}
