/*
 * Wraps DOM parsing of the service's XML text and a lookup of an element's text by tag name.
 * parseXml turns a string into a Document, or into null on any failure. getChildText reads the
 * first matching descendant's text. The tag-name fields name the elements of a placefinder answer.
 */
package kr.co.braretro.technology.weather.clock.widget.iab;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the weather service's XML answers. The parser is not namespace-aware, so prefixed names
 * such as "yweather:location" match as plain tag names.
 */
class XmlHelper {
    // A placefinder answer holds a Result element for each place found.
    final String itemTag = "Result";
    /**
     * matchTag and woeidTag hold the same name.
     */
    final String matchTag = "woeid";
    final String woeidTag = "woeid";
    final String cityTag = "city";
    final String countryTag = "country";

    /**
     * Returns null when the text is not well-formed XML.
     */
    Document parseXml(String xml) {
        try {
            // A new factory and builder are made on every call, so no parser state is shared
            // between calls or threads.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e("XmlHelper", "Can not parse " + xml, e);
            return null;
        }
    }

    /**
     * The text of the first child element named tag, or null when there is none.
     */
    String getChildText(Element element, String tag) {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children, so item(0) is the first match at any depth.
        NodeList children = element.getElementsByTagName(tag);
        return children.getLength() == 0 ? null : children.item(0).getTextContent();
    }
}
