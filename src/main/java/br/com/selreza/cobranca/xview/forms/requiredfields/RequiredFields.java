/*
 * Checks a form for required fields that are still blank and warns the user about them. It
 * collects every RequiredLabel under a container, unwraps each label's linked component, and tests
 * it by type. The labels of the empty ones are kept as a list, and checkFail turns that list into
 * a warning dialog. The scan runs once, in the constructor, so each instance holds a snapshot of
 * the form at that moment.
 */
package br.com.selreza.cobranca.xview.forms.requiredfields;

import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.weblaf.utils.ComponentUtils;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class RequiredFields {
	private Container panelComps;
	private List<String> emptyRequiredFields;

	public RequiredFields(Container panelComps) {
		this.panelComps = panelComps;
		// The scan runs here, so a later edit to the form is not reflected; create a new instance
		// to re-check.
		this.emptyRequiredFields = searchForEmptyRequiredFields();
	}

	/**
	 * Builds a header line followed by one " - label" line per empty field, for example " - Nome\n
	 * - Valor\n". With no empty fields, only the header is returned.
	 */
	public String getFormattedString() {
		StringBuilder sb = new StringBuilder("Campos obrigatórios não preenchidos: \n");
		for (String str : emptyRequiredFields) {
			sb.append(" - " + str + "\n");
		}
		return sb.toString();
	}

	public List<String> getEmptyRequiredFields() {
		return emptyRequiredFields;
	}

	/**
	 * A scroll pane is unwrapped to its viewport view first and a panel to its first child after
	 * that. A scroll pane that holds a panel is therefore unwrapped twice, down to the panel's
	 * first child.
	 */
	private List<String> searchForEmptyRequiredFields() {
		List<String> emptyFields = new ArrayList<String>();
		for (RequiredLabel rl : getAllRequiredFields()) {
			JComponent comp = rl.getComponent();
			if (comp instanceof JScrollPane) {
				comp = (JComponent) ((JScrollPane) comp).getViewport().getView();
			}
			if (comp instanceof JPanel) {
				// Assumes the panel has at least one child, because getComponent(0) throws on an
				// empty panel.
				comp = (JComponent) ((JPanel) comp).getComponent(0);
			}
			if (isRequiredFieldEmpty(comp)) {
				emptyFields.add(rl.getTextLabel());
			}
		}
		return emptyFields;
	}

	/**
	 * Collects the RequiredLabel instances found under panelComps through ComponentUtils.
	 */
	private List<RequiredLabel> getAllRequiredFields() {
		return ComponentUtils.searchAssignableFrom(RequiredLabel.class, panelComps, true);
	}

	/**
	 * Each type test can only return true. A component of none of these types is never reported as
	 * empty.
	 */
	private boolean isRequiredFieldEmpty(JComponent comp) {
		if (comp instanceof JNumberField) {
			double value = ((JNumberField) comp).getValue();
			// A numeric field holding exactly zero counts as unfilled, so zero can't be entered as
			// a valid required value.
			if (value == 0)
				return true;
		}
		if (comp instanceof JTextComponent) {
			String text = ((JTextComponent) comp).getText();
			if (text.trim().isEmpty())
				return true;
		}
		if (comp instanceof AutoSearchCombo) {
			Object obj = ((AutoSearchCombo) comp).getSelectedObject();
			if (obj == null)
				return true;
		}
		if (comp instanceof JSpinner) {
			Object obj = ((JSpinner) comp).getValue();
			if (obj == null)
				return true;
		}
		return false;
	}

	/**
	 * Returns true after showing a modal warning that lists the empty fields, and false without
	 * any dialog when all are filled. Callers use true to stop the save.
	 */
	public static boolean checkFail(JPanel pCenter) {
		RequiredFields reqFields = new RequiredFields(pCenter);
		List<String> emptyRequiredFields = reqFields.getEmptyRequiredFields();
		if (!emptyRequiredFields.isEmpty()) {
			String title = "<html>Campos obrigatórios (" + RequiredLabel.r() + ") em branco</html>";
			String msg = "Antes de salvar, preencha todas as informações marcadas como obrigatórias. \n\n"
					+ reqFields.getFormattedString();
			new ConfirmModal(SwingUtilities.getWindowAncestor(pCenter), title, msg).warning().confirmText("OK")
					.showModal();
			return true;
		}
		return false;
	}


}
