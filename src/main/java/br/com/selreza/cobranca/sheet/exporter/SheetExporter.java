/*
 * Builds an export grid for one export model and writes it to an .xls file, optionally recording
 * the run in history. runExport loads records through a repository when none were supplied, then
 * puts the column titles in row 0 and one row per record below them. exportTo writes that grid to
 * a timestamped file, and saveHistory reads the file back into a history record and notifies the
 * repository. The calls depend on that order: exportTo needs the grid from runExport, and
 * saveHistory needs both the loaded data and the file from exportTo. exportAndSaveHistory runs all
 * three in sequence.
 */
package br.com.selreza.cobranca.sheet.exporter;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.ExportRepository;
import br.com.selreza.cobranca.entities.exportlayout.CelulaExportacao;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.exceptions.ExportException;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.SheetUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class SheetExporter<T> {

	private static final Logger				LOGGER		= Logger.getLogger(SheetExporter.class);

	private ModeloExportacao				modelo;

	private List<T>							data;

	private ExportCell[][]					grid;

	private File							file;

	/**
	 * Passed to the repository only when data has to be loaded; ignored when a non-empty list was
	 * given to the constructor.
	 */
	private List<ItemFiltro>				filters		= new ArrayList<>();

	public SheetExporter(ModeloExportacao modelo, List<T> data) {
		this.modelo = modelo;
		this.data = data;
	}

	public SheetExporter(ModeloExportacao modelo) {
		this(modelo, null);
	}

	public ExportCell[][] runExport() {
		checkData();

		List<CelulaExportacao> celulas = modelo.getCelulas();

		int numRows = data.size();
		int numCols = celulas.size();
		// One extra row holds the header, e.g. 3 records and 4 cells give a 4 by 4 grid with data
		// in rows 1 to 3.
		grid = new ExportCell[numRows + 1][numCols];

		int c = 0;

		//
		// Colunas
		//

		for (CelulaExportacao celula : celulas) {

			String colName = celula.buildNomeColuna(modelo.getEntidade().getBeanClass());
			grid[0][c++] = new ExportCell(colName, String.class);
		}

		//
		// Linhas
		//

		for (int row = 0; row < numRows; row++) {

			T obj = data.get(row);

			for (int col = 0; col < numCols; col++) {
				CelulaExportacao celula = celulas.get(col);

				// The model's cell supplies both the text and the type that the exported cell
				// carries for later formatting.
				String value = celula.getValue(obj);
				Class<?> type = celula.getCellType();

				grid[row + 1][col] = new ExportCell(value, type);
			}
		}

		return grid;
	}

	private void checkData() {
		// An empty list is treated like no data and triggers a repository load; any failure there
		// is wrapped in ExportException naming the entity.
		if (data != null && !data.isEmpty())
			return;

		try {
			ExportRepository<T> repository = getRepository();
			data = repository.getExportData(filters);

		} catch (Exception e) {
			throw new ExportException("Não foi possível obter os dados para a exportação de '" + modelo.getEntidade() + "'", e);
		}
	}

	@SuppressWarnings("unchecked")
	private ExportRepository<T> getRepository() {
		try {
			Class<?> clazz = modelo.getEntidade().getBeanClass();

			// The repository is found by naming convention: the bean's simple name plus
			// Repository, in BasicRepository's package, e.g. a bean named Item maps to
			// ItemRepository. It must have a public no-argument constructor and implement
			// ExportRepository.
			Class<?> repClass = Class.forName(BasicRepository.class.getPackage().getName() + "." + clazz.getSimpleName() + "Repository");
			return (ExportRepository<T>) repClass.newInstance();

		} catch (Exception e) {
			throw new ImportException("Esta entidade não está habilitada para fazer exportações! \n" + e.getMessage(), e);
		}
	}

	public ExportCell[][] getGrid() {
		return grid;
	}

	public File exportTo(File directory) throws IOException {

		String excelFilePath = createExportFileName(directory, modelo);

		SheetUtils.writeXLSFile(excelFilePath, grid);

		file = new File(excelFilePath);

		return file;
	}

	public static String createExportFileName(File directory, ModeloExportacao modelo) {
		String entity = modelo.getEntidade().name();

		// The second-resolution timestamp prefix separates repeated exports of the same entity
		// unless two of them run within the same second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String fileName = sdf.format(new Date()) + "_export_" + entity + ".xls";

		return directory.getAbsolutePath() + File.separator + fileName;
	}

	public RegistroExportacao saveHistory() {
		RegistroExportacao register = new RegistroExportacao();
		register.setModelo(modelo);
		register.setDataHoraExportacao(new DateTime());
		register.setNumeroRegistros(data.size());
		// If reading the file fails, the record is still saved, with an empty file.
		register.setArquivo(getFileBytes());

		new BasicRepository<RegistroExportacao>().save(register);

		// The repository is resolved again here and receives the same records that were exported.
		dispatchHistorySaved(register);

		return register;
	}

	private void dispatchHistorySaved(RegistroExportacao register) {
		ExportRepository<T> rep = getRepository();

		rep.onHistorySaved(data, register);
	}

	private byte[] getFileBytes() {
		try {
			return Files.readAllBytes(file.toPath());

		} catch (IOException e) {
			LOGGER.error("Erro ao salvar arquivo no histórico de exportação! " + e.getMessage(), e);
			return new byte[0];
		}
	}

	public File exportAndSaveHistory(File directory) throws IOException {
		runExport();

		File exportedFile = exportTo(directory);

		saveHistory();

		return exportedFile;
	}

	public List<ItemFiltro> getFilters() {
		return filters;
	}

	public void setFilters(List<ItemFiltro> filters) {
		this.filters = filters;
	}

}
