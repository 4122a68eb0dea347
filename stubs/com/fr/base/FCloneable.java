// Small replacement for the base library's FCloneable marker.
package com.fr.base;

public interface FCloneable extends Cloneable {
}
