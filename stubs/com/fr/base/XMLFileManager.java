// Small replacement for the base library's XMLFileManager: an XMLable kept in a settings file of the Env.
package com.fr.base;

public abstract class XMLFileManager implements XMLable {
    public abstract String fileName();
}
