/*
 * Dialog that lets the user pick one object from an AutoSearchCombo and returns it. The
 * constructor passes the name and the combo to ModalDialog, and addComponents reads them back from
 * compsArgs. Ok is enabled according to selection events from the combo. Pressing Ok stores the
 * combo's selection and disposes the dialog. getSelected shows the dialog and returns the stored
 * field once setVisible returns; it stays null unless Ok was pressed.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalAutoSearch<T> extends ModalDialog{
	private JButton btnOk;
	private T selected;
	private AutoSearchCombo<T> asc;

	public ModalAutoSearch(Window owner, String name, AutoSearchCombo<T> asc) {
		super(owner, "Selecionar", name, asc);
		setResizable(false);
	}

	@Override
	public void addComponents(JPanel contentPanel, Object... compsArgs) {
		// compsArgs follow the order of the arguments after the title in the super call: [0] is
		// the name and [1] is the combo.
		String name = (String)compsArgs[0];
		asc = (AutoSearchCombo<T>)compsArgs[1];

		btnOk = AppComps.createBtn("Ok", AppIcons.DONE_WHITE, evt-> objectSelected());		
		
		// Starts disabled, so Ok can't be pressed before any selection event.
		btnOk.setEnabled(false);
		asc.addObjectSelectedListener(o->btnOk.setEnabled(o!=null));

		contentPanel.setLayout(new MigLayout(new LC().fill().insetsAll("15").gridGap("15", "15")));
			
		contentPanel.add(AppComps.labelTo(name, asc), new CC().minWidth("400").growX().wrap());
		contentPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new CC().growX().wrap());
		contentPanel.add(btnOk, new CC().alignX("right"));

		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);		
	}

	private void objectSelected() {		
		// The selection is read from the combo at the moment Ok is pressed.
		this.selected = asc.getSelectedObject();		
		dispose();
	}

	public T getSelected() {
		setVisible(true);
		return selected;
	}
	
	@Override
	public ModalAutoSearch<T> title(String title) {
		super.title(title);
		return this;
	}	

	@Override
	public ModalAutoSearch<T> windowIcon(AppIcons icon) {
		super.windowIcon(icon);
		return this;
	}	
}
