/*
 * Combines the import and export contracts for one entity type.
 */
package br.com.selreza.cobranca.db.repositories;

public interface ImportExportRepository<T> extends ImportRepository<T> , ExportRepository<T> {
 

}
