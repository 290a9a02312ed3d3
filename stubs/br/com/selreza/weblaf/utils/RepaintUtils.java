/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.utils;

import java.awt.Component;
import java.awt.Container;

/**
 * Repaints of whole component trees.
 */
public class RepaintUtils {

	/** Repaints the component and every component inside it. */
	public static void runDeepRepaint(Component c) {
		c.repaint();
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				runDeepRepaint(child);
	}

}
