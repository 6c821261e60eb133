/*
 * Turns an XML response into maps keyed by element name. parse builds a DOM, collects every
 * element named root and hands them to parseNode, which walks children recursively. Text and CDATA
 * are stored under their parent's name, and an element whose first child is another element gets
 * its own nested map. The class keeps no state and is created once, eagerly.
 */
package com.huawei.mcs.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlCommonParser {
    private static XmlCommonParser xmlCommonParser = new XmlCommonParser();

    private XmlCommonParser() {

    }

    public static XmlCommonParser getInstance() {
        return xmlCommonParser;
    }

    private void parseNode(NodeList nodeList, Map<String, Object> map) {
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node currentNode = nodeList.item(i);
            if (currentNode.getNodeType() == Node.TEXT_NODE) {
                // A later element with the same name overwrites an earlier one in the same map.
                map.put(currentNode.getParentNode().getNodeName(),
                        currentNode.getTextContent());
            } else if (currentNode.getNodeType() == Node.CDATA_SECTION_NODE) {
                map.put(currentNode.getParentNode().getNodeName(),
                        currentNode.getNodeValue());
            } else {
                NodeList childrenNodeList = currentNode.getChildNodes();
                /*
                 * in order to handle the following cases: <key> <xx></xx>
                 * </key> <key></key> <key><![CDATA[xxx]]></key>
                 */
                if ("root".equals(currentNode.getNodeName())
                        || childrenNodeList.getLength() <= 0
                        || childrenNodeList.item(0).getNodeType() == Node.TEXT_NODE
                        || childrenNodeList.item(0).getNodeType() == Node.CDATA_SECTION_NODE) {
                    parseNode(childrenNodeList, map);
                } else {
                    HashMap<String, Object> child_map = new HashMap<String, Object>();
                    map.put(currentNode.getNodeName(), child_map);
                    parseNode(childrenNodeList, child_map);
                }
            }
        }
    }

    public Map<String, Object> parse(String resXml) throws IOException,
            ParserConfigurationException, SAXException {
        Map<String, Object> map = new HashMap<String, Object>();
        // parse to dom object
        InputStream resInputStream = new ByteArrayInputStream(resXml.getBytes());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Documents containing a DOCTYPE are refused where the factory supports this feature.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(resInputStream);

        /* parse dom obeject */
        NodeList nodeList = doc.getElementsByTagName("root");
        this.parseNode(nodeList, map);
        return map;
    }
}
