/*
 * Callback invoked once per import result after its persist attempt, whether or not the attempt
 * succeeded.
 */
package br.com.selreza.cobranca.sheet.importer;

public interface ImportPersistListener<T> {

  public void objectImported(ImportEvent<T> event);
}
