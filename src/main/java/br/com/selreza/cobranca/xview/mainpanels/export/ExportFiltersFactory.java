/*
 * Picks export filter components by entity class: classes that Titulo is assignable to, such as
 * Titulo itself, get dedicated components, and other classes get the generic handler.
 */
package br.com.selreza.cobranca.xview.mainpanels.export;

import br.com.selreza.cobranca.entities.Titulo;

public class ExportFiltersFactory {

    public static PanelExtraFilters createExtraFiltersPanel(Class<?> clazz) {
        if (clazz.isAssignableFrom(Titulo.class)) {
            return new PanelExtraFiltersTitulo();
        }
        // Null tells the dialog to add no extra-filter panel.
        return null;
    }

    public static ExportFilterHandler createFilterHandler(Class<?> clazz) {
        if (clazz.isAssignableFrom(Titulo.class)) {
            return new TituloFilterHandler();
        }
        return new DefaultFilterHandler(clazz);
    }

}
