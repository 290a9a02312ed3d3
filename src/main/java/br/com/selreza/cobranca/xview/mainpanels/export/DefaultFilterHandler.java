/*
 * Generic export filter that embeds a clause-building panel for the entity class, with its left
 * panel hidden, and hands out the clauses captured by the latest prepareFilters call.
 */
package br.com.selreza.cobranca.xview.mainpanels.export;

import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.xview.search.clause.PanelBuildClauses;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class DefaultFilterHandler extends JPanel implements ExportFilterHandler {
    protected PanelBuildClauses pFilter;
    private List<ItemFiltro> preparedFilters;

    public DefaultFilterHandler(Class<?> clazz) {
        pFilter = new PanelBuildClauses(clazz);
        pFilter.getPanelLeft().setVisible(false);
        setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
        add(pFilter, new CC().growX().alignY("top"));
    }

    @Override
    public List<ItemFiltro> loadItensFiltro() {
        return preparedFilters;
    }

    @Override
    public void prepareFilters() {
        preparedFilters = pFilter.getClauses();
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

}
