package com.privaria.project.browser.parser;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Parses skinlist.xml into a list of SkinItem with a fresh SkinListHandler on each call.
 */
public class SkinListParser {

    /**
     * On a parse error the trace is printed and the skins read so far are returned; never null.
     */
    static public ArrayList parse(InputStream is) {
        SkinListHandler skinListHandler = new SkinListHandler();
        ArrayList skins = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 处理命名空间, 否则有的解析器给出的 localName 为空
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
            xr.setContentHandler(skinListHandler);
            xr.parse(new InputSource(is));
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        skins = skinListHandler.getSkins();
        if (skins == null)
            skins = new ArrayList();
        return skins;
    }
}
