/*
 * Holds the result of one HTTP exchange: the status code, a header map and the body bytes. The
 * setters fill these values and the getters read them back.
 */
package com.huawei.tep.component.net.http;

import java.util.Locale;
import java.util.Map;

/**
 * <http 应答数据>
 */
public class Response implements IResponse
{
    /**
     * <应答信息头>
     */
    public Map<String, String> header;
    
    /**
     * <应答码>
     */
    private int responseCode;
    
    private byte[] bytes;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getBytes()
    {
        return bytes;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getHeaderField(String name)
    {
        // The name is lower-cased with Locale.US before the lookup, so the stored map needs
        // lower-case keys; for example getHeaderField("Content-Type") looks up "content-type".
        // Throws NullPointerException if no header map has been set.
        return header.get(name.toLowerCase(Locale.US));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getResponseCode()
    {
        return responseCode;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setBytes(byte[] bytes)
    {
        this.bytes = bytes;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setHeaderFields(Map<String, String> header)
    {
        this.header = header;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }
}
