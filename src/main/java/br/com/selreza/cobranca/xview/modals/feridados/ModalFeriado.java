/*
 * Add/edit form for one Feriado: type, description, day, month, and a year row shown only for days
 * off. clear() puts the form in add mode with today's date, and edit() loads an existing entity
 * into the fields. okAction() copies the fields back into that entity, or a new one, and saves it
 * on a background worker. After a successful save it reloads the owning list dialog, resets itself
 * and closes; on failure it stays open with the input intact.
 */
package br.com.selreza.cobranca.xview.modals.feridados;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.FeriadoRepository;
import br.com.selreza.cobranca.entities.Feriado;
import br.com.selreza.cobranca.entities.TipoFeriado;
import br.com.selreza.cobranca.xview.components.JSpinnerNumber;
import br.com.selreza.cobranca.xview.components.LabelTo;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.joda.time.LocalDate;

public class ModalFeriado extends ModalDialog {

    /**
     * Filled in addComponents from compsArgs[0]; the constructor passes this owner to super as the
     * trailing argument.
     */
    private ModalListFeriados modalFeriados;
    /**
     * Entity being edited; null means the next save creates a new Feriado.
     */
    private Feriado feriado;
    private JButton btnOk;
    private JComboBox<TipoFeriado> cbTipo;
    private JTextField tfDescricao;
    private JSpinnerNumber spDia;
    private JComboBox<String> cbMes;
    private JSpinnerNumber spAno;

    public ModalFeriado(ModalListFeriados modalFeriados) {
        super(modalFeriados, "Feriado", modalFeriados);
        setResizable(false);
    }

    @Override
    public void addComponents(JPanel contentPanel, Object... compsArgs) {
        this.modalFeriados = (ModalListFeriados)compsArgs[0];
        cbTipo = new JComboBox<>(TipoFeriado.values());
        tfDescricao = new JTextField();
        spDia = AppComps.createIntSpinner(1,1,31,1);
        cbMes = AppComps.monthCombo();
        spAno = AppComps.yearSpinner();
        btnOk = AppComps.createBtn("Concluir", AppIcons.DONE_CIRCLE_WHITE, l -> okAction());

        // the year field only applies to days off
        LabelTo ltAno = AppComps.labelTo("Ano", spAno);
        // Registered before clear() and edit() select a type, so their selections also drive the
        // year row's visibility.
        cbTipo.addActionListener(l -> ltAno.setVisible(cbTipo.getSelectedItem().equals(TipoFeriado.DIA_DE_FOLGA)));

        contentPanel.setLayout(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fillX()));
        contentPanel.setBackground(AppColors.CARDS_COLOR);
        contentPanel.setOpaque(true);
        contentPanel.add(AppComps.labelTo("Tipo", cbTipo), new CC().spanX().wrap());
        contentPanel.add(AppComps.labelTo("Descrição", tfDescricao), new CC().spanX().growX().wrap());
        contentPanel.add(AppComps.labelTo("Dia", spDia), new CC());
        contentPanel.add(AppComps.labelTo("Mês", cbMes), new CC());
        contentPanel.add(ltAno, new CC().wrap());
        contentPanel.add(btnOk, new CC().spanX().alignX("right"));

        // Gives a freshly built dialog the default type and today's date, so it opens in add mode.
        clear();
    }

    private void okAction() {

        TipoFeriado tipo = cbTipo.getItemAt(cbTipo.getSelectedIndex());

        boolean diaFolga = TipoFeriado.DIA_DE_FOLGA.equals(tipo);

        // A missing year blocks the save only for days off; other types go through with whatever
        // the spinner holds.
        if (diaFolga && spAno.getInteger() == null) {
            new ConfirmModal(this, "Ops...", "Informe o ano!")
                    .warning().showModal();
            spAno.requestFocus();
            return;
        }


        // When editing, the fields are written into the same instance passed to edit(), which is
        // the object the grid row shows.
        if (feriado == null) feriado = new Feriado();

        feriado.setTipo(tipo);
        feriado.setDescricao(tfDescricao.getText());
        feriado.setDia(spDia.getInteger());
        // The combo index is zero-based and the month one-based, so selected index 2 stores mes 3.
        feriado.setMes(cbMes.getSelectedIndex() + 1);
        // The year is stored for every type, even while its row is hidden; after clear() that
        // value is the current year.
        feriado.setAno(spAno.getInteger());


        btnOk.setEnabled(false);

        new TransactionalSwingWorker<Feriado, Void>() {

            @Override
            protected Feriado runInBackground() throws Exception {
                return new FeriadoRepository().save(feriado);
            }

            @Override
            protected void done() {
                try {
                    get();
                    new Toaster(modalFeriados).showSuccess(feriado.getTipo() + " salvo com sucesso!");
                    // load() refreshes whichever tab of the list is currently selected.
                    modalFeriados.load();
                    clear();
                    dispose();
                } catch (Exception e) {
                    new ConfirmModal(ModalFeriado.this, "Erro ao salvar feriado!").errorDetails(e).showModal();
                } finally {
                    // Runs after success and failure alike, so the button is usable again if the
                    // dialog stays open after an error.
                    btnOk.setEnabled(true);
                }
            }
        }.execute();
    }

    public void edit(Feriado feriado) {
        clear();
        // clear() runs first, so a null argument leaves the form in add mode with default values.
        if (feriado == null) return;

        this.feriado = feriado;
        cbTipo.setSelectedItem(feriado.getTipo());
        tfDescricao.setText(feriado.getDescricao());
        spDia.setValue(feriado.getDia());
        // Maps the stored one-based month back to the combo: mes 12 selects index 11.
        cbMes.setSelectedIndex(feriado.getMes() - 1);
        spAno.setValue(feriado.getAno());

        setTitle("Editar feriado");
        getTitleLabel().icon(AppIcons.EDIT_SMALL.icon());


    }

    public void clear() {
        this.feriado = null;

        cbTipo.setSelectedItem(TipoFeriado.FERIADO_ANUAL);
        tfDescricao.setText("");
        spDia.setValue(LocalDate.now().getDayOfMonth());
        cbMes.setSelectedIndex(LocalDate.now().getMonthOfYear() - 1);
        spAno.setValue(LocalDate.now().getYear());

        setTitle("Adicionar feriado");
        getTitleLabel().icon(null);
    }
}
