// Small replacement for the base library's Env: the settings files of one folder.
package com.fr.base.dav;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Env {
    private final File folder;

    public Env(String folder) {
        this.folder = new File(folder);
    }

    /** Reads manager from its file; leaves it as it is when there is no such file. */
    public void readResource(XMLFileManager manager) throws Exception {
        File file = new File(folder, manager.fileName());
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                new XMLableReader(in).readXMLObject(manager);
            }
        }
    }

    public void writeResource(XMLFileManager manager) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(folder, manager.fileName()))) {
            manager.writeXML(new XMLPrintWriter(out));
        }
    }
}
