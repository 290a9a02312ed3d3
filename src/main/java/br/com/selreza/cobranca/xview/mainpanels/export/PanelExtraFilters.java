/*
 * Base for entity-specific panels whose clauses are appended to the export's record filters.
 */
package br.com.selreza.cobranca.xview.mainpanels.export;

import br.com.selreza.cobranca.entities.search.ItemFiltro;

import java.util.List;

import javax.swing.JPanel;

public abstract class PanelExtraFilters extends JPanel {

    public abstract List<ItemFiltro> getExtraFilters();

}
