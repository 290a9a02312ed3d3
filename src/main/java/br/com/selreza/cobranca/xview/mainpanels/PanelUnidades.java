/*
 * Sets up the generic search panel for Unidade records: the repository and entity classes, five
 * grid columns with matching header labels, the UnidadeForm factory and the gray units icon.
 */
package br.com.selreza.cobranca.xview.mainpanels;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.UnidadeRepository;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.forms.UnidadeForm;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class PanelUnidades extends AbstractSearchMainPanel<Unidade> {

    @Override
    public String getBtnAddText() {
        return "Adicionar nova unidade";
    }

    @Override
    public String getTitle() {
        return "Cadastro de unidades";
    }

    @Override
    public Class<? extends AbstractSearchRepository<Unidade>> getRepositoryClass() {
        return UnidadeRepository.class;
    }

    @Override
    public Class<Unidade> getEntityClass() {
        return Unidade.class;
    }

    /**
     * Each cell reads one value of the row. Credor, proprietário and locatário are reached through
     * their related objects. The five cells must match getHeaderLabels in order and count.
     */
    @Override
    public List<AbstractGridComponent<?, Unidade>> createSearchGridComps(Unidade rowObj, int index) {
        return Arrays.asList(
                new LabelCell<Unidade>(obj -> obj.getCredor().getNomeFantasia()),
                new LabelCell<Unidade>(obj -> obj.getProprietario().getNome()),
                new LabelCell<Unidade>(obj -> obj.getLocatario().getNome()),
                new LabelCell<Unidade>(obj -> obj.getBloco()),
                new LabelCell<Unidade>(obj -> obj.getApartamento())
        );
    }

    @Override
    public String[] getHeaderLabels() {
        return new String[]{"Credor", "Proprietário", "Locatário", "Bloco", "Apartamento"};
    }

    @Override
    public EntityFormBuilder<Unidade> entityFormBuilder() {
        // Each call creates a new form and passes it this panel.
        return () -> new UnidadeForm(PanelUnidades.this);
    }

    @Override
    public Icon getIcon() {
        return AppIcons.UNIDADES_GRAY.icon();
    }

}
