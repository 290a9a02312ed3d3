/*
 * Contract for supplying export rows from filter items, with a hook after the export history is
 * saved that does nothing by default.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;
import br.com.selreza.cobranca.entities.search.ItemFiltro;

import java.util.List;

public interface ExportRepository<T> {

	List<T> getExportData(List<ItemFiltro> filtros);
	
	default void onHistorySaved(List<T> data, RegistroExportacao register) {
	}
	
}
