/*
 * Request that carries an object to be sent as XML, together with the class that the XML answer
 * should be read into. Both constructors set the method to POST.
 */
package com.huawei.tep.component.net.http;

import com.huawei.tep.utils.AnnotationUtil;

/**
 * <发送Xml的请求>
 */
public class XmlRequest<T> extends Request
{
    
    private Class<?> mResponseType;
    
    private T mXmlBean;
    
    /**
     * <由注解获取应答类型的构造函数>
     * @param xmlBean
     */
    public XmlRequest(T xmlBean)
    {
        // The response class is obtained from AnnotationUtil for the given bean.
        this(xmlBean, AnnotationUtil.getResponseType(xmlBean));
    }
    
    /**
     * <构造函数>
     * @param xmlBean
     * @param responseType
     */
    public XmlRequest(T xmlBean, Class<?> responseType)
    {
        this.mXmlBean = xmlBean;
        this.mResponseType = responseType;
        setRequestMethod("POST");
    }
    
    /**
     * @return responseType
     */
    public Class<?> getResponseType()
    {
        return mResponseType;
    }
    
    /**
     * @return xmlBean
     */
    public T getXmlBean()
    {
        return mXmlBean;
    }
}
