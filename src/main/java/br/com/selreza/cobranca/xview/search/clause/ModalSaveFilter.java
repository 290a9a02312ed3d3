/*
 * A small dialog that asks for a name for a saved filter and hands it back to the caller.
 * getDescricao shows the dialog and then returns the trimmed, upper-cased text, but only if the
 * save button ran okAction; otherwise it returns null. The save button is enabled only while the
 * field has non-blank text, which is checked on each key release. withValue can prefill a previous
 * name before the dialog is shown.
 */
package br.com.selreza.cobranca.xview.search.clause;

import br.com.selreza.cobranca.xview.components.UpperCaseField;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.listeners.KeyEventConsumer;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtomDisabling;
import br.com.selreza.weblaf.components.PlaceHolderTextField;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalSaveFilter extends ModalDialog{
	
	private PlaceHolderTextField tfDescricao;
	private String descricao;
	private JButton btnOk;
	private ButtomDisabling btnOkDisabling;
	public ModalSaveFilter(Window owner, Component comp) {
		super(owner, "Salvar Filtro");
		
		Point l = comp.getLocationOnScreen();
		// Places the dialog just below comp with their right edges aligned. For example, comp at
		// x=500 with width 30 and a dialog 300 wide gives x=230.
		setLocation(l.x - getWidth() + comp.getWidth(), l.y + comp.getHeight());
	}
	public ModalSaveFilter withValue(String descricao) {
		// A null or blank value leaves the field empty and the button disabled.
		if(descricao == null || descricao.trim().isEmpty()) return this;
		// Relies on tfDescricao and btnOkDisabling already existing; addComponents creates them.
		tfDescricao.setText(descricao.trim());
		btnOkDisabling.enabled(true);
		return this;
	}
	@Override
	public void addComponents(JPanel contentPanel,Object... args) {
		btnOk = AppComps.createBtn("Salvar", AppIcons.SAVE_WHITE , evt->okAction());
		btnOkDisabling = new ButtomDisabling(btnOk);
		btnOkDisabling.enabled(false);
		tfDescricao = new PlaceHolderTextField("Descrição do filtro");
		tfDescricao.setDocument(new UpperCaseField.UpperCaseDocument());
		// Checked on key release, after the document has applied the keystroke.
		tfDescricao.addKeyListener(new KeyEventConsumer().released(evt -> btnOkDisabling.enabled(!tfDescricao.getText().trim().isEmpty())));
		
		contentPanel.setLayout( new MigLayout());
		contentPanel.setLayout( new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
		contentPanel.setBackground(AppColors.CARDS_COLOR);
		contentPanel.setOpaque(true);
		contentPanel.add(AppComps.labelTo("Descrição", tfDescricao, true), new CC().growX().width("250::").wrap());
		contentPanel.add(btnOk, new CC().alignX("right"));
	}
	
	private void okAction() {
		// Stores the trimmed text before dispose, so getDescricao can read it once setVisible
		// returns.
		descricao = tfDescricao.getText().trim();
		dispose();
	}
	public String getDescricao() {
		// descricao stays null unless okAction ran before setVisible returned.
		setVisible(true);
		return descricao;
	}
}
