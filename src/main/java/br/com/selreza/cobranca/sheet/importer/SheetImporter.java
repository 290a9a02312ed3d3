/*
 * Turns one sheet of a SheetGroup into instances of the model's entity class and then persists
 * them. Construction does all the parsing: it resolves the bean class, picks the sheet and walks
 * the grid. It makes one ImportResult per row that holds at least one repeatable cell, and fills
 * the fixed cells into each new object. persist then hands each result to a repository found by
 * naming convention, committing or rolling back one result at a time.
 */
package br.com.selreza.cobranca.sheet.importer;

import br.com.selreza.cobranca.db.BeanSessionFactory;
import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.ImportRepository;
import br.com.selreza.cobranca.db.repositories.PersistType;
import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;
import br.com.selreza.cobranca.entities.importlayout.ImportSplit;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;
import br.com.selreza.cobranca.entities.importlayout.TipoCelula;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.SheetGroup;
import br.com.selreza.cobranca.sheet.SheetInstance;
import br.com.selreza.cobranca.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SheetImporter<T> {

  private ModeloImportacao modelo;
  private SheetGroup group;
  private SheetInstance sheet;
  private List<T> data = new ArrayList<>();
  private Class<T> clazz;
  private List<ImportResult<T>> importResults = new ArrayList<>();
  private List<ImportResult<T>> extraImports = new ArrayList<>();

  public SheetImporter(ModeloImportacao modelo, SheetGroup group) {
    this.modelo = modelo;
    this.group = group;
    this.clazz = getBeanClass();

    findSheed();
    runImport();
  }

  public ModeloImportacao getModelo() {
    return modelo;
  }

  private Class<T> getBeanClass() {
    try {
      return (Class<T>) modelo.getEntidade().getBeanClass();
    } catch (Exception e) {
      throw new ImportException("Não foi possível carregar a entidade '"
          + modelo.getEntidade() + "'!", e);
    }
  }

  /**
   * With a single sheet the configured index is ignored; otherwise the sheet at that index is
   * used. Any failure, including the empty-group case, surfaces as the index message.
   */
  private void findSheed() {
    try {
      if (group.getSheets().isEmpty()) {
        throw new ImportException("Nenhuma planilha encontrada!");
      } else if (group.getSheets().size() == 1) {
        sheet = (SheetInstance) group.getSheets().get(0);
      } else {
        sheet = (SheetInstance) group.getSheets().get(modelo.getIndicePlanilha());
      }
    } catch (Exception e) {
      throw new ImportException("Não foi possível encontrar uma planilha no indice informado!");
    }
  }

  /**
   * importResults receives each object as soon as its row finishes, but data receives objects only
   * when a repetition ends or the grid ends. Both end up with the same objects in the same order.
   * extraImports is not reset here.
   */
  private void runImport() {
    data.clear();
    importResults.clear();

    // Objetos da repetição atual
    List<T> repData = new ArrayList<>();
    String[][] grid = sheet.getGrid();
    imports: for (int row = 0; row < grid.length; row++) {
      String[] cols = grid[row];

      // Quando há um modelo de repetição é verificado
      // se devemos parar neste ponto ou não
      if (!repData.isEmpty() && modelo.fimDaRepeticao(cols, repData.size())) {
        data.addAll(repData);
        repData.clear();
        continue imports;
      }

      T obj = null;
      List<ImportSplit> splits = null;
      cols: for (int col = 0; col < cols.length; col++) {

        // Apenas celulas repetiveis são tratadas por linha
        CelulaImportacao campoRep = modelo.getCelula(row, col, TipoCelula.REPETIR);
        if (campoRep == null) {
          continue cols;
        } else {
          // Called each time a row reaches this repeatable cell, before the cell fills the object.
          campoRep.incrementarLinha(1);
        }

        // Uma vez que encontrou pelo menos uma
        // celula repetivel, irá preparar todo o objeto
        // e popular as celulas fixas apenas uma vez
        if (obj == null) {
          obj = newObjInstance();
          splits = new ArrayList<>();
          // Fixed cells are read from the whole grid and filled into every new object, so each
          // row's object carries the same fixed values.
          List<ImportSplit> fixedSplits = modelo.popularCelulasFixas(obj, grid);
          registryFieldsSplits(splits, fixedSplits);
        }

        // As celulas repetiveis são populadas aqui
        String cell = grid[row][col];
        List<ImportSplit> cellSplits = campoRep.popularObjeto(obj, cell);
        registryFieldsSplits(splits, cellSplits);
      }

      // Armazena o objeto importado
      if (obj != null) {
        importResults.add(new ImportResult<>(obj, splits));
        repData.add(obj);
      }
    }
    // Adiciona o que restou da última repetição
    if (!repData.isEmpty()) {
      data.addAll(repData);
    }
  }

  /**
   * Appends only the cell splits that have a non-empty field name. ImportResult.updateLoadedEntry
   * relies on each kept split naming a field.
   */
  private void registryFieldsSplits(List<ImportSplit> splits, List<ImportSplit> cellSplits) {
    // Filtra os splits que não tem um campo referenciado
    splits.addAll(cellSplits.stream().filter(s -> !StringUtils.isNullOrEmpty(s.getField()))
                                     .collect(Collectors.toList()));
  }

  /**
   * Needs an accessible no-argument constructor. Any failure becomes an ImportException carrying
   * only the cause's message.
   */
  private T newObjInstance() {
    try {
      return clazz.newInstance();
    } catch (Exception e) {
      throw new ImportException("Não foi possível criar uma instância de '"
          + clazz + "'! " + e.getMessage());
    }
  }

  public List<T> getData() {
    return data;
  }

  /**
   * Persists each result on its own. On success it stores the returned PersistType and commits. On
   * any exception it marks the result NOT_PERSISTED, keeps the error, rolls back and moves on to
   * the next result. The listener gets a zero-based index and the total, e.g. 0 of 3, then 1 of 3.
   */
  public void persist(ImportPersistListener<T> listener, Map<String, Object> params) {
    if (params == null) {
      params = new HashMap<>();
    }
    int index = 0;
    // Resolved before the loop, so a missing repository throws before anything is persisted.
    ImportRepository<T> repository = getRepository();
    for (ImportResult<T> impResult : importResults) {
      try {
        PersistType type = repository.persistImport(impResult, params);
        impResult.setPersistStatus(type);
        BeanSessionFactory.commit();
      } catch (Exception e) {
        impResult.setPersistStatus(PersistType.NOT_PERSISTED);
        impResult.setPersistError(e);
        BeanSessionFactory.rollback();
      }

      if (listener != null) {
        listener.objectImported(new ImportEvent<>(index, importResults.size(), impResult));
      }
      index++;
    }
    // Replaces any earlier extra imports with what the repository returns after all results have
    // been tried.
    this.extraImports = repository.onPersistFinished(importResults, params);
  }

  public List<ImportResult<T>> getImportResults() {
    return importResults;
  }

  /**
   * Builds the class name from BasicRepository's package plus the entity's simple name and
   * "Repository". An entity Parcela therefore needs a ParcelaRepository in that package, with a
   * no-argument constructor, implementing ImportRepository.
   */
  private ImportRepository<T> getRepository() {
    try {
      Class<?> repClass = Class.forName(BasicRepository.class.getPackage().getName()
          + "." + clazz.getSimpleName() + "Repository");
      return (ImportRepository<T>) repClass.newInstance();
    } catch (Exception e) {
      throw new ImportException("Esta entidade não está habilitada para persistir importações!"
          + " \n" + e.getMessage(), e);
    }
  }

  public List<ImportResult<T>> getExtraImports() {
    return extraImports;
  }

  public void setExtraImports(List<ImportResult<T>> extraImports) {
    this.extraImports = extraImports;
  }
}
