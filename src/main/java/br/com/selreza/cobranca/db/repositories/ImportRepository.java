/*
 * Contract for persisting each imported row and reporting a PersistType, with a hook after all
 * imports finish that returns an empty list by default.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.sheet.importer.ImportResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface ImportRepository<T> { 

	PersistType persistImport(ImportResult<T> importResult, Map<String, Object> dados);
	
	default List<ImportResult<T>> onPersistFinished(List<ImportResult<T>> imports, Map<String, Object> dados) {
		return Collections.emptyList();
	}
	

}
