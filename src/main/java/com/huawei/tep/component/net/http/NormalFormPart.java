/*
 * Represents one plain text field of a multipart form body. writeHeader emits a
 * Content-Disposition line that carries the field name, and writeBody emits the value followed by
 * a line end. getLength adds up the byte counts of those same pieces.
 */
package com.huawei.tep.component.net.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <普通的表单body，根据formData传参，自动生成协议 >
 */
class NormalFormPart extends FormPart
{
    /**
     * <body值>
     */
    private String mValue;
    
    /**
     * <构造函数>
     * @param name
     * @param value
     */
    public NormalFormPart(final String name, final String value)
    {
        super(name);
        
        this.mValue = value;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public long getLength()
    {
        // fixed header bytes, name, line ends and value
        return 39L + getName().getBytes().length + 2L + 2L + mValue.getBytes().length + 2L;
    }
    
    /**
     * <获取文本>
     * @return
     */
    public String getValue()
    {
        return mValue;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeBody(OutputStream out) throws IOException
    {
        // The value and the name are encoded with the platform default charset both here and in
        // getLength, so the reported length matches what is written. Changing the encoding or the
        // header text in one place means changing the other to match.
        out.write(mValue.getBytes());
        out.write(CRLF_bytes);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeHeader(OutputStream out) throws IOException
    {
        StringBuilder sb = new StringBuilder(128);
        sb.append("Content-Disposition: form-data; name=\"");
        sb.append(getName());
        sb.append('"').append(CRLF);
        
        out.write(sb.toString().getBytes());
    }
}
