/*
 * Builds the editing panel for a Ligacao and moves values between its widgets and the entity. The
 * widgets are two colaborador combos, three text fields, a date spinner and three time spinners.
 * createPanelComponents assigns every widget field, so it must run before populateForm,
 * populateObject and clearFormFields use them. The whole layout is one titled card holding the
 * call data, set on the shared background color.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.LigacaoRepository;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class LigacaoForm extends AbstractEntityForm<Ligacao> {

	private AutoSearchCombo<Colaborador> ascColaboradorOrigem, ascColaboradorRecep;
	private JTextField tfOrigem, tfDestino, tfStatus;
	private JSpinnerDate spDataChamada;
	/**
	 * Hora, duração and conversação are all LocalTime spinners, so each of them is read and
	 * written as a LocalTime value.
	 */
	private JSpinnerDate spHoraChamada, spDuracao, spConversacao;

	public LigacaoForm(FormListener<Ligacao> listener) {
		super(listener,Ligacao.class);
	}

	@Override
	public JPanel createPanelComponents() {
		// Each combo is created separately, so the origin and receiving selections are independent
		// of each other.
		ascColaboradorOrigem = AppComps.createAutoSearchColaborador();
		ascColaboradorRecep = AppComps.createAutoSearchColaborador();
		tfOrigem = new JTextField();
		tfDestino = new JTextField();
		tfStatus = new JTextField();
		spDataChamada = AppComps.createDateSpinner();
		spHoraChamada = AppComps.createLocalTimeSpinner();
		spDuracao = AppComps.createLocalTimeSpinner();
		spConversacao = AppComps.createLocalTimeSpinner();

		// Grid for the call card: no insets, 15 pixel gaps, and columns stretched to the card
		// width.
		JPanel pInfos = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));
		// Each colaborador combo takes a full row of its own.
		pInfos.add(AppComps.labelTo("Colaborador Origem", ascBtn(ascColaboradorOrigem)), new CC().spanX().growX().wrap());
		pInfos.add(AppComps.labelTo("Colaborador Receptivo", ascBtn(ascColaboradorRecep)), new CC().spanX().growX().wrap());
		
		// Data and hora fill the third row, and duração and conversação fill the fourth. Each cell
		// starts at 150 pixels and grows with its column.
		pInfos.add(AppComps.labelTo("Data Chamada", spDataChamada, true), new CC().width("150").growX());
		pInfos.add(AppComps.labelTo("Hora Chamada", spHoraChamada, true), new CC().width("150").growX().wrap());
		pInfos.add(AppComps.labelTo("Duração", spDuracao, true), new CC().width("150").growX());
		pInfos.add(AppComps.labelTo("Conversação", spConversacao, true), new CC().width("150").growX().wrap());
		// Origem, Destino and Status share the last row. Status has no wrap because nothing
		// follows it.
		pInfos.add(AppComps.labelTo("Origem", tfOrigem, true), new CC().width("150").growX());
		pInfos.add(AppComps.labelTo("Destino", tfDestino, true), new CC().width("150").growX());
		pInfos.add(AppComps.labelTo("Status", tfStatus), new CC().width("150").growX());

		// wrapAfter(1) places each card on its own row. Only one card is added here.
		JPanel pBG = new JPanel(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX().wrapAfter(1)));
		pBG.setOpaque(true);
		pBG.setBackground(AppColors.BACK_COLOR);
		pBG.add(createCard(pInfos, "Dados da ligação"), new CC().growX());

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(pBG);
		return panel;
	}

	/**
	 * Pairs a colaborador combo with the main frame's Colaboradores menu. Both combos go through
	 * this method.
	 */
	private JComponent ascBtn(AutoSearchCombo<Colaborador> asc) {
		return AppComps.aggComboView(asc, MainFrame.getInstance().menuColaboradores);
	}
	
	/**
	 * Wraps a panel in a titled CardPanel. The inner panel grows with the card up to 800 pixels
	 * wide.
	 */
	private CardPanel createCard(JPanel panel, String title) {
		CardPanel card = new CardPanel(title);
		card.setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
		card.add(panel, new CC().grow().maxWidth("800"));
		return card;
	}

	@Override
	public void populateObject(Ligacao obj) {
		obj.setColaboradorOrigem(ascColaboradorOrigem.getSelectedObject());
		obj.setColaboradorReceptivo(ascColaboradorRecep.getSelectedObject());
		obj.setOrigem(tfOrigem.getText());
		obj.setDestino(tfDestino.getText());
		obj.setStatus(tfStatus.getText());
		obj.setDataChamada(spDataChamada.getLocalDate());
		obj.setHoraChamada(spHoraChamada.getLocalTime());
		obj.setDuracao(spDuracao.getLocalTime());
		obj.setConversacao(spConversacao.getLocalTime());
	}
	
	@Override
	public void populateForm(Ligacao obj) {
		ascColaboradorOrigem.setSelectedObject(obj.getColaboradorOrigem());
		ascColaboradorRecep.setSelectedObject(obj.getColaboradorReceptivo());
		spDataChamada.setValue(obj.getDataChamada());
		tfOrigem.setText(obj.getOrigem());
		tfDestino.setText(obj.getDestino());
		tfStatus.setText(obj.getStatus());
		spDataChamada.setValue(obj.getDataChamada());
		spHoraChamada.setValue(obj.getHoraChamada());
		spDuracao.setValue(obj.getDuracao());
		spConversacao.setValue(obj.getConversacao());
	}

	@Override
	public void clearFormFields() {
		ascColaboradorOrigem.clear();
		ascColaboradorRecep.clear();
		tfOrigem.setText("");
		tfDestino.setText("");
		tfStatus.setText("");
		spDataChamada.clear();
		spHoraChamada.clear();
		spDuracao.clear();
		spConversacao.clear();
	}

	@Override
	public BasicRepository<Ligacao> createRepository() {
		return new LigacaoRepository();
	}

}
