/*
 * SAX handler that turns link XML into ItemBean records. startElement picks which field the next
 * text belongs to, characters writes trimmed text into the open record, and endElement closes the
 * record, adding it both to the list and to a map keyed by its id. The list is created only at an
 * addlink element, so getLinks returns null for a document without one. The map exists from
 * construction and is never null.
 */
package com.privaria.project.browser.parser;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.privaria.project.browser.bean.ItemBean;

public class LinkListHandler extends DefaultHandler {
    private ArrayList links;
    private String tagName;
    /**
     * Name of the field that the next text fills: either the element's local name or, for a str
     * element, its attri value.
     */
    private String key;
    private ItemBean currentLink;
    private StringBuffer urlBuffer = new StringBuffer();
    private HashMap linkMap = new HashMap();

    //获取链接列表
    public ArrayList getLinks() {
        return links;
    }

    //获取链接列表 hashmap
    public HashMap getLinkMap() {
        return linkMap;
    }

    //元素开始
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes attr) {
        this.tagName = localName;
        this.key = localName;
        if (tagName.equals("addlink"))
            this.links = new ArrayList();
        else if (tagName.equals("link"))
            this.currentLink = new ItemBean();
        else if (tagName.equals("str") && (attr.getLocalName(0)).equals("attri") && attr.getValue(0) != null)
            this.key = attr.getValue(0);
    }

    //元素结束
    @Override
    public void endElement(String namespaceURI, String localName,
                           String qName) {
        // Also matches addlink; at that point no record is open, so the null check turns it into a
        // no-op.
        if (localName.endsWith("link")) {
            if (currentLink != null) {
                // The URL is gathered in a buffer because the parser may deliver one text node in
                // several characters calls.
                currentLink.setUrl(urlBuffer.toString());
                links.add(currentLink);
                // A later record with the same id replaces the earlier one in the map, while both
                // stay in the list.
                linkMap.put(currentLink.getId(), currentLink);
                currentLink = null;
                key = null;
                // Empties the buffer so the next link's URL does not start with this one's.
                urlBuffer.delete(0, urlBuffer.length());
            }
        }
    }

    //获取节点内容
    @Override
    public void characters(char[] ch, int start, int length) {
        String str = new String(ch, start, length).trim();
        // Whitespace-only chunks and text outside a link are dropped.
        if (currentLink != null && str.length() != 0) {
            if (key.equals("id")) {
                currentLink.setId(str);
            } else if (key.equals("title")) {
                currentLink.setTitle(str);
            } else if (key.equals("img")) {
                currentLink.setImg(str);
            } else if (key.equals("url")) {
                urlBuffer.append(str);
            } else if (key.equals("category")) {
                currentLink.setCategory(str);
            }
        }
    }
}
