/*
 * Edits an export model made of a description, the entity being exported and a grid of export
 * cells. The user picks the entity in a modal on reset, or it is loaded from an existing model by
 * populateForm. populateObject and populateForm copy state between the widgets and the model, and
 * the repository persists it. createPanelComponents builds the description field, grid and add
 * button, which createCenterComponent then places in its north and south bars. The description
 * label is assigned only in createCenterComponent, so populateForm, clearFormFields and
 * onUserReset depend on it having run.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.ModeloExportacaoRepository;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.exportlayout.CelulaExportacao;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.LabelTo;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.components.toaster.ToasterType;
import br.com.selreza.cobranca.xview.forms.exportacao.GridCelulasExportacao;
import br.com.selreza.cobranca.xview.forms.exportacao.ModalCelulaExportacao;
import br.com.selreza.cobranca.xview.forms.importacao.ModalSelectEntity;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModeloExportacaoForm extends AbstractEntityForm<ModeloExportacao> {

	private static final String DEFAULT_LABEL_DESC = "Descrição do modelo";
	/**
	 * Set by populateForm or onUserReset and cleared by clearFormFields; it is written into every
	 * populated model and drives both the label text and getBeanClass.
	 */
	private Entidade entidade;

	private JTextField tfDescricao;
	private GridCelulasExportacao grid;
	private JButton btnAddColuna;
	private LabelTo lbDesc;

	public ModeloExportacaoForm(FormListener<ModeloExportacao> formListener) {
		super(formListener, ModeloExportacao.class);
	}

	@Override
	public JPanel createPanelComponents() {
		tfDescricao = new JTextField();
		grid = new GridCelulasExportacao(this);
		// The button is only created here; createCenterComponent places it in the bottom bar.
		btnAddColuna = AppComps.createBtn("Adicionar coluna", AppIcons.ADD_WHITE, e -> actionAddCelula());

		JPanel pCenter = new JPanel(new MigLayout(new LC().insets("0", "15", "0", "15").fill()));
		pCenter.add(grid, new CC().grow());

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(pCenter, "Center");
		return panel;
	}

	@Override
	protected JComponent createCenterComponent() {
		JComponent pCenter = super.createCenterComponent();

		JPanel pSouth = new JPanel(new MigLayout(new LC().insetsAll("15")));
		pSouth.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).top());
		pSouth.add(btnAddColuna);

		JPanel pNorth = new JPanel(new MigLayout(new LC().insetsAll("15").fillX()));
		pNorth.setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).bottom());
		// Only this line assigns lbDesc, and the label methods below dereference it.
		pNorth.add(lbDesc = AppComps.labelTo(DEFAULT_LABEL_DESC, tfDescricao, true), new CC().growX());

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(pNorth, "North");
		panel.add(pCenter);
		panel.add(pSouth, "South");
		return panel;
	}

	private void actionAddCelula() {
		ModeloExportacao modelo = new ModeloExportacao();

		// A throwaway model filled from the current form state, so the modal sees the chosen
		// entity, the description and the cells already in the grid; nothing is saved here.
		populateObject(modelo);

		ModalCelulaExportacao modal = new ModalCelulaExportacao(MainFrame.getInstance(), modelo);
		modal.setVisible(true);
		// When the modal yields no cell the grid is left unchanged.
		CelulaExportacao celula = modal.getCelula();
		if (celula != null) {
			// The cell goes only into the grid; as the toast says, it is persisted when the whole
			// model is saved.
			grid.addAll(Arrays.asList(celula));
			new Toaster(MainFrame.getInstance())
					.type(ToasterType.INFO).msg("Campo adicionado! \nSalve o modelo de exportação para efetivar a alteração.").show();
		}
	}

	@Override
	public void populateObject(ModeloExportacao obj) {
		obj.setEntidade(entidade);
		obj.setDescricao(tfDescricao.getText());
		obj.setCelulas(grid.getData());
	}

	@Override
	public void populateForm(ModeloExportacao obj) {
		entidade = obj.getEntidade();
		tfDescricao.setText(obj.getDescricao());
		grid.setData(obj.getCelulas());
		// Appends the entity's string form to the base label text.
		lbDesc.getLB().setText(DEFAULT_LABEL_DESC + " (exportação de " + entidade + ")");
	}

	@Override
	public void clearFormFields() {
		entidade = null;
		tfDescricao.setText("");
		grid.setData(new ArrayList<>());
		lbDesc.getLB().setText(DEFAULT_LABEL_DESC);
	}

	@Override
	public void onUserReset() {
		// A null result means no entity was chosen, and the form returns to the search screen.
		entidade = new ModalSelectEntity(MainFrame.getInstance()).getEntidade();
		if (entidade == null) {
			formListener.backToSearch();
		} else {
			lbDesc.getLB().setText(DEFAULT_LABEL_DESC + " (exportação de " + entidade + ")");
		}
	}

	@Override
	public BasicRepository<ModeloExportacao> createRepository() {
		return new ModeloExportacaoRepository();
	}

	public Class<?> getBeanClass() {
		// Returns null while no entity is set, for example right after clearFormFields.
		return entidade == null ? null : entidade.getBeanClass();
	}
}
