/*
 * Control that switches privilege checking off: it reports privilege as not in use, grants every
 * request whatever the user, path or check type, and reads and writes no XML content.
 */
package com.fr.privilege.authority;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;

public class NoAuthorityControl extends Control {

	public NoAuthorityControl() {
	}

	public boolean isUsePrivilege() {
		return false;
	}

	public boolean access(Authentication user, String templetPath, int checkType) {
		return true;
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}
}
