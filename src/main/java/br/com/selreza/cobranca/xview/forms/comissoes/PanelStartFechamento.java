/*
 * Provides the form that starts a commission closing over a chosen date-time range with optional
 * notes. start asks for confirmation, locks the form through loading(true) and runs
 * FechamentoComissoesRepository.gerarComissoes in a background worker. On success the resulting
 * FechamentoComissoes goes to every registered consumer and a success toast appears. A
 * ComissaoException cause gets a warning with its message; any other error gets an error dialog.
 * The cancel button does nothing until an action is added through addCancelAction.
 */
package br.com.selreza.cobranca.xview.forms.comissoes;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.FechamentoComissoesRepository;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.exceptions.ComissaoException;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.components.PlaceHolderTextField;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class PanelStartFechamento extends JPanel
{
    private static final Logger LOGGER = Logger.getLogger(PanelStartFechamento.class);
    private JSpinnerDate spIni;
    private JSpinnerDate spFim;
    private JButton btnStart;
    private JButton btnCancel;
    private PlaceHolderTextField tfObservacoes;
    /**
     * Listeners told about each successfully created closing; access is synchronized on the list
     * itself.
     */
    private List<Consumer<FechamentoComissoes>> consumers = new ArrayList<>();
    /**
     * Original colors of the start button, captured in the constructor so loading(false) can
     * restore them after the busy styling.
     */
    private Color btnBg;
    private Color btnFg;

    public PanelStartFechamento()
    {
        spIni = AppComps.createDateTimeSpinner();
        spFim = AppComps.createDateTimeSpinner();
        btnStart = AppComps.createBtn("Gerar comissões", AppIcons.COMISSAO_WHITE, evt -> start());
        // Created with no listener; the owner attaches behaviour through addCancelAction.
        btnCancel = AppComps.createBtn("Voltar para a pesquisa", AppIcons.CANCEL_RED, null);
        btnCancel.setBackground(AppColors.BORDER_COLOR);
        btnCancel.setForeground(AppColors.DANGER_COLOR);
        tfObservacoes = new PlaceHolderTextField("Observações");

        this.btnBg = btnStart.getBackground();
        this.btnFg = btnStart.getForeground();

        String detailMsg = "Este processo irá bloquear os pagamentos dentro do período informado, e " +
                "calcular a comissão total para cada colaborador, time e supervisor. <br><br>"+
                "<i>Observação: O fechamento poderá ser removido posteriormente, liberando novamente os pagamentos.</i>";

        String detailMsg2 = "Selecione o intervalo de datas dos pagamentos:";

        JPanel form = new JPanel(new MigLayout(new LC().insetsAll("15").gridGap("15", "15").fill()));

        form.add(AppComps.createFormTitleLabel("Fechamento e geração de comissões"),
                new CC().minWidth("600").spanX().growX().wrap());

        form.add(new LB().html(detailMsg).font(14f), new CC().gapLeft("15").maxWidth("350"));
        form.add(new LB().icon(AppIcons.PAGAMENTO_GRAY_BIG.icon()), new CC().alignX("center").wrap());

        form.add(AppComps.createFormTitleLabel("Período dos pagamentos"), new CC().spanX().growX().wrap());
        form.add(new LB().html(detailMsg2).font(14f), new CC().gapLeft("15").maxWidth("500").wrap());

        form.add(spIni, new CC().minWidth("150").gapLeft("15").split().spanX());
        form.add(new LB("e"), new CC().gapLeft("15").gapRight("15"));
        form.add(spFim, new CC().minWidth("150").alignX("center").wrap());

        form.add(tfObservacoes, new CC().gapLeft("15").spanX().growX().wrap());
        form.add(btnStart, new CC().grow().spanX().wrap());
        form.add(btnCancel, new CC().grow().spanX());

        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(form);
    }

    public void addCancelAction(ActionListener listener)
    {
        btnCancel.addActionListener(listener);
    }

    public void addConsumer(Consumer<FechamentoComissoes> consumer)
    {
        synchronized(consumers)
        {
            consumers.add(consumer);
        }
    }

    /**
     * Holding the lock during dispatch means a consumer added meanwhile waits until all current
     * consumers have run.
     */
    private void dispatchConsumers(FechamentoComissoes fechamento)
    {
        synchronized(consumers)
        {
            consumers.forEach(consumer -> consume(consumer, fechamento));
        }
    }

    /**
     * Catches and logs each consumer's exception so one failing consumer does not stop the rest.
     */
    private void consume(Consumer<FechamentoComissoes> consumer, FechamentoComissoes fechamento)
    {
        try
        {
            consumer.accept(fechamento);
        }
        catch(Exception e)
        {
            LOGGER.error("Error on consume! " + e.getMessage(), e);
        }
    }

    /**
     * Declining the confirmation leaves the form untouched. Dates and notes are read before the
     * worker starts, so the background task uses the values shown at click time.
     */
    private void start()
    {
        if(!new ConfirmModal(MainFrame.getInstance(), "Gerar comissões", "Tem certeza que deseja iniciar o fechamento de comissões no período informado?")
                .warning().showConfirm())
        {
            return;
        }

        loading(true);

        DateTime inicio = spIni.getDateTime();
        DateTime fim = spFim.getDateTime();
        String observacoes = tfObservacoes.getText();

        new TransactionalSwingWorker<FechamentoComissoes, Void>()
        {
            @Override
            protected FechamentoComissoes runInBackground() throws Exception
            {
                return new FechamentoComissoesRepository().gerarComissoes(inicio, fim, observacoes);
            }

            @Override
            protected void done()
            {
                try
                {
                    // get() rethrows a background failure with the original exception as its
                    // cause, which is why the catch tests e.getCause().
                    dispatchConsumers(get());
                    new Toaster(MainFrame.getInstance()).showSuccess("Comissões geradas com sucesso!");
                }
                catch(Exception e)
                {
                    // A ComissaoException is shown as a warning with just its message; any other
                    // error gets the full error details.
                    if(e.getCause() instanceof ComissaoException)
                    {
                        new ConfirmModal(MainFrame.getInstance(), "Ops...", "Não foi possível gerar comissões!")
                                .details(e.getCause().getMessage())
                                .warning()
                                .confirmText("OK")
                                .showModal();
                    }
                    else
                    {
                        new ConfirmModal(MainFrame.getInstance(), "Erro ao gerar comissões!")
                                .errorDetails(e)
                                .showModal();
                    }
                }
                finally
                {
                    // Runs on success and failure alike, so the form is always unlocked again.
                    loading(false);
                }
            }
        }.execute();
    }

    /**
     * true disables every input and both buttons and gives the start button a loading icon and
     * busy colors; false undoes all of it.
     */
    private void loading(boolean b)
    {
        btnStart.setEnabled(!b);
        btnCancel.setEnabled(!b);
        tfObservacoes.setEnabled(!b);
        spIni.setEnabled(!b);
        spFim.setEnabled(!b);

        btnStart.setIcon((b ? AppIcons.LOADING : AppIcons.COMISSAO_WHITE).icon());
        btnStart.setBackground(b ? AppColors.BACK_COLOR : btnBg);
        btnStart.setForeground(b ? AppColors.MAIN_MENU_COLOR : btnFg);
    }

    /**
     * Resets only the notes; both date spinners keep their values.
     */
    public void clear()
    {
        tfObservacoes.setText("");
    }

}
