/*
 * Edits an import model by mapping cells of a sample xls or xlsx sheet to entity fields. A card
 * layout first shows a drop panel; once a file loads, it switches to tabs holding the sheet and
 * the list of mapped cells. Double-clicking a sheet cell opens a modal that adds or edits a
 * mapping, and the nested renderer tints mapped cells by their type. Three fields describe
 * repeated row intervals: the rows between intervals, an end column and an end value. Before
 * saving, checkRequiredFieldsFail runs a simulated import on a copy of the model and asks for
 * confirmation if it fails.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.ModeloImportacaoRepository;
import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.entities.importlayout.TipoCelula;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.SheetGroup;
import br.com.selreza.cobranca.sheet.importer.SheetImporter;
import br.com.selreza.cobranca.utils.CloneUtils;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.LabelTo;
import br.com.selreza.cobranca.xview.components.PanelDragAndDrop;
import br.com.selreza.cobranca.xview.components.TabHeader;
import br.com.selreza.cobranca.xview.components.TabPane;
import br.com.selreza.cobranca.xview.components.TabPaneLabel;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.forms.importacao.ModalCelulaImportacao;
import br.com.selreza.cobranca.xview.forms.importacao.ModalSelectEntity;
import br.com.selreza.cobranca.xview.forms.importacao.PanelCelulas;
import br.com.selreza.cobranca.xview.forms.importacao.PanelImportSheet;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class ModeloImportacaoForm extends AbstractEntityForm<ModeloImportacao> implements PanelImportSheet.CellAction {

	private static final Logger LOGGER = Logger.getLogger(ModeloImportacao.class);

	private static final String LABEL_DESC = "Descrição do modelo";

	private LabelTo lbDesc;
	private PanelImportSheet panelSheet;
	private PanelCelulas panelCelulas;
	private JTextField tfDescricao;
	/**
	 * Rows between repeated intervals; stored as is.
	 */
	private JSpinner spNumLinhasIntervalo;
	/**
	 * End-of-interval column, shown 1-based to the user.
	 */
	private JSpinner spColFimIntervalo;
	/**
	 * Value that must appear in that column to end an interval.
	 */
	private JTextField tfValorFimIntervalo;

	private Entidade entidade;
	private CardLayout cardLayout;
	private JPanel panelCenter;
	private TabPane<JLabel> tab;

	public ModeloImportacaoForm(FormListener<ModeloImportacao> listener) {
		super(listener, ModeloImportacao.class);
	}

	@Override
	public JPanel createPanelComponents() {
		panelSheet = new PanelImportSheet();
		panelCelulas = new PanelCelulas(this);
		tfDescricao = new JTextField();

		// Both spinners accept 0 to 9999 in steps of 1; a column of 0 is stored as -1 by
		// populateObject.
		spNumLinhasIntervalo = AppComps.createIntSpinner(0, 0, 9999, 1);
		spColFimIntervalo = AppComps.createIntSpinner(0, 0, 9999, 1);
		tfValorFimIntervalo = new JTextField();

		// Registering this form makes the sheet panel call cellDoubleClick and cellSelected.
		panelSheet.addCellAction(this);
		// Installs the renderer that colours mapped cells.
		panelSheet.setTableCellRenderer(new ConfiguredCellRenderer());

		JPanel panelInfos = new JPanel(new MigLayout(new LC().insetsAll("15").noGrid().fillX()));
		panelInfos.add(lbDesc = AppComps.labelTo(LABEL_DESC, tfDescricao, true), new CC().alignY("bottom").growX());
		panelInfos.add(AppComps.labelTo("Nº de linhas entre os intervalos", spNumLinhasIntervalo), new CC()
				.gapLeft("15").alignY("bottom").width("105!"));
		panelInfos.add(AppComps.labelTo("Intervalo acaba quando a coluna", spColFimIntervalo), new CC()
				.alignY("bottom").width("105!").gapLeft("15"));
		panelInfos.add(AppComps.labelTo("Conter o valor", tfValorFimIntervalo), new CC()
				.alignY("bottom").growX().maxWidth("100"));

		tab = new TabPaneLabel(TabHeader.TabPosition.TOP);
		tab.addTab("Planilha Modelo", panelSheet, AppIcons.XLS_GREEN.icon());
		tab.addTab("Células Mapeadas", panelCelulas, AppIcons.LIST.icon());

		PanelDragAndDrop dragFile = new PanelDragAndDrop();
		dragFile.setExtensions(new String[]{"xls", "xlsx"});
		dragFile.getTitleLabel().setText("Arraste/Solte uma planilha aqui");
		dragFile.getButton().setIcon(AppIcons.XLS_GREEN.icon());
		dragFile.setOpenFileTitle("Selecionar planilha");
		dragFile.addFileSelectListener(file -> firstFileSelected(file));

		JPanel pFirst = new JPanel(new MigLayout(new LC().fill().insets("0", "15", "15", "15")));
		pFirst.setOpaque(false);
		pFirst.add(dragFile, new CC().grow());

		cardLayout = new CardLayout(0, 0);
		panelCenter = new JPanel(cardLayout);
		panelCenter.setOpaque(false);
		// The card names "DRAG" and "TAB" must match the names passed to cardLayout.show.
		panelCenter.add(pFirst, "DRAG");
		panelCenter.add(tab, "TAB");

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setOpaque(false);
		panel.add(panelInfos, "North");
		panel.add(panelCenter, "Center");
		return panel;
	}

	private void firstFileSelected(File file) {
		// Only a file that setFile accepts switches the view to the tabs, with the sheet tab
		// selected.
		if (panelSheet.setFile(file)) {
			tab.getTabHeader().setSelect(0);
			cardLayout.show(panelCenter, "TAB");
		}
	}

	@Override
	public void populateObject(ModeloImportacao obj) {
		obj.setEntidade(entidade);
		obj.setDescricao(tfDescricao.getText());
		obj.setArquivoModelo(panelSheet.getFile());
		obj.setNomeArquivoModelo(panelSheet.getFileName());
		obj.setIndicePlanilha(panelSheet.getSelectIndex());

		// the spinner shows the column 1-based, the model keeps it 0-based
		obj.setColunaIdentFinalRep((int) spColFimIntervalo.getValue() - 1);
		obj.setValorIdentFinalRep(tfValorFimIntervalo.getText());
		obj.setIntervaloRepeticao((int) spNumLinhasIntervalo.getValue());

		// The model receives a fresh list, so it never holds the list object returned by
		// panelCelulas.getData; each cell is added through addCelula.
		obj.setCelulas(new ArrayList<>());

		for (CelulaImportacao c : panelCelulas.getData())
			obj.addCelula(c);
	}

	@Override
	public void populateForm(ModeloImportacao obj) {
		entidade = obj.getEntidade();
		// Restores the stored file content, its name and the selected sheet index.
		panelSheet.selectFile(obj.getArquivoModelo(), obj.getNomeArquivoModelo(), obj.getIndicePlanilha());
		tfDescricao.setText(obj.getDescricao());

		spNumLinhasIntervalo.setValue(obj.getIntervaloRepeticao());
		// Inverse of populateObject: a stored index of 2 shows as 3.
		spColFimIntervalo.setValue(obj.getColunaIdentFinalRep() + 1);
		tfValorFimIntervalo.setText(obj.getValorIdentFinalRep());
		panelCelulas.setData(obj.getCelulas());

		lbDesc.getLB().setText(LABEL_DESC + " (importação de " + entidade + ")");
		// A loaded model already has its sheet, so the drop panel is skipped.
		cardLayout.show(panelCenter, "TAB");
	}

	@Override
	public void clearFormFields() {
		entidade = null;
		panelSheet.clear();
		tfDescricao.setText("");
		spNumLinhasIntervalo.setValue(0);
		// Saving without changing this stores column -1.
		spColFimIntervalo.setValue(0);
		tfValorFimIntervalo.setText("");
		panelCelulas.setData(new ArrayList<>());
		lbDesc.getLB().setText(LABEL_DESC);

		// Back to the drop panel with the first tab preselected for the next file.
		cardLayout.show(panelCenter, "DRAG");
		tab.getTabHeader().setSelect(0);
	}

	@Override
	public BasicRepository<ModeloImportacao> createRepository() {
		return new ModeloImportacaoRepository();
	}

	@Override
	public void cellDoubleClick(int row, int col, String value) {
		// Yields the mapping already at this sheet position, or null.
		CelulaImportacao celula = panelCelulas.getCelula(row, col);
		// The modal gets a copy built from the current form state, not a model shared with the
		// form.
		ModalCelulaImportacao modal = new ModalCelulaImportacao(MainFrame.getInstance(), getModelo());
		if (celula != null) {
			// Edits the existing mapping; the callback drops the cell from the panel if the modal
			// removes it.
			modal.edit(celula, value, removed -> panelCelulas.removeValue(removed));
		} else {
			modal.add(row, col, value);
		}

		modal.setVisible(true);
		// When the modal produces a cell, putCelula stores it; otherwise nothing changes.
		celula = modal.getCelula();
		if (celula != null) {
			panelCelulas.putCelula(celula);
		}
	}

	public ModeloImportacao getModelo() {
		ModeloImportacao modelo = new ModeloImportacao();
		populateObject(modelo);
		// Returns what CloneUtils.hardClone gives for the freshly populated model, not that model
		// itself.
		return CloneUtils.hardClone(modelo);
	}

	@Override
	public void cellSelected(int row, int col, String value) {
		panelCelulas.select(row, col);
	}

	public PanelImportSheet getPanelSheet() {
		return panelSheet;
	}

	@Override
	protected boolean checkRequiredFieldsFail() {
		// A true result means the check failed; the simulated import runs only after the base
		// checks pass.
		boolean check = super.checkRequiredFieldsFail();
		if (!check)
			return !testOk();
		else return check;
	}

	private boolean testOk() {
		try {
			ModeloImportacao modelo = getModelo();
			SheetGroup group = panelSheet.getSheetGroup();

			// Builds objects from the loaded sheet using the model's mappings; a null or empty
			// result counts as failure.
			List<Object> data = new SheetImporter<>(modelo, group).getData();
			if (data == null || data.isEmpty())
				throw new ImportException("Nenhum objeto foi criado na simulação de importação!");

			LOGGER.debug("Registros gerados na simulação de '" + modelo + "': " + data.size());
			return true;

		} catch (Exception e) {
			return new ConfirmModal(MainFrame.getInstance(), "Um teste de importação foi executado com as " +
					"suas configurações e o mesmo não funcionou corretamente.\n\nDeseja salvar mesmo assim?")
					.errorDetails(e).confirmText("Salvar mesmo assim").showConfirm();
		}
	}

	@Override
	public void onUserReset() {
		entidade = new ModalSelectEntity(MainFrame.getInstance()).getEntidade();
		if (entidade == null) {
			formListener.backToSearch();
		} else {
			lbDesc.getLB().setText(LABEL_DESC + " (importação de " + entidade + ")");
		}
	}

	public class ConfiguredCellRenderer extends DefaultTableCellRenderer {

		@Override
		public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
			boolean isShowRowNumber = panelSheet.isShowRowNumber();
			// the row number column shifts the sheet columns by one
			CelulaImportacao impCell = panelCelulas.getCelula(r, isShowRowNumber ? c - 1 : c);
			if (impCell != null) {
				setBackground(getCellBGFor(impCell.getTipo()));
				setForeground(AppColors.MAIN_MENU_COLOR);

			} else {
				// The renderer component is reused for every cell, so colours are reset for
				// unmapped cells.
				setForeground(null);
				setBackground(null);
			}
			return super.getTableCellRendererComponent(t, v, s, f, r, c);
		}

		private Color getCellBGFor(TipoCelula tipo) {
			// FIXO cells use the error background, FIXO_POR_REPETICAO cells the warning
			// background, and every other type the success background.
			switch (tipo) {
				case FIXO:
					return AppColors.ERROR_BG;
				case FIXO_POR_REPETICAO:
					return AppColors.WARN_BG;
				default:
					return AppColors.SUCCESS_BG;
			}
		}
	}
}
