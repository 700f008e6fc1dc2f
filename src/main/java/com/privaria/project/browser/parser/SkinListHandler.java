/*
 * SAX handler that collects SkinItem records from skin XML. It has the same three-step flow as the
 * link handler: startElement chooses the target field, characters fills the open skin, and
 * endElement appends it. The list is recreated in startDocument, so after a parse it is empty
 * rather than null when no skin appeared. It holds only that document's skins.
 */
package com.privaria.project.browser.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.privaria.project.browser.adapter.SkinItem;

public class SkinListHandler extends DefaultHandler {
    private ArrayList skins;
    private String tagName;
    private String key;
    private SkinItem currentSkin;

    //获取皮肤列表
    public ArrayList getSkins() {
        return skins;
    }

    //文档开始
    @Override
    public void startDocument() {
        this.skins = new ArrayList();
    }

    //元素开始
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attr) {
        this.tagName = localName;
        this.key = localName;
        // A str element whose first attribute is attri redirects text to the field named by its
        // value, as in the link handler.
        if (tagName.equals("skin"))
            this.currentSkin = new SkinItem();
        else if (tagName.equals("str") && (attr.getLocalName(0)).equals("attri") && attr.getValue(0) != null)
            this.key = attr.getValue(0);
    }

    //元素结束
    @Override
    public void endElement(String namespaceURI, String localName,
                           String qName) {
        // Matches any element name ending in skin, but acts only while a skin is open.
        if (localName.endsWith("skin")) {
            if (currentSkin != null) {
                // No id check is done here, so duplicate skins are all kept in order.
                skins.add(currentSkin);
                currentSkin = null;
                key = null;
            }
        }
    }

    //获取节点内容
    @Override
    public void characters(char[] ch, int start, int length) {
        String str = new String(ch, start, length).trim();
        if (currentSkin != null && str.length() != 0) {
            if (key.equals("id")) {
                // A non-numeric id throws NumberFormatException out of this callback, which stops
                // the parse.
                currentSkin.setSkinId(Integer.parseInt(str));
            } else if (key.equals("name")) {
                // The name element fills the title, and folder fills the name.
                currentSkin.setTitle(str);
            } else if (key.equals("folder")) {
                currentSkin.setName(str);
            } else if (key.equals("type")) {
                currentSkin.setType(str);
            }
        }
    }
}
