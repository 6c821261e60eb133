/*
 * Task that sends an XmlRequest's bean as an XML document and reads the reply using Simple XML's
 * Persister in both directions. createResponse builds an XmlResponse from the request's response
 * class. readResponseData expects to receive that XmlResponse, and writeBody expects the request
 * to be an XmlRequest.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <发送Xml请求的任务>
 */
public class XmlRequestTask extends HttpRequestTask
{
    /**
     * <构建此任务>
     * @param request 请求
     * @param callback 回调
     */
    public XmlRequestTask(IHttpRequest request, IHttpCallback callback)
    {
        super(request, callback);
    }
    
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected IResponse createResponse()
    {
        // The cast throws ClassCastException if the task was built with a request that is not an
        // XmlRequest.
        Class<?> responseType = ((XmlRequest<?>)mRequest).getResponseType();
        return new XmlResponse<Object>((Class)responseType);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void readResponseData(InputStream in, IResponse response)
        throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException, ParseException, ParserConfigurationException, XMLStreamException, ConvertException,
        PersistenceException, NodeException, SAXException, XmlPullParserException
    {
        Persister persister = new Persister();
        try
        {
            // Parses the stream, using the value returned by getResponse as the target.
            persister.read(((XmlResponse<?>)response).getResponse(), in);
        }
        catch (IOException e)
        {
            // I/O failures are passed on unchanged.
            throw e;
        }
        catch (Exception e)
        {
            // Persister declares Exception; anything but I/O is a bad body.
            throw new IOException(e);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void writeBody(OutputStream out)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
        InvocationTargetException, XMLStreamException, ConvertException, PersistenceException, NodeException,
        XmlPullParserException
    {
        Object xmlBean = ((XmlRequest<?>)mRequest).getXmlBean();
        // An XML declaration and a line separator are written before the serialized bean.
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes());
        out.write(StringUtil.LINE_SEPARATOR.getBytes());
        
        Persister persister = new Persister();
        try
        {
            persister.write(xmlBean, out);
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // Failures other than I/O are wrapped in IOException, keeping the cause, so callers
            // deal with one exception type.
            throw new IOException(e);
        }
    }
    
}
