// Small replacement for the base library's XMLableReader: walks a parsed XML document element by element.
package com.fr.base.xml;

import com.fr.base.XMLable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;

public class XMLableReader {
    private Element element;
    private boolean attr;

    public XMLableReader(InputStream in) throws Exception {
        element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    /** Calls obj.readXML once at the current element (isAttr), then once per child element (isChildNode). */
    public void readXMLObject(XMLable obj) {
        Element self = element;
        attr = true;
        obj.readXML(this);
        attr = false;
        for (Node child = self.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                element = (Element) child;
                obj.readXML(this);
            }
        }
        element = self;
    }

    public boolean isAttr() {
        return attr;
    }

    public boolean isChildNode() {
        return !attr;
    }

    public String getTagName() {
        return element.getTagName();
    }

    public String getAttr(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
