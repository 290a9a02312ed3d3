/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.utils;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches in component trees.
 */
public class ComponentUtils {

	/**
	 * The children of parent (and, when deep, their children too) that are instances of type, in tree order. The parent
	 * itself is not included; the list can be changed by the caller.
	 */
	public static <T> List<T> searchAssignableFrom(Class<T> type, Container parent, boolean deep) {
		List<T> found = new ArrayList<>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (deep && c instanceof Container)
				found.addAll(searchAssignableFrom(type, (Container) c, true));
		}
		return found;
	}

}
