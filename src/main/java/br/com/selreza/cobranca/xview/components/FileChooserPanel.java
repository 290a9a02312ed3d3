package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.FileChooserUtil;

import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Read-only path field with a button that opens the file chooser. The field is the first child,
 * so RequiredFields reads it when the panel is marked as required.
 */
public class FileChooserPanel extends JPanel {

	private final Window owner;
	private final JTextField tfPath;
	private File selectedFile;
	private boolean onlyDirectory;

	public FileChooserPanel(Window owner) {
		this.owner = owner;

		tfPath = new JTextField();
		// Not editable, so the path changes only through the chooser or setSelectedFile.
		tfPath.setEditable(false);

		JButton btnOpen = AppComps.btnIcon("Selecionar", AppIcons.OPEN_FOLDER, evt -> openFileChooser());

		setOpaque(false);
		setLayout(new MigLayout(new LC().fillX().insetsAll("0").gridGapX("5")));
		// minWidth 0 lets the field shrink under a long path instead of widening the panel.
		add(tfPath, new CC().minWidth("0").growX());
		add(btnOpen, new CC().growY());
	}

	/**
	 * Opens the chooser at the current selection; returns the chosen file, which becomes the
	 * selection, or null when cancelled, which keeps the selection as it was.
	 */
	public File openFileChooser() {
		String title = onlyDirectory ? "Selecionar diretório" : "Selecionar arquivo";
		// The chooser opens at the current selection, or with no path when nothing is selected
		// yet.
		String path = selectedFile == null ? null : selectedFile.getAbsolutePath();
		int mode = onlyDirectory ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY;

		String chosen = FileChooserUtil.choose(owner, title, path, mode);
		// An empty result counts as cancel, like null, and leaves the selection unchanged.
		if (chosen == null || chosen.isEmpty())
			return null;

		File file = new File(chosen);
		// Goes through setSelectedFile so the field shows the new path too.
		setSelectedFile(file);
		return file;
	}

	public File getSelectedFile() {
		return selectedFile;
	}

	public void setSelectedFile(File selectedFile) {
		this.selectedFile = selectedFile;
		// Null clears the field text as well as the selection.
		tfPath.setText(selectedFile == null ? "" : selectedFile.getAbsolutePath());
	}

	/**
	 * Read only when the chooser opens; a selection already made stays even if it is not of the
	 * new kind.
	 */
	public void setOnlyDirectory(boolean onlyDirectory) {
		this.onlyDirectory = onlyDirectory;
	}

}
