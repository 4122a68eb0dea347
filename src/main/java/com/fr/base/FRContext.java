/*
 * Holds the program-wide settings as static state: the current Env, the privilege and platform
 * managers read from it, one module list and the "com.fr" logger. setCurrentEnv replaces the env
 * and both managers together, and the getters hand out whatever was last installed. The module
 * list and logger are final and are never replaced.
 */
package com.fr.base;

import com.fr.base.dav.Env;
import com.fr.privilege.PrivilegeManager;
import com.fr.web.platform.PlatformManager;
import com.fr.web.platform.module.ModuleManager;

import java.util.logging.Logger;

/**
 * 程序的上下文: 当前的环境和从它读出的设置.
 */
public class FRContext {
	private static final Logger LOGGER = Logger.getLogger("com.fr");
	private static final ModuleManager MODULE_MANAGER = new ModuleManager();

	private static Env currentEnv;
	/**
	 * Defaults used until setCurrentEnv runs; a fresh PrivilegeManager starts with a
	 * NoAuthorityControl and no users.
	 */
	private static PrivilegeManager privilegeManager = new PrivilegeManager();
	private static PlatformManager platformManager = new PlatformManager();

	private FRContext() {
	}

	/**
	 * 设置当前环境, 并从中读出privilege.xml和platform.xml.
	 */
	public static void setCurrentEnv(Env env) throws Exception {
		// Both files are read into new managers first, and the fields are assigned only after both
		// reads succeed, so an exception leaves the previous env and managers in place.
		PrivilegeManager privilege = new PrivilegeManager();
		PlatformManager platform = new PlatformManager();
		env.readResource(privilege);
		env.readResource(platform);
		currentEnv = env;
		privilegeManager = privilege;
		platformManager = platform;
	}

	public static Env getCurrentEnv() {
		return currentEnv;
	}

	public static PrivilegeManager getPrivilegeManager() {
		return privilegeManager;
	}

	public static PlatformManager getPlatformManager() {
		return platformManager;
	}

	public static ModuleManager getModuleManager() {
		return MODULE_MANAGER;
	}

	public static Logger getLogger() {
		return LOGGER;
	}
}
