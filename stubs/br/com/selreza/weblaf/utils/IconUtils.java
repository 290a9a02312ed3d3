/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.utils;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Icons read from the classpath folder icons/.
 */
public class IconUtils {

	/** The image icons/&lt;name&gt; from the classpath, or null when there is none. */
	public static ImageIcon getImageIcon(String name) {
		URL url = IconUtils.class.getClassLoader().getResource("icons/" + name);
		return url == null ? null : new ImageIcon(url);
	}

}
