// Stand-in for the longevitysoft plist library's SAX handler (com.longevitysoft.android.xml.plist.PListXMLHandler):
// builds the PList tree of <array>, <dict> (with <key>) and <string> elements.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {
    private PList pList;
    private final Deque<PListObject> stack = new ArrayDeque<>();
    private final Deque<java.lang.String> keys = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();
    private java.lang.String key;

    public PList getPlist() {
        return pList;
    }

    /** The plist DTD is not fetched. */
    @Override
    public InputSource resolveEntity(java.lang.String publicId, java.lang.String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() {
        pList = new PList();
        stack.clear();
        keys.clear();
        key = null;
    }

    @Override
    public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName,
                             Attributes attributes) {
        text.setLength(0);
        switch (name(localName, qName)) {
            case "array":
                keys.push(key == null ? "" : key);
                key = null;
                stack.push(new Array());
                break;
            case "dict":
                keys.push(key == null ? "" : key);
                key = null;
                stack.push(new Dict());
                break;
            default:
                break;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName)
            throws SAXException {
        switch (name(localName, qName)) {
            case "key":
                key = text.toString();
                break;
            case "string":
                com.longevitysoft.android.xml.plist.domain.String s =
                        new com.longevitysoft.android.xml.plist.domain.String();
                s.setValue(text.toString());
                attach(s);
                break;
            case "array":
            case "dict":
                PListObject done = stack.pop();
                key = keys.pop();
                attach(done);
                break;
            // The library's handler also turns integer, real, true, false, date and data elements
            // into values; this stub drops them, so only array, dict and string values reach the
            // tree.
            default:
                break;
        }
        text.setLength(0);
    }

    /** Puts a finished value into its parent (array item or dict entry), or makes it the root. */
    private void attach(PListObject value) throws SAXException {
        PListObject parent = stack.peek();
        if (parent == null) {
            pList.setRootElement(value);
        } else if (parent instanceof Array) {
            ((Array) parent).add(value);
        } else {
            if (key == null) throw new SAXException("dict value without <key>");
            ((Dict) parent).putConfig(key, value);
        }
        key = null;
    }

    private static java.lang.String name(java.lang.String localName, java.lang.String qName) {
        return localName == null || localName.isEmpty() ? qName : localName;
    }
}
