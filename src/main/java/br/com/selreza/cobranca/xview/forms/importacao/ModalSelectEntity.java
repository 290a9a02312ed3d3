/*
 * Asks the user to pick an entity type from a combo box and returns the choice through
 * getEntidade, which shows the dialog and then returns the field set by the handlers. OK stores
 * the selected item, while Cancel and the close control store null, so a null result means nothing
 * was chosen. The fluent setters adapt the button texts and icons for other uses of the same
 * dialog.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.entities.Entidade;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class ModalSelectEntity extends ModalDialog {

    private JComboBox<Entidade> jcbEntidade;
    private JButton btnOk, btnCancel;
    private Entidade entidade;

    public ModalSelectEntity(Window owner) {
        super(owner, "Selecionar tipo do modelo");
        setResizable(false);
    }

    public ModalSelectEntity() {
        this(null);
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {
        jcbEntidade = AppComps.createComboEntidades();
        btnOk = AppComps.formBtn("Iniciar novo cadastro", AppIcons.ADD_GRAY, evt -> okAction());
        btnCancel = AppComps.formBtn("Voltar para a pesquisa", AppIcons.SEARCH_GRAY, evt -> cancelAction());

        contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
        contentPanel.setBackground(AppColors.CARDS_COLOR);
        contentPanel.setOpaque(true);

        contentPanel.add(AppComps.labelTo("Tipo do modelo:", jcbEntidade), new CC().spanX().growX().wrap());
        contentPanel.add(btnOk, new CC().growX());
        contentPanel.add(btnCancel, new CC().growX());
    }

    private void okAction() {
        entidade = (Entidade) jcbEntidade.getSelectedItem();
        dispose();
    }

    private void cancelAction() {
        entidade = null;
        dispose();
    }

    @Override
    protected void onCloseDialogPressed() {
        entidade = null;
    }

    /**
     * The value is read after setVisible(true) returns, so it holds the user's choice only when
     * showing the dialog blocks until it closes.
     */
    public Entidade getEntidade() {
        setVisible(true);
        return entidade;
    }

    /**
     * The buttons are created in addComponents, so these setters work only after it has run; a
     * null icon clears the button's icon.
     */
    public ModalSelectEntity btnOkText(String text) {
        btnOk.setText(text);
        return this;
    }

    public ModalSelectEntity btnCancelText(String text) {
        btnCancel.setText(text);
        return this;
    }

    public ModalSelectEntity btnOkIcon(AppIcons icon) {
        btnOk.setIcon(icon == null ? null : icon.icon());
        return this;
    }

    public ModalSelectEntity btnCancelIcon(AppIcons icon) {
        btnCancel.setIcon(icon == null ? null : icon.icon());
        return this;
    }

    @Override
    public ModalSelectEntity title(String title) {
        setTitle(title);
        return this;
    }
}
