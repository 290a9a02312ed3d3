/*
 * Lets the user pick an output directory and subclass-defined filters, then loads the matching
 * Titulo records page by page in a background worker and builds a PDF report from them.
 * addComponents lays out the directory chooser, the subclass filter panel, a record counter and
 * the generate and cancel buttons. Clicking generate runs gerarRelatorio, which reads getClauses
 * on the Swing thread, fetches pages in runInBackground while publishing progress, and in done()
 * passes the list to createReport. The cancelled flag is shared between the cancel button and the
 * background loop, and dadosEmpresa is loaded once and reused by later builds.
 */
package br.com.selreza.cobranca.xview.reports;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.DadosEmpresaRepository;
import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.db.repositories.SearchResult;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.DadosEmpresa;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.exceptions.SearchException;
import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.reports.models.Reports;
import br.com.selreza.cobranca.utils.StringUtils;
import br.com.selreza.cobranca.xview.components.FileChooserPanel;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.utils.ButtonLoader;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public abstract class ModalAbstractReport extends ModalDialog {
	
	/**
	 * Rows requested per repository call; also the step added to the offset after each page.
	 */
	private static final int PAGE_SIZE = 100;
	private static final String BTN_TEXT = "Gerar relatório";
	
	private FileChooserPanel fcPanel;
	private JButton btnImprimir;
	private LB lbTotalRegistros;
	
	private DadosEmpresa dadosEmpresa;
	
	/**
	 * Initialized when the instance is created, before the constructor body runs. It is the sort
	 * order passed to every page query: creditor razão social, then block, apartment and due date,
	 * so consecutive offsets walk one stable order.
	 */
	private List<OrderBy<?>> orders = getOrdering();
	private JButton btnCancel;

	/**
	 * Set by the cancel button on the Swing thread and read by the background loop before each
	 * page; reset to false at the start of every generation.
	 */
	private boolean cancelled;

	public ModalAbstractReport(Window owner, String title) {
		super(owner, title);
		getTitleLabel().icon(AppIcons.PRINT_GRAY.icon());
		setResizable(false);
	}

	/**
	 * Called once from addComponents, before the dialog layout is built, with an empty transparent
	 * panel for the subclass widgets.
	 */
	abstract void addFilterComponents(JPanel contentPanel);
	
	/**
	 * Called on the Swing thread just before the worker starts, so implementations may read widget
	 * values; the same returned list is reused for every page query.
	 */
	abstract List<ItemFiltro> getClauses();

	abstract Reports getReport();
	
	/**
	 * Extra values passed to the report builder together with the data; empty unless a subclass
	 * overrides it.
	 */
	protected Object[] getFilters() {
		return new Object[0];
	}
	
	private List<OrderBy<?>> getOrdering() {
		return Arrays.asList(
			new OrderBy<>(Credor.class, p -> p.getRazaoSocial()),
			new OrderBy<>(Unidade.class, p -> p.getBloco()),
			new OrderBy<>(Unidade.class, p -> p.getApartamento()),
			new OrderBy<>(Titulo.class, p -> p.getVencimento())
		);
	}
	
	@Override
	public void addComponents(JPanel contentPanel, Object... compsArgs) {
		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);

		fcPanel = new FileChooserPanel(this);
		fcPanel.setOnlyDirectory(true);
		// Preselects the directory last used for this report, or nothing when none was stored.
		fcPanel.setSelectedFile(getLastDirectory(getReport()));

		btnImprimir = AppComps.createBtn(BTN_TEXT, AppIcons.PRINT_WHITE, (evt) -> gerarRelatorio());
		
		// Only raises the flag; the running search stops at its next page boundary by throwing,
		// and done() shows that as an error.
		btnCancel = AppComps.btnIcon("Cancelar", AppIcons.CANCEL_RED, (evt) -> {
			cancelled = true;
		});
		lbTotalRegistros = new LB().font(Font.BOLD).fg(AppColors.MAIN_MENU_COLOR);
		
		// Hidden until a generation starts, and hidden again in done().
		btnCancel.setVisible(false);
		JPanel pFilters = new JPanel();
		pFilters.setOpaque(false);
		pFilters.setBorder(new EmptyBorder(0, 0, 0, 0));
		addFilterComponents(pFilters);

		contentPanel.setLayout(new MigLayout(new LC().fill().insetsAll("15").gridGap("15", "15")));
		contentPanel.add(AppComps.labelTo("Diretório para salvar o PDF", fcPanel, true), new CC().minWidth("500").spanX().growX().wrap());
		contentPanel.add(pFilters, new CC().growX().spanX().wrap());
		contentPanel.add(new JSeparator(SwingConstants.HORIZONTAL), new CC().growX().spanX().wrap());
		contentPanel.add(lbTotalRegistros, new CC());
		// split with spanX puts cancel and generate in one right-aligned cell on the last row,
		// next to the record counter.
		contentPanel.add(btnCancel, new CC().alignX("right").growY().split().spanX());
		contentPanel.add(btnImprimir, new CC().alignX("right"));
	}
	
	/**
	 * Stores the directory under a key built from the report enum name, so each report remembers
	 * its own folder; a file path is reduced to its parent. Failures are only logged so they
	 * cannot abort a report that was already built.
	 */
	private void saveLastDirectory(File file, Reports report) {
		try {
			String dir = file.isDirectory()? file.getAbsolutePath() : file.getParent();
			LocalProperties.getInstance().setProperty("last_report_dir_" + report.name(), dir, true);
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error("Error save last report dir: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Returns null when there is no report, nothing stored, an empty stored value, or the lookup
	 * throws.
	 */
	private File getLastDirectory(Reports report) {
		try {
			if (report == null) return null;

			String lastDir = LocalProperties.getInstance().getProperty("last_report_dir_" + report.name());
			return StringUtils.isNullOrEmpty(lastDir) ? null : new File(lastDir);
		} catch (Exception e) {
			Logger.getLogger(this.getClass()).error("Error get last report dir: " + e.getMessage(), e);
		}
		return null;
	}	
	
	/**
	 * With no selection, warns and then opens the chooser; the result may still be null, and
	 * gerarRelatorio then returns without starting a search.
	 */
	private File getDirectory() {
		File directory = fcPanel.getSelectedFile();
		if (directory == null) {
			new ConfirmModal(this, "Ops...", "Selecione um diretório para gerar o relatório!").warning().showModal();
			directory = fcPanel.openFileChooser();
		}
		return directory;
	}
	
	/**
	 * Progress snapshot published from the background thread: records fetched so far and the
	 * caption to show on the generate button.
	 */
	private class SearchSumary {
		int listSize;
		String btnText;
		
		public SearchSumary(int listSize, String btnText) {
			super();
			this.listSize = listSize;
			this.btnText = btnText;
		}
		
	}

	private void gerarRelatorio() {
		try {
			File directory = getDirectory();
			if (directory == null) return;

			Reports report = getReport();
			ButtonLoader bl = new ButtonLoader(btnImprimir);
			btnImprimir.setText("Buscando registros...");
			lbTotalRegistros.setText("");
			bl.loading(true);
			
			// Built here on the Swing thread because subclasses read widget state; the worker only
			// uses the finished list.
			List<ItemFiltro> clauses = getClauses();
			cancelled = false;
			btnCancel.setVisible(true);
			new TransactionalSwingWorker<List<Titulo>, SearchSumary>() {
				
				@Override
				protected List<Titulo> runInBackground() throws Exception {
					updateDadosEmpresa();
					TituloRepository rep = new TituloRepository();
					List<Titulo> list = new ArrayList<>();
					SearchResult<Titulo> result = null;
					int offSet = 0;

					// Fetches 100 rows per page until the accumulated count reaches the reported
					// total, e.g. 250 records take three pages at offsets 0, 100 and 200. If the
					// total changes between pages, an empty page also ends the loop.
					do {
						if (cancelled) {
							throw new SearchException("Operação cancelada!");
						}
						result = rep.searchByClauses(clauses, PAGE_SIZE, offSet, orders);
						list.addAll(result.getPageList());
						offSet += PAGE_SIZE;
						publish(new SearchSumary(list.size(), "Buscando registros..."));
					} while (!result.getPageList().isEmpty() && list.size() < result.getTotalRecords());

					publish(new SearchSumary(list.size(), "Finalizando busca..."));
					// Hands the report the repository and the full list while still on the
					// background thread, before the result goes back to the Swing thread.
					report.getReport().onSearchFinished(rep, list);
					
					publish(new SearchSumary(list.size(), "Gerando relatório..."));
					return list;
				}
				
				@Override
				protected void process(List<SearchSumary> chunks) {
					// Several published snapshots can arrive in one call; only the newest one
					// matters for the counter and the caption.
					SearchSumary s = chunks.get(chunks.size() - 1);
					btnImprimir.setText(s.btnText);
					lbTotalRegistros.setText("Total de registros: " + s.listSize);
				}
				
				@Override
				protected void done() {
					try {
						// get() rethrows any background failure, including the cancel
						// SearchException, so it reaches the catch below.
						List<Titulo> list = get();
						createReport(directory, report, list);
					} catch (Exception e) {
						new ConfirmModal(ModalAbstractReport.this, "Não foi possível gerar o relatório!").errorDetails(e).showModal();
					} finally {
						// Runs on success, failure or cancellation, so the button always returns
						// to its idle state.
						bl.loading(false);
					    btnImprimir.setText(BTN_TEXT);
					    btnCancel.setVisible(false);
					}
					
				}
			}.execute();
			
		} catch (Exception e) {
			// Covers failures before the worker starts, such as an exception from getClauses.
			new ConfirmModal(this, "Erro ao gerar relatório!").errorDetails(e).showModal();
		}
	}
	
	/**
	 * Synchronized lazy load, called from the worker thread; fetched once per dialog and reused by
	 * later generations. createReport reads the field after get(), once the background part has
	 * finished.
	 */
	private synchronized void updateDadosEmpresa() {
		if (dadosEmpresa == null) {
			dadosEmpresa = new DadosEmpresaRepository().get();
		}
	}
	
	protected void createReport(File directory, Reports report, List<Titulo> data) throws Exception {
		// Null or empty data gives a warning instead of a file, and the directory is not
		// remembered.
		if (data != null && !data.isEmpty()) {
			String pdfFile = createExportFileName(directory, report.name());
			report.getReport().build(data, pdfFile, dadosEmpresa, getFilters());
			saveLastDirectory(directory, report);
		} else {
			new ConfirmModal(this, "Nenhum registro encontrado!").warning().showModal();
		}
	}

	/**
	 * Returns directory + separator + "<timestamp>_rel_<enum name>.pdf" with the timestamp in
	 * pattern yyyy-MM-dd_HH-mm-ss, e.g. "..._rel_INADIMPLENCIA.pdf" for Reports.INADIMPLENCIA.
	 */
	private String createExportFileName(File directory, String modelo) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String fileName = (sdf.format(System.currentTimeMillis()) + "_rel_" + modelo) + ".pdf";
		return directory.getAbsolutePath() + File.separator + fileName;
	}

}
