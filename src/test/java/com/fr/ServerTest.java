/*
 * Runs ReportServlet in an embedded Jetty on a free local port, with privilege.xml and
 * platform.xml written into a temporary WEB-INF/resources. An HttpClient that keeps cookies drives
 * it, so the session lasts across requests. start writes the files, and restart brings up a fresh
 * server whose servlet reads them into FRContext on init. The client does not follow redirects, so
 * a 302 and its Location can be checked directly.
 */
package com.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRContext;
import com.fr.web.ReportServlet;
import com.fr.web.platform.module.Module;

import java.io.File;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs, through the start servlet in an embedded Jetty, as a browser keeping its session would see them. */
public class ServerTest {
    /**
     * One authority, sales, may view under /sales, open forms under /sales/forms and fill in only
     * /sales/entry.cpt.
     */
    private static final String CONTROL = "<Control class='com.fr.privilege.authority.AuthorityControl'>"
            + "<AuthorityAllocation name='sales'><View path='/sales'/><Form path='/sales/forms'/>"
            + "<Write path='/sales/entry.cpt'/></AuthorityAllocation></Control>";
    /**
     * alice holds admin, bob holds sales, and guest has no authorities at all.
     */
    private static final String USERS = "<User name='alice' password='a1' authorities='admin'/>"
            + "<User name='bob' password='b1' authorities='sales'/><User name='guest' password='g1'/>";
    /**
     * Text of the built-in login page, which appears wherever a login is still needed.
     */
    private static final String LOGIN_PAGE = "Please log in first";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
    private Server server;

    private void start(String privilege, String platformNames) throws Exception {
        // getRealPath("/WEB-INF/resources") resolves here because the context's resource base is
        // the temporary folder's root.
        File resources = folder.newFolder("WEB-INF", "resources");
        Files.writeString(resources.toPath().resolve("privilege.xml"), "<PrivilegeManager>" + privilege + "</PrivilegeManager>");
        Files.writeString(resources.toPath().resolve("platform.xml"),
                "<PlatformManager><PMAttr names='" + platformNames + "'/></PlatformManager>");
        restart();
    }

    private void restart() throws Exception {
        stop();
        // Port 0 lets the system pick a free port, which get() reads back through server.getURI().
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        // SESSIONS gives the context an HttpSession, where the login state lives.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setResourceBase(folder.getRoot().getPath());
        context.addServlet(ReportServlet.class, "/ReportServer");
        server.setHandler(context);
        server.start();
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    private HttpResponse<String> get(String query) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(server.getURI() + "ReportServer?" + query)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private String page(String query) throws Exception {
        return get(query).body();
    }

    /**
     * A good login answers with a redirect, so tests call login for the session it sets and check
     * its text only for failures.
     */
    private String login(String name, String password) throws Exception {
        return page("op=auth_login&fr_username=" + name + "&fr_password=" + password);
    }

    @Test
    public void loginSendsTheUserBackToThePageThatAskedForIt() throws Exception {
        start(CONTROL + USERS, "");
        // Without a login, the reportlet is answered with the login page, and the request is kept
        // so the later redirect can return to it.
        assertTrue(page("reportlet=/sales/a.cpt").contains(LOGIN_PAGE));
        // Both failures come back as pages carrying the provider's message.
        assertTrue(login("bob", "wrong").contains("Wrong user name or password."));
        assertTrue(login("", "b1").contains("Please enter a user name."));
        HttpResponse<String> response = get("op=auth_login&fr_username=bob&fr_password=b1");
        // A 302 pointing to the reportlet asked for before the login.
        assertEquals(302, response.statusCode());
        assertTrue(response.headers().firstValue("Location").get().endsWith("/ReportServer?reportlet=/sales/a.cpt"));
        assertTrue(page("reportlet=/sales/a.cpt").contains("Template: /sales/a.cpt"));
    }

    @Test
    public void logoutAsksForALoginAgain() throws Exception {
        start(CONTROL + USERS, "");
        login("bob", "b1");
        // The built-in login page is shown again, holding the auth_login op value.
        assertTrue(page("op=auth_logout").contains("value=\"auth_login\""));
        assertTrue(page("reportlet=/sales/a.cpt").contains(LOGIN_PAGE));
    }

    @Test
    public void fsNeedsALoginAndACustomLoginReportletIsServedWithoutCheck() throws Exception {
        // Login path login.cpt switches the provider to a CustomLoginoutUI.
        start(CONTROL + USERS + "<Login path='login.cpt'/>", "");
        HttpResponse<String> response = get("op=fs");
        assertEquals(302, response.statusCode());
        // The custom path is redirected to with a leading slash, URL-encoded.
        assertTrue(response.headers().firstValue("Location").get().endsWith("/ReportServer?reportlet=%2Flogin.cpt"));
        // The login reportlet itself opens without a session user, or nobody could reach it.
        assertTrue(page("reportlet=/login.cpt").contains("Template: /login.cpt"));
    }

    @Test
    public void reportletOpensOnlyForThePathAndKindOfAnAuthority() throws Exception {
        start(CONTROL + USERS, "");
        login("bob", "b1");
        // bob's Form allocation covers /sales/forms, and op=form gives the Execute4Form policy.
        assertTrue(page("reportlet=/sales/forms/f.cpt&op=form").contains("Policy: Execute4Form"));
        assertTrue(page("reportlet=/sales/entry.cpt&op=write").contains("Template: /sales/entry.cpt"));
        // /sales/a.cpt is only in the View list, so a write is refused with a page naming bob and
        // offering a logout link.
        String denied = page("reportlet=/sales/a.cpt&op=write");
        assertTrue(denied.contains("bob, you have no privilege") && denied.contains("?op=auth_logout"));
        assertFalse(denied.contains("Template"));
        // Going up out of /sales with .. is refused.
        assertTrue(page("reportlet=/sales/../hr/a.cpt").contains("no privilege"));
    }

    @Test
    public void noAuthorityControlOpensEveryPageWithoutLogin() throws Exception {
        // With NoAuthorityControl, every template opens without a login.
        start("<Control class='com.fr.privilege.authority.NoAuthorityControl'/>", "admin");
        assertTrue(page("reportlet=/hr/a.cpt").contains("Template: /hr/a.cpt"));
    }

    @Test
    public void platformOpsNeedAnAuthorityThePlatformNames() throws Exception {
        // platform.xml names admin as the authority the platform ops need.
        start(CONTROL + USERS, "admin");
        // The steps cover no session user, a user with no authority, a user with the wrong one,
        // and finally alice with admin, who gets the names as JSON.
        assertTrue(page("op=fr_platform_managers").contains(LOGIN_PAGE));
        login("guest", "g1");
        assertTrue(page("op=fr_platform_managers").contains("Authority must be: admin"));
        login("bob", "b1");
        assertTrue(page("op=fr_platform_managers").contains("bob, you have no privilege"));
        login("alice", "a1");
        assertEquals("{\"admin\":\"admin\"}", page("op=fr_platform_managers"));
    }

    @Test
    public void platformPageShowsTheModuleTabsAndTheModuleFrame() throws Exception {
        start(CONTROL + USERS, "");
        // fr_username carries <b>, which must come back HTML-escaped.
        String platform = page("op=fr_platform&fr_username=%3Cb%3E");
        assertTrue(platform.contains("<a href='?op=fr_module&amp;index=0' target='fr_module'>Privilege</a>"));
        assertTrue(platform.contains("Username:&lt;b&gt;&nbsp;&nbsp;Logout"));
        assertTrue(page("op=fr_module&index=0").contains("src=\"/ReportServer?op=fr_privilege\""));
        // Adding to the shared ModuleManager shows a new tab on the next request, without a
        // restart.
        FRContext.getModuleManager().addModule(new Module("Sales", "${servletURL}?reportlet=sales"));
        assertTrue(page("op=fr_platform").contains("' target='fr_module'>Sales</a>"));
    }

    @Test
    public void platformManageFaceIsTheRoleFormOfTheEngine() throws Exception {
        start(CONTROL + USERS, "");
        String face = page("op=fr_platform_manage");
        // The manage face is the engine's role form, so it names platformRole.cpt and the
        // Execute4Form policy.
        assertTrue(face.contains("/com/fr/web/platform/cpt/platformRole.cpt") && face.contains("Execute4Form"));
    }

    @Test
    public void savedManagersAreWrittenAndSurviveARestart() throws Exception {
        start(CONTROL + USERS, "admin");
        login("alice", "a1");
        assertEquals("Data could not be saved.", page("op=fr_platform_managers_save&__parameters__=not+json"));
        // A JSON array of objects with text fields, whose texts are saved to platform.xml as
        // names="admin,boss".
        String names = URLEncoder.encode("[{\"text\":\"admin\"},{\"text\":\"boss\"}]", StandardCharsets.UTF_8);
        assertEquals("Data saved.", page("op=fr_platform_managers_save&__parameters__=" + names));
        assertTrue(Files.readString(folder.getRoot().toPath().resolve("WEB-INF/resources/platform.xml"))
                .contains("<PMAttr names=\"admin,boss\"/>"));
        // After a restart, the saved names are read back from the file and listed by
        // fr_platform_managers.
        restart();
        login("alice", "a1");
        assertEquals(Set.of("admin", "boss"), new JSONObject(page("op=fr_platform_managers")).keySet());
        // A directory at the file's path makes the write fail, which must give the failure text.
        Path file = folder.getRoot().toPath().resolve("WEB-INF/resources/platform.xml");
        Files.delete(file);
        Files.createDirectory(file);
        assertEquals("Data could not be saved.", page("op=fr_platform_managers_save&__parameters__=" + names));
    }

    @Test
    public void privilegeModuleShowsTheAllocationsOfTheControl() throws Exception {
        start(CONTROL + USERS, "");
        // The reply is the Control element as XMLPrintWriter writes it, with double-quoted
        // attributes.
        assertTrue(page("op=fr_privilege").contains("<Control class=\"com.fr.privilege.authority.AuthorityControl\">"
                + "<AuthorityAllocation name=\"sales\"><View path=\"/sales\"/><Form path=\"/sales/forms\"/>"));
    }
}
