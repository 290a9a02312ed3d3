/*
 * Edits a Pagamento through the three FormController panels that createControllers returns, inside
 * the base menu form. Once a payment's commission has been generated, showing it disables the
 * whole form. Clearing the form enables it again.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.db.repositories.BasicRepository;
import br.com.selreza.cobranca.db.repositories.PagamentoRepository;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.xview.forms.pagamento.PanelInfosGeraisPag;
import br.com.selreza.cobranca.xview.forms.pagamento.PanelInfosTitulo;
import br.com.selreza.cobranca.xview.forms.pagamento.PanelValores;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.util.Arrays;
import java.util.List;

public class PagamentoForm extends AbstractMenuForm<Pagamento> {

    /**
     * Hides the scroll menu's entries right after the base constructor has set it up.
     */
    public PagamentoForm(AbstractSearchMainPanel<Pagamento> comp) {
        super(comp, Pagamento.class);
        getScrollMenu().setHideMenus(true);
    }

    @Override
    public BasicRepository<Pagamento> createRepository() {
        return new PagamentoRepository();
    }

    @Override
    protected List<FormController<Pagamento>> createControllers() {
        return Arrays.asList(new PanelInfosTitulo(), new PanelInfosGeraisPag(), new PanelValores());
    }

    /**
     * super fills the sub-panels first. Then every field is disabled when isComissaoGerada is true
     * and enabled otherwise.
     */
    @Override
    public void populateForm(Pagamento obj) {
        super.populateForm(obj);

        boolean enabled = !obj.isComissaoGerada();
        setAllEnabled(enabled);

    }

    /**
     * Re-enables everything so that a blank form is editable even after a locked payment was
     * shown.
     */
    @Override
    public void clearFormFields() {
        super.clearFormFields();
        setAllEnabled(true);
    }

}
