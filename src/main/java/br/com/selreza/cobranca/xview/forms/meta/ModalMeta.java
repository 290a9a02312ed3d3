/*
 * Base dialog for adding or editing one meta. It always shows a money value field and an OK
 * button, with subclass fields inserted between them. Callers call setMeta, show the dialog, then
 * read getMeta, and the meta field decides the outcome. OK keeps the given meta or creates a blank
 * one from the class, and closing the window resets it to null. getMeta writes the form values
 * into whatever instance is kept.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.entities.meta.Meta;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public abstract class ModalMeta<T extends Meta> extends ModalDialog {

    /**
     * Holds the meta being edited. In add mode it stays null until OK creates one, and closing the
     * dialog resets it to null.
     */
    private T meta;
    private JNumberField nfValor;
    private JButton btnOk;
    private Class<T> clazz;

    protected abstract void addComponent(JPanel contentPanel);

    protected abstract void setValue(T meta);

    protected abstract void populateForm(T meta);

    protected abstract void clearForm();

    public ModalMeta(Window owner, Class<T> clazz) {
        super(owner, "Meta");
        this.setResizable(false);
        this.clazz = clazz;
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {

        nfValor = new JNumberField();
        btnOk = AppComps.createBtn("Concluir", AppIcons.DONE_CIRCLE_WHITE, evt -> okAction());

        contentPanel.setLayout(new MigLayout(new LC().insetsAll("15")
                .gridGap("15", "15")
                .fillX()));
        contentPanel.setBackground(AppColors.CARDS_COLOR);
        contentPanel.setOpaque(true);

        contentPanel.add(AppComps.labelTo("Valor (R$)", nfValor), new CC().growX().width("150::"));
        // Subclass fields go between the value field and the OK button, which spans the full row
        // at the right.
        addComponent(contentPanel);

        contentPanel.add(btnOk, new CC().spanX().alignX("right"));
        // clear needs nfValor and the subclass fields, so it can run only after both have been
        // created here.
        clear();
    }

    @Override
    protected void onCloseDialogPressed() {
        // Dropping meta makes getMeta return null, which both callers treat as a cancel.
        meta = null;
    }

    private void okAction() {

        if (meta == null) {

            try {
                // newInstance needs an accessible no-argument constructor, and any failure is
                // rethrown as an unchecked exception.
                meta = clazz.newInstance();
            }
            catch (Exception e) {
                throw new RuntimeException("Error create instance! " + e.getMessage(), e);
            }
        }

        this.dispose();
    }

    /**
     * Every call copies the form into meta. The edited object is therefore changed in place, not
     * copied.
     */
    public T getMeta() {
        if (meta != null) {
            meta.setValor(nfValor.getMoneyValue());
            setValue(meta);
        }
        return meta;
    }

    public void setMeta(T meta) {
        // Clearing first resets the fields, title and icon, so a null meta leaves the dialog in
        // add mode with zero values.
        this.clear();
        this.meta = meta;

        if (meta != null) {
            nfValor.setValue(meta.getValor());
            populateForm(meta);

            // Edit mode
            if (meta.getId() != null && meta.getId() > 0) {
                this.setTitle("Editar meta");
                this.getTitleLabel().icon(AppIcons.EDIT_SMALL.icon());
            }
        }

    }

    public void clear() {
        meta = null;
        nfValor.setValue(0.0);
        clearForm();

        // Add mode
        this.setTitle("Adicionar meta");
        this.getTitleLabel().icon(AppIcons.ADD_GRAY_SMALL.icon());
    }

}
