/*
 * Contract for the record-filter part of the export dialog: prepareFilters runs before
 * loadItensFiltro, and a non-null block message stops the export.
 */
package br.com.selreza.cobranca.xview.mainpanels.export;

import br.com.selreza.cobranca.entities.search.ItemFiltro;

import java.util.List;

import javax.swing.JComponent;

public interface ExportFilterHandler {
    JComponent getComponent();
    void prepareFilters();
    List<ItemFiltro> loadItensFiltro();
    default String getSearchBlockMessage() { return null; }
}
