/*
 * Checks logins against the users read from privilege.xml and turns each user's comma-separated
 * authority names into Authority objects. writeXML emits the User elements in insertion order,
 * with no surrounding tag, inside PrivilegeManager's output.
 */
package com.fr.privilege.providers;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 验证privilege.xml里的用户: &lt;User name=".." password=".." authorities="a,b"/&gt;
 */
public class XMLFileAuthenticationProvider extends AbstractAuthenticationProvider {
	// 用户名 -> {密码, 权限名(逗号分隔)}
	private final Map<String, String[]> users = new LinkedHashMap<>();

	public void addUser(String name, String password, String authorityNames) {
		// Null authorities are stored as "", so getAuthorities can test the string without a null
		// check.
		users.put(name, new String[] { password, authorityNames == null ? "" : authorityNames });
	}

	public Authentication authenticate(String username, String password) throws Exception {
		// A blank name gets its own message, while an unknown name and a wrong password share one
		// message.
		if (StringUtils.isBlank(username)) {
			throw new Exception(Inter.getLocText("Privilege-Username_Empty"));
		}
		String[] user = users.get(username);
		if (user == null || !user[0].equals(password)) {
			throw new Exception(Inter.getLocText("Privilege-Wrong_Username_Or_Password"));
		}
		// The principal is the user name string, which getAuthorities later uses as the map key.
		return new Authentication(username, getAuthorities(username));
	}

	public Authority[] getAuthorities(Object principal) {
		String[] user = users.get(principal);
		// Unknown principals and users without authority names both get an empty array, never
		// null.
		if (user == null || StringUtils.isBlank(user[1])) {
			return new Authority[0];
		}
		// Names are split on commas and trimmed: "admin, sales" gives the authorities admin and
		// sales.
		String[] names = user[1].split(",");
		Authority[] authorities = new Authority[names.length];
		for (int i = 0; i < names.length; i++) {
			authorities[i] = new Authority(names[i].trim());
		}
		return authorities;
	}

	public void writeXML(XMLPrintWriter writer) {
		for (Map.Entry<String, String[]> user : users.entrySet()) {
			writer.startTAG("User").attr("name", user.getKey()).attr("password", user.getValue()[0])
					.attr("authorities", user.getValue()[1]).end();
		}
	}
}
