// Small replacement for the base library's XMLPrintWriter: writes escaped XML, flushed when the root ends.
package com.fr.base.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

public class XMLPrintWriter {
    private final PrintWriter out;
    private final Deque<String> tags = new ArrayDeque<>();
    private boolean startOpen;

    public XMLPrintWriter(OutputStream stream) {
        out = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
        out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    }

    public XMLPrintWriter startTAG(String tag) {
        closeStart();
        out.print("<" + tag);
        tags.push(tag);
        startOpen = true;
        return this;
    }

    public XMLPrintWriter attr(String name, String value) {
        out.print(" " + name + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;") + "\"");
        return this;
    }

    public XMLPrintWriter end() {
        String tag = tags.pop();
        out.print(startOpen ? "/>" : "</" + tag + ">");
        startOpen = false;
        if (tags.isEmpty()) {
            out.flush();
        }
        return this;
    }

    private void closeStart() {
        if (startOpen) {
            out.print(">");
            startOpen = false;
        }
    }
}
