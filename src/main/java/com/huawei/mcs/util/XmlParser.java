package com.huawei.mcs.util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

    private Serializer mSerializer = null;

    public XmlParser() {
        // One Persister is created per XmlParser and reused for every call.
        mSerializer = new Persister();
    }

    /**
     * parse xml string
     * 
     * @param strXml
     *            xml string
     * @throws ParseException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws XmlPullParserException
     * @throws NodeException
     * @throws PersistenceException
     * @throws ConvertException
     * @throws XMLStreamException
     */
    public <T> T parseXmlString(Class<? extends T> cls, String strXml)
            throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParseException,
            ParserConfigurationException, XMLStreamException,
            ConvertException, PersistenceException, NodeException,
            SAXException, XmlPullParserException {
        // The unchecked cast holds because the result is read as cls, which extends T; the mapping
        // comes from the annotations on cls.
        try {
            return (T) mSerializer.read(cls, strXml);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Serializer declares Exception; anything but I/O is an answer that does not fit cls.
            throw new IOException(e);
        }
    }
}
