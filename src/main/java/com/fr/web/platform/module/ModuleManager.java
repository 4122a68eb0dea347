/*
 * Keeps the platform modules in the order added; getModule uses that position and throws
 * IndexOutOfBoundsException for an index outside 0 to getModuleCount()-1.
 */
package com.fr.web.platform.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台的模块列表
 */
public class ModuleManager {
    private final List<Module> modules = new ArrayList<>();

    public int getModuleCount() {
        return modules.size();
    }

    public void addModule(Module module) {
        modules.add(module);
    }

    public Module getModule(int index) {
        return modules.get(index);
    }
}
