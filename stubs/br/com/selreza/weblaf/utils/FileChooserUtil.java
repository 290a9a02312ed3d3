/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.utils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Open dialogs of JFileChooser; each returns null when the user cancels.
 */
public class FileChooserUtil {

	/**
	 * Lets the user pick a file (or directory, after JFileChooser's selection mode) starting at path, limited to the
	 * extensions when any is given. Returns the chosen path.
	 */
	public static String choose(Component owner, String title, String path, int selectionMode, String... extensions) {
		JFileChooser chooser = new JFileChooser(path);
		// a directory given to pick files in is opened, not selected inside its parent
		if (path != null && !(selectionMode == JFileChooser.FILES_ONLY && new File(path).isDirectory()))
			chooser.setSelectedFile(new File(path));
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(selectionMode);
		if (extensions != null && extensions.length > 0)
			chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
		if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile().getAbsolutePath();
	}

	public static File openDirectoryDialog(Component owner) {
		return openDirectoryDialog(owner, null);
	}

	/** Lets the user pick a directory, starting in folder. */
	public static File openDirectoryDialog(Component owner, File folder) {
		String path = choose(owner, "Selecionar pasta", folder == null ? null : folder.getAbsolutePath(), JFileChooser.DIRECTORIES_ONLY);
		return path == null ? null : new File(path);
	}

	/** Lets the user pick an image file. */
	public static File openImageDialog(Component owner) {
		String path = choose(owner, "Selecionar imagem", null, JFileChooser.FILES_ONLY, "png", "jpg", "jpeg", "gif", "bmp");
		return path == null ? null : new File(path);
	}

}
