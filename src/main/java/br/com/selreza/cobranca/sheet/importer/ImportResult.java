/*
 * Carries one imported object, the splits that populated it, and the outcome of persisting it. The
 * status starts as NOT_PERSISTED, and an error is kept when persisting fails.
 */
package br.com.selreza.cobranca.sheet.importer;

import br.com.selreza.cobranca.db.repositories.PersistType;
import br.com.selreza.cobranca.entities.importlayout.ImportSplit;
import br.com.selreza.cobranca.utils.ReflectionUtils;

import java.util.List;

public class ImportResult<T> {

  private T obj;
  private List<ImportSplit> splits;
  private Throwable persistError;
  private PersistType persistStatus = PersistType.NOT_PERSISTED;

  public ImportResult() {}

  public ImportResult(T obj, List<ImportSplit> splits) {
    this.obj = obj;
    this.splits = splits;
  }

  public T getObj() {
    return obj;
  }

  public void setObj(T obj) {
    this.obj = obj;
  }

  public List<ImportSplit> getSplits() {
    return splits;
  }

  public void setSplits(List<ImportSplit> splits) {
    this.splits = splits;
  }

  public Throwable getPersistError() {
    return persistError;
  }

  public void setPersistError(Throwable persistError) {
    this.persistError = persistError;
  }

  /**
   * For each split's field, copies the value imported into obj onto the loaded instance. Nulls are
   * skipped, so values already in the loaded instance survive blank cells. Splits must be set
   * first, because a null list makes the loop throw NullPointerException.
   */
  public void updateLoadedEntry(T loaded) throws Exception {
    for (ImportSplit split : splits) {
      String field = split.getField();
      Object importedFieldValue = ReflectionUtils.getFieldValue(field, obj);
      if (importedFieldValue != null) {
        ReflectionUtils.setFieldValue(field, loaded, importedFieldValue);
      }
    }
  }

  public PersistType getPersistStatus() {
    return persistStatus;
  }

  public void setPersistStatus(PersistType persistStatus) {
    this.persistStatus = persistStatus;
  }
}
