/*
 * Builds the editing panel for a Colaborador and moves values between its widgets and the entity.
 * createPanelComponents creates every widget and lays them out in two stacked cards, personal data
 * and metas. populateForm copies an entity into the widgets, populateObject copies the widgets
 * back into an entity, and clearFormFields resets them. Every widget field is assigned only in
 * createPanelComponents, so it has to run before the other three methods touch them. The base
 * class receives the listener, Colaborador.class and the repository from createRepository.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.ColaboradorRepository;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.meta.MetaColaborador;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.Switch;
import br.com.selreza.cobranca.xview.components.autosearch.AutoSearchCombo;
import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.formatters.TextFieldFormatter;
import br.com.selreza.cobranca.xview.forms.meta.PanelMetasComissao;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ColaboradorForm extends AbstractEntityForm<Colaborador> {

	private Switch swAtivo;
	private JTextField tfNome;
	private JTextField tfRamal;
	private JTextField tfCpf;
	private JTextField tfLoginCubo;
	private JTextField tfObservacao;
	private JSpinnerDate spDataNascimento;
	private JSpinnerDate spDataAdmissao;
	private JSpinnerDate spDataDesligamento;
	private AutoSearchCombo<Time> cbTime;
	private PanelMetasComissao<MetaColaborador> jpMetas;

	public ColaboradorForm(FormListener<Colaborador> listener) {
		super(listener,Colaborador.class);
	}

	@Override
	public JPanel createPanelComponents() {
		swAtivo = new Switch("Ativo", "Inativo");
		tfNome = new JTextField();
		tfRamal = new JTextField();
		// CPF uses a formatted text field set up with the CPF formatter, while the other text
		// fields accept free text.
		tfCpf = new TextFieldFormatter(FieldFormatter.CPF);
		tfLoginCubo = new JTextField();
		tfObservacao = new JTextField();
		spDataNascimento = AppComps.createDateSpinner();
		spDataAdmissao = AppComps.createDateSpinner();
		spDataDesligamento = AppComps.createDateSpinner();
		cbTime = AppComps.createAutoSearchTime();
		jpMetas = new PanelMetasComissao<>(MetaColaborador.class);

		// Grid for the personal data card: no outer insets, 15 pixel gaps in both directions, and
		// fillX so the columns stretch to the card width.
		JPanel pInfos = new JPanel(new MigLayout(new LC().insetsAll("0").gridGap("15", "15").fillX()));
		// Nome spans the row and is split, so Situação shares the first row beside it, and the
		// wrap on Situação closes that row.
		pInfos.add(AppComps.labelTo("Nome", tfNome, true), new CC().growX().spanX().minWidth("300").split());
		pInfos.add(AppComps.labelTo("Situação", swAtivo), new CC().gapLeft("15").growY().wrap());
		// The second row holds CPF, Login Cubo and Ramal as three columns, closed by the wrap on
		// Ramal.
		pInfos.add(AppComps.labelTo("CPF", tfCpf), new CC().minWidth("150").growX());
		pInfos.add(AppComps.labelTo("Login Cubo", tfLoginCubo), new CC().width("150").growX());
		pInfos.add(AppComps.labelTo("Ramal", tfRamal), new CC().growX().width("100").wrap());
		// The three dates share one spanned and split cell, so their 150 pixel widths are not tied
		// to the column widths of the row above.
		pInfos.add(AppComps.labelTo("Data Nascimento", spDataNascimento), new CC().spanX().split().width("150"));
		pInfos.add(AppComps.labelTo("Data Admissão", spDataAdmissao), new CC().gapLeft("15").width("150"));
		pInfos.add(AppComps.labelTo("Data Desligamento", spDataDesligamento), new CC().gapLeft("15").width("150").wrap());
		pInfos.add(AppComps.labelTo("Observações", tfObservacao), new CC().spanX().growX().wrap());
		pInfos.add(AppComps.labelTo("Time", ascBtn(cbTime)), new CC().spanX().growX().wrap());

		// wrapAfter(1) puts each added card on its own row, so the data card sits above the Metas
		// card.
		JPanel pBG = new JPanel(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX().wrapAfter(1)));
		pBG.setOpaque(true);
		pBG.setBackground(AppColors.BACK_COLOR);

		pBG.add(createCard(pInfos, "Dados do colaborador"), new CC().growX());
		pBG.add(createCard(jpMetas, "Metas"), new CC().growX());

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(pBG);
		return panel;
	}

	/**
	 * Pairs the Time combo with the main frame's Times menu, so MainFrame.getInstance must already
	 * be set up when the panel is built.
	 */
	private JComponent ascBtn(AutoSearchCombo<Time> asc) {
		return AppComps.aggComboView(asc, MainFrame.getInstance().menuTimes);
	}
	
	/**
	 * Wraps a panel in a titled CardPanel. The inner panel grows with the card but stops at 800
	 * pixels wide.
	 */
	private CardPanel createCard(JPanel panel, String title) {
		CardPanel card = new CardPanel(title);
		card.setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
		card.add(panel, new CC().grow().maxWidth("800"));
		return card;
	}

	@Override
	public void populateObject(Colaborador obj) {
		obj.setAtivo(swAtivo.isSwitchOn());
		obj.setNome(tfNome.getText());
		obj.setRamal(tfRamal.getText());
		obj.setCpf(tfCpf.getText());
		obj.setLoginCubo(tfLoginCubo.getText());
		obj.setObservacoes(tfObservacao.getText());
		obj.setDataNascimento(spDataNascimento.getLocalDate());
		obj.setDataAdmissao(spDataAdmissao.getLocalDate());
		obj.setDataDesligamento(spDataDesligamento.getLocalDate());
		obj.setMetas(jpMetas.getMetas());
		obj.setTime(cbTime.getSelectedObject());
	}

	@Override
	public void populateForm(Colaborador obj) {
		// A null ativo shows as the switch off, because only Boolean.TRUE turns it on.
		swAtivo.setSwitchOn(Boolean.TRUE.equals(obj.getAtivo()));
		tfNome.setText(obj.getNome());
		tfRamal.setText(obj.getRamal());
		tfCpf.setText(obj.getCpf());
		tfLoginCubo.setText(obj.getLoginCubo());
		tfObservacao.setText(obj.getObservacoes());
		spDataNascimento.setValue(obj.getDataNascimento());
		spDataAdmissao.setValue(obj.getDataAdmissao());
		spDataDesligamento.setValue(obj.getDataDesligamento());
		jpMetas.setMetas(obj.getMetas());
		cbTime.setSelectedObject(obj.getTime());
	}

	@Override
	public void clearFormFields() {
		// A cleared form starts with the switch on, so a new colaborador is ativo unless the user
		// changes it.
		swAtivo.setSwitchOn(true);
		tfNome.setText("");
		tfRamal.setText("");
		tfCpf.setText("");
		tfLoginCubo.setText("");
		tfObservacao.setText("");
		spDataNascimento.clear();
		spDataAdmissao.clear();
		spDataDesligamento.clear();
        jpMetas.clear();
        cbTime.clear();
	}

	@Override
	public BasicRepository<Colaborador> createRepository() {
		return new ColaboradorRepository();
	}


}
