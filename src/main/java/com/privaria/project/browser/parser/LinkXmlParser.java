/*
 * Runs an InputStream through a SAX parser with a caller-supplied handler. The two convenience
 * methods each build a fresh LinkListHandler and return its list or its id map. Each call consumes
 * the stream, so getting both the list and the map needs two streams.
 */
package com.privaria.project.browser.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LinkXmlParser {

    /**
     * Returns null when the document has no addlink element, or when parsing failed before one was
     * reached.
     */
    static public ArrayList parseLinks(InputStream is) {
        LinkListHandler linkListHandler = new LinkListHandler();
        parse(is, linkListHandler);
        return linkListHandler.getLinks();
    }

    /**
     * Returns a map that may be empty but is never null, even after a parse error.
     */
    static public HashMap parseLinkMap(InputStream is) {
        LinkListHandler linkListHandler = new LinkListHandler();
        parse(is, linkListHandler);
        return linkListHandler.getLinkMap();
    }

    /**
     * Feeds the stream to handler. On a parse error the trace is printed and the handler keeps
     * what it read so far.
     */
    public static void parse(InputStream is, ContentHandler handler) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 不设置时 JVM 的解析器给出空的 localName
            spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // 禁止解析外部实体
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // 解析器不支持时照常解析
            }
            xr.setContentHandler(handler);
            xr.parse(new InputSource(is));
            // The stream is closed only after a successful parse; if an exception is thrown first,
            // it stays open.
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
