/*
 * Adapts HttpRequestTask's body writing to HttpClient's entity interface. run_HttpClient attaches
 * it to entity-enclosing requests, and HttpClient calls writeTo while sending. writeTo delegates
 * to the task's writeBody, gzip-compressing when the task asks, and keeps any InterruptedException
 * so run_HttpClient can re-throw it after execute fails.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.utils.Logger;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

class HttpRequestTaskWrapperEntity implements HttpEntity
{
    private long contentLength;
    private HttpRequestTask task;
    /**
     * Set only by writeTo; non-null means writing stopped because of an interrupt.
     */
    private InterruptedException interruptedException;

    public HttpRequestTaskWrapperEntity(HttpRequestTask task, long contentLength)
    {
        this.task = task;
        this.contentLength = contentLength;
    }

    @Override
    public void consumeContent()
    {
    }

    @Override
    public InputStream getContent()
    {
        // The entity can only be written out, never read back as a stream.
        return null;
    }

    @Override
    public Header getContentEncoding()
    {
        return null;
    }

    @Override
    public long getContentLength()
    {
        // With gzip the compressed size is unknown in advance, so -1 is reported, which makes
        // HttpClient send the body chunked.
        if (task.isWriteWithGzip())
        {
            return -1L;
        }
        else
        {
            return this.contentLength;
        }
    }

    @Override
    public Header getContentType()
    {
        return null;
    }

    public InterruptedException getInterruptedException()
    {
        return interruptedException;
    }

    @Override
    public boolean isChunked()
    {
        return false;
    }

    public boolean isInterrupted()
    {
        return interruptedException != null;
    }

    @Override
    public boolean isRepeatable()
    {
        // The body comes from writeBody on each call, so it is not declared repeatable; with the
        // client's zero-retry handler it is written once.
        return false;
    }

    @Override
    public boolean isStreaming()
    {
        return false;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        boolean isGzip = task.isWriteWithGzip();
        if (isGzip)
        {
            // close on this wrapper only flushes, so closing the gzip stream writes its trailer
            // without closing the socket stream HttpClient still owns.
            out = new GZIPOutputStream(new FilterOutputStream(out)
            {
                @Override
                public void close()
                {
                    // Only flush; the underlying stream stays open.
                    try
                    {
                        flush();
                    }
                    catch (IOException e)
                    {
                        // Ignore.
                    }
                }
            });
        }
        try
        {
            task.writeBody(out);
            if (isGzip)
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            // writeTo may only throw IOException, so every failure is wrapped; an interrupt is
            // also stored for getInterruptedException.
            if (e instanceof InterruptedException)
            {
                interruptedException = (InterruptedException) e;
            }
            Logger.w("HttpRequestWrapperEntity", e);
            throw new IOException(e.toString());
        }
    }

}
