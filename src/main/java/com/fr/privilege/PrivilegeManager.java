/*
 * Maps privilege.xml to objects and back. A Control element picks the control class and fills its
 * body, and each User element becomes an entry in the XML-file provider. An optional Login element
 * swaps the provider's built-in login page for a template path. readXML is fed element by element,
 * and writeXML emits the same shape in the order Control, users, Login, matching what readXML
 * accepts.
 */
package com.fr.privilege;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.AuthorityControl;
import com.fr.privilege.authority.Control;
import com.fr.privilege.authority.NoAuthorityControl;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.providers.XMLFileAuthenticationProvider;
import com.fr.privilege.ui.CustomLoginoutUI;

/**
 * 权限设置, 保存在privilege.xml: 权限控制(Control), 用户(User)和可选的登录模板(Login).
 */
public class PrivilegeManager extends XMLFileManager {
	public static final String XML_TAG = "PrivilegeManager";

	/**
	 * Until a Control element is read, checks go through NoAuthorityControl.
	 */
	private Control control = new NoAuthorityControl();
	private XMLFileAuthenticationProvider authenticationProvider = new XMLFileAuthenticationProvider();

	public Control getControl() {
		return control;
	}

	public AbstractAuthenticationProvider getAuthenticationProvider() {
		return authenticationProvider;
	}

	public String fileName() {
		return "privilege.xml";
	}

	public void readXML(XMLableReader reader) {
		// The root element's attribute stage resets both objects, so rereading into this instance
		// drops the users, the control and any custom Login from an earlier read.
		if (reader.isAttr()) {
			control = new NoAuthorityControl();
			authenticationProvider = new XMLFileAuthenticationProvider();
			return;
		}
		String tagName = reader.getTagName();
		// Only the exact class name of AuthorityControl selects it; a missing or different class
		// attribute falls back to NoAuthorityControl, and the element body is then read into
		// whichever was chosen.
		if (Control.XML_TAG.equals(tagName)) {
			control = AuthorityControl.class.getName().equals(reader.getAttr("class")) ? new AuthorityControl()
					: new NoAuthorityControl();
			reader.readXMLObject(control);
		} else if ("User".equals(tagName)) {
			// A repeated user name replaces the earlier entry, and a missing authorities attribute
			// is stored as an empty list.
			authenticationProvider.addUser(reader.getAttr("name"), reader.getAttr("password"),
					reader.getAttr("authorities"));
		} else if ("Login".equals(tagName)) {
			authenticationProvider.setLoginoutUI(new CustomLoginoutUI(reader.getAttr("path")));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.startTAG(Control.XML_TAG).attr("class", control.getClass().getName());
		control.writeXML(writer);
		writer.end();
		authenticationProvider.writeXML(writer);
		// Only a CustomLoginoutUI has a path to write; the built-in page writes no Login element,
		// which reads back as the default.
		if (authenticationProvider.getLoginoutUI() instanceof CustomLoginoutUI) {
			writer.startTAG("Login")
					.attr("path", ((CustomLoginoutUI) authenticationProvider.getLoginoutUI()).getLoginPath()).end();
		}
		writer.end();
	}
}
