/*
 * Flattens an XML string into a map from element name to element text, skipping the root element
 * named "xml"; for example, <xml><a>1</a></xml> gives {a=1}.
 */
package com.galrara.sdk.game.util;

import android.util.Log;
import android.util.Xml;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XMLParserUtil {

    public Map<String,String> decodeXml(String content) {
        Map<String, String> xml = null;
        try {
            xml = new HashMap<String,String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                // getName is null for events that are not tags, which only matters in the
                // START_TAG branch where it is used.
                String nodeName=parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if(!"xml".equals(nodeName)){
                            // nextText reads the text and moves to the element's END_TAG. An
                            // element with child elements makes it throw, and a repeated name
                            // keeps the last text.
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                event = parser.next();
            }

        } catch (Exception e) {
            // Any exception logs the error and returns null, never a partly filled map.
            Log.e("orion", e.toString());
            xml = null;
        }
        return xml;

    }

}
