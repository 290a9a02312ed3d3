package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Modal with a PanelDragAndDrop: the file dropped or chosen goes to fileSelected, and the modal
 * closes only when it returns true, so a file that failed to load lets the user try another.
 */
public class DragAndDropFileChooser extends ModalDialog {

	private Predicate<File> fileSelected;

	public DragAndDropFileChooser(Window owner, String title, Predicate<File> fileSelected, String[] extensions) {
		// The array goes as a single argument, otherwise it would be spread over the varargs.
		super(owner, title, (Object) extensions);
		// Assigned after super; the method reference given to the panel reads this field only when
		// a file arrives.
		this.fileSelected = fileSelected;
		getTitleLabel().icon(AppIcons.UPLOAD_GRAY.icon());
	}

	@Override
	public void addComponents(JPanel contentPanel, Object... compsArgs) {
		// A file dropped or chosen goes through fileSelected below, which decides whether the
		// modal closes.
		PanelDragAndDrop panel = new PanelDragAndDrop(this::fileSelected);
		// ModalDialog sets the title before calling addComponents.
		panel.setOpenFileTitle(getTitle());
		// compsArgs[0] is the array given to super in the constructor; passing anything else makes
		// this cast throw.
		panel.setExtensions((String[]) compsArgs[0]);

		contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").fill()));
		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);
		contentPanel.add(panel, new CC().grow());
	}

	private void fileSelected(File file) {
		// A false result leaves the modal open for another file.
		if (fileSelected.test(file))
			dispose();
	}

}
