/*
 * Sends a FormRequest's parts as a multipart/form-data body separated by a fixed boundary.
 * createRuntimeRequestHeaders precomputes Content-Length by adding up the same pieces that
 * writeBody later emits. The two methods must therefore stay in step: any change to what writeBody
 * writes has to be mirrored in the length sum.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.exception.TepParamErrorException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class HttpFormTask extends HttpRequestTask
{
    
    private static final String BOUNDARY = "---------------------------7d33a816d302b6"; // 数据分隔线
    
    private static final String BOUNDARY_PREFIX = "--";
    
    public HttpFormTask(IHttpRequest request, IHttpCallback callback)
    {
        super(request, callback);
    }

    @Override
    protected void checkParameters() throws TepParamErrorException
    {
        super.checkParameters();
        
        if (!(mRequest instanceof FormRequest))
        {
            throw new RuntimeException("Unsupported request: "
                    + mRequest.getClass().toString());
        }
    }

    @Override
    protected List<NameValuePair> createRuntimeRequestHeaders()
    {
        List<NameValuePair> headList = super.createRuntimeRequestHeaders();
        
        headList.add(new NameValuePair("Content-Type",
                "multipart/form-data; boundary=" + BOUNDARY));
        
        // 起始的CRLF
        long length = 2;
        
        List<FormPart> parts = ((FormRequest)mRequest).getParts();
        // Example with two parts of 100 and 50 bytes and a boundary of length B: the total is 2 +
        // 2 * (2 + B + 2) + 150 + (2 + B + 2 + 2).
        for (FormPart part : parts)
        {
            // 分隔线 + CRLF + 数据
            length += BOUNDARY_PREFIX.length() + BOUNDARY.length() + 2
                    + part.getLength();
        }
        
        // 结束分隔线 + CRLF
        length +=
                BOUNDARY_PREFIX.length() + BOUNDARY.length()
                        + BOUNDARY_PREFIX.length() + 2;
        
        String strLen = String.valueOf(length);
        headList.add(new NameValuePair("Content-Length", strLen));
        
        return headList;
    }

    @Override
    protected void writeBody(OutputStream out) throws IOException
    {
        List<FormPart> parts = ((FormRequest)mRequest).getParts();
        // The boundary strings are ASCII, so their byte counts equal the String lengths used in
        // the Content-Length sum.
        byte[] boundaryPrefix = BOUNDARY_PREFIX.getBytes();

        // This leading CRLF is the initial 2 bytes in the length sum.
        out.write(FormPart.CRLF_bytes);// 新行

        for (FormPart part : parts)
        {
            out.write(boundaryPrefix);
            out.write(BOUNDARY.getBytes());
            out.write(FormPart.CRLF_bytes);

            // Content-Length is correct only if each part writes exactly part.getLength() bytes
            // here.
            part.write(out);
        }
        // The closing delimiter is "--", then the boundary, then "--", then CRLF, which matches
        // the last term of the length sum.
        out.write(boundaryPrefix);
        out.write(BOUNDARY.getBytes());
        out.write(boundaryPrefix);
        
        out.write(FormPart.CRLF_bytes);// 新行
        out.flush();
    }
}
