// Small replacement for the base library's XMLable: an object read from and written to XML.
package com.fr.base;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public interface XMLable extends Cloneable {
    void readXML(XMLableReader reader);

    void writeXML(XMLPrintWriter writer);
}
