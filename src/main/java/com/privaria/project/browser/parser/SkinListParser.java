package com.privaria.project.browser.parser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses skinlist.xml into a list of SkinItem with a fresh SkinListHandler on each call.
 */
public class SkinListParser {

    /**
     * On a parse error the trace is printed and the skins read so far are returned; never null.
     */
    static public ArrayList parse(InputStream is) {
        SkinListHandler skinListHandler = new SkinListHandler();
        LinkXmlParser.parse(is, skinListHandler);
        ArrayList skins = skinListHandler.getSkins();
        if (skins == null)
            skins = new ArrayList();
        return skins;
    }
}
