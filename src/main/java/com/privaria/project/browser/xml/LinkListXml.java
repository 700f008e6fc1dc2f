package com.privaria.project.browser.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.privaria.project.browser.bean.ItemBean;
import com.privaria.project.browser.parser.LinkXmlParser;

/**
 * The home page's shortcut lists (linklist.xml): one &lt;list&gt; per home screen, bookmarks first
 * and history second, each &lt;link&gt; with the same children as in addlinklist.xml:
 * &lt;id&gt;, &lt;title&gt;, &lt;img&gt; (the icon key) and &lt;url&gt;.
 */
public class LinkListXml {

	/**
	 * The lists in file order, each an ArrayList of ItemBean. Always at least two lists, so that
	 * an unreadable file still gives empty bookmark and history screens.
	 */
	public static ArrayList parseLinkLists(InputStream is) {
		ListsHandler handler = new ListsHandler();
		LinkXmlParser.parse(is, handler);
		while (handler.lists.size() < 2)
			handler.lists.add(new ArrayList());
		return handler.lists;
	}

	/**
	 * Every link of every list, keyed by its URL.
	 */
	public static HashMap readLinkMap(InputStream is) {
		HashMap map = new HashMap();
		ArrayList lists = parseLinkLists(is);
		for (int i = 0; i < lists.size(); i++) {
			ArrayList list = (ArrayList) lists.get(i);
			for (int j = 0; j < list.size(); j++) {
				ItemBean item = (ItemBean) list.get(j);
				map.put(item.getUrl(), item);
			}
		}
		return map;
	}

	/**
	 * Writes the lists (ArrayLists of ItemBean) in the format parseLinkLists reads.
	 */
	public static void writeLinkLists(ArrayList lists, String path) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<linklists>\n");
		for (int i = 0; i < lists.size(); i++) {
			ArrayList list = (ArrayList) lists.get(i);
			sb.append("\t<list>\n");
			for (int j = 0; j < list.size(); j++) {
				ItemBean item = (ItemBean) list.get(j);
				sb.append("\t\t<link>");
				appendElement(sb, "id", item.getId());
				appendElement(sb, "title", item.getTitle());
				appendElement(sb, "img", item.getName());
				appendElement(sb, "url", item.getUrl());
				sb.append("</link>\n");
			}
			sb.append("\t</list>\n");
		}
		sb.append("</linklists>\n");
		Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			writer.write(sb.toString());
		} finally {
			writer.close();
		}
	}

	private static void appendElement(StringBuilder sb, String name, String value) {
		if (value == null)
			return;
		sb.append('<').append(name).append('>');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		}
		sb.append("</").append(name).append('>');
	}

	private static class ListsHandler extends DefaultHandler {
		final ArrayList lists = new ArrayList();
		private ArrayList currentList;
		private ItemBean currentLink;
		private final StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			text.setLength(0);
			if (localName.equals("list")) {
				currentList = new ArrayList();
				lists.add(currentList);
			} else if (localName.equals("link")) {
				currentLink = new ItemBean();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = text.toString().trim();
			text.setLength(0);
			if (localName.equals("link")) {
				if (currentList != null && currentLink != null)
					currentList.add(currentLink);
				currentLink = null;
			} else if (localName.equals("list")) {
				currentList = null;
			} else if (currentLink != null) {
				if (localName.equals("id"))
					currentLink.setId(value);
				else if (localName.equals("title"))
					currentLink.setTitle(value);
				else if (localName.equals("img"))
					currentLink.setImg(value);
				else if (localName.equals("url"))
					currentLink.setUrl(value);
			}
		}
	}
}
