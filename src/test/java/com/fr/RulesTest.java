/*
 * Checks the rules under the privilege jobs: Control.access by template path and kind, and the XML
 * round trips of AuthorityControl and PlatformManager. read parses a string into a given XMLable
 * through XMLableReader, and write renders one back. control builds one allocation named r, and
 * user builds an Authentication for principal u with the given authority names.
 */
package com.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.authority.AuthorityControl;
import com.fr.privilege.authority.Control;
import com.fr.web.platform.PlatformManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The rules the jobs rest on: template access and the settings' XML. */
public class RulesTest {
    private static <T extends XMLable> T read(T obj, String xml) throws Exception {
        new XMLableReader(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).readXMLObject(obj);
        return obj;
    }

    /**
     * root wraps the output for objects such as a Control whose writeXML emits only the element
     * body; PlatformManager is written with null.
     */
    private static String write(XMLable obj, String root) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLPrintWriter writer = new XMLPrintWriter(out);
        if (root != null) {
            writer.startTAG(root);
        }
        obj.writeXML(writer);
        if (root != null) {
            writer.end();
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Control control(String paths) throws Exception {
        return read(new AuthorityControl(), "<Control><AuthorityAllocation name='r'>" + paths + "</AuthorityAllocation></Control>");
    }

    private static Authentication user(String... names) {
        Authority[] authorities = new Authority[names.length];
        for (int i = 0; i < names.length; i++) {
            authorities[i] = new Authority(names[i]);
        }
        return new Authentication("u", authorities);
    }

    @Test
    public void accessLooksOnlyAtTheKindAskedFor() throws Exception {
        // Kind indexes 0 to 3 stand for View, Form, Write and Design, so each path opens only for
        // the kind of the folder it sits in.
        Control control = control("<View path='/v'/><Form path='/f'/><Write path='/w'/><Design path='/d'/>");
        String[] paths = { "/v/a.cpt", "/f/a.cpt", "/w/a.cpt", "/d/a.cpt" };
        for (int kind = 0; kind < paths.length; kind++) {
            for (int path = 0; path < paths.length; path++) {
                assertEquals(kind == path, control.access(user("r"), paths[path], kind));
            }
        }
    }

    @Test
    public void accessKeepsToFolderBoundariesAndTheRoot() throws Exception {
        // /sales matches itself and its subfolders, while /hr/ is a folder only, so /hr itself is
        // denied.
        Control control = control("<View path='/sales'/><View path='/hr/'/>");
        // other has no allocation; one matching authority, r, is enough for access.
        Authentication user = user("other", "r");
        // A path without a leading slash counts from the root.
        assertTrue(control.access(user, "sales", 0));
        assertTrue(control.access(user, "/sales/q1/a.cpt", 0));
        // .. segments are resolved before matching, so /x/../hr/a.cpt lands in /hr/.
        assertTrue(control.access(user, "/x/../hr/a.cpt", 0));
        // A shared prefix is not enough: /salesX is outside /sales.
        assertFalse(control.access(user, "/salesX/a.cpt", 0));
        assertFalse(control.access(user, "/hr", 0));
        // Leaving /sales through .. or climbing above the root is refused.
        assertFalse(control.access(user, "/sales/../hr2/a.cpt", 0));
        assertFalse(control.access(user, "/../sales/a.cpt", 0));
        // A user with no authorities is refused even for an allowed path.
        assertFalse(control.access(user(), "/sales/a.cpt", 0));
    }

    @Test
    public void authorityControlXmlRoundTrip() throws Exception {
        // The & in the path is escaped on output, the kinds come out in KINDS order, and writing
        // what was read gives the same text.
        String xml = write(control("<View path='/a&amp;b'/><Design path='/d'/>"), Control.XML_TAG);
        assertTrue(xml.contains("<AuthorityAllocation name=\"r\"><View path=\"/a&amp;b\"/><Design path=\"/d\"/>"));
        assertEquals(xml, write(read(new AuthorityControl(), xml), Control.XML_TAG));
    }

    @Test
    public void platformManagerDropsBlankNamesAndWritesNoPMAttrWithoutNames() throws Exception {
        // Blank entries in names are dropped: "a,, ,b" keeps a and b, and that survives a write
        // and a read.
        PlatformManager manager = read(new PlatformManager(), "<PlatformManager><PMAttr names='a,, ,b'/></PlatformManager>");
        assertEquals("a,b", manager.getAllNames());
        assertEquals("a,b", read(new PlatformManager(), write(manager, null)).getAllNames());
        // With no names left, no PMAttr element is written, and reading that back into the same
        // manager gives zero names.
        manager.clearAuthority();
        assertFalse(write(manager, null).contains("PMAttr"));
        assertEquals(0, read(manager, write(manager, null)).getAuthorityNameCount());
    }
}
