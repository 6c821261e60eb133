/*
 * SAX handler that extracts a result code and a description from a response body. doParse runs the
 * parser with this object as its content handler. startElement records the current element name
 * and takes the resultCode and desc attributes, characters stores text inside retCode or return as
 * the code and text inside retDesc or desc as the description, and endElement clears the name. The
 * two fields are never reset, so a reused instance returns earlier values for anything a new
 * document lacks.
 */
package com.huawei.mcs.util;

import com.huawei.tep.utils.Logger;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class McsResponseResultParser extends DefaultHandler {
    private String mRetCode;

    private String mRetDesc;

    private String strXmlTag = null;

    public String[] doParse(String xml) {
        try {
            // 获取一个XMLReader
            StringReader sr = new StringReader(xml);
            InputSource is;
            is = new InputSource(sr);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader reader = sp.getXMLReader();
            try {
                // Documents containing a DOCTYPE are rejected where the parser supports this
                // feature; elsewhere parsing goes on without it.
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (SAXException e) {
                // feature not supported by this parser
            }
            reader.setContentHandler(this);
            reader.parse(is);

        } catch (Exception e) {
            Logger.e("HttpResponseHandler", "doParse: " + e.getMessage());
        }

        // Parse failures are only logged, so the array holds whatever was captured before the
        // error, or nulls.
        return new String[] { mRetCode, mRetDesc };
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (strXmlTag != null) {
            String s = new String(ch, start, length);
            if (strXmlTag.equals("retCode") || strXmlTag.equals("return")) {
                mRetCode = s;
            } else if (strXmlTag.equals("retDesc") || strXmlTag.equals("desc")) {
                mRetDesc = s;
            }
        }
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Clearing the name stops whitespace between elements from being stored as a code or
        // description.
        strXmlTag = null;
    }

    @Override
    public void startDocument() {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) {
        // A parser that is not namespace-aware leaves localName empty, so qName is used in that
        // case.
        strXmlTag = (localName != null && localName.length() > 0) ? localName : qName;

        if (atts != null) {
            String strVal = atts.getValue("resultCode");
            if (strVal != null) {
                mRetCode = strVal;
            }

            strVal = atts.getValue("desc");
            if (strVal != null) {
                mRetDesc = strVal;
            }
        }
    }
}
