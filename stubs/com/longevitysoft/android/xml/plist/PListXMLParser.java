// Stand-in for the longevitysoft plist library's parser (com.longevitysoft.android.xml.plist.PListXMLParser):
// runs a SAX parse of a plist stream into its PListXMLHandler.
package com.longevitysoft.android.xml.plist;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {
    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public PListXMLHandler getHandler() {
        return handler;
    }

    public void parse(InputStream is) throws IOException {
        if (handler == null) throw new IllegalStateException("handler is null");
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(is), handler);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("plist parse failed", e);
        } finally {
            is.close();
        }
    }
}
