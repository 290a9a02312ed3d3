/*
 * Dialog where the user picks a start date and clears the export dates of títulos from that date
 * onward, so those títulos can be exported again. save checks the date, asks for a warning
 * confirmation, then calls TituloRepository.anularDataExportacaoDepoisDe in a background
 * transaction. During the call the OK button is disabled and shows a loading icon. The dialog
 * closes and reports the count only when at least one título was affected. On zero it stays open
 * with a warning, and errors appear in a modal over the owner.
 */
package br.com.selreza.cobranca.xview.forms.exportacao;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.TituloRepository;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.xview.components.JSpinnerDate;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.dialog.ModalDialog;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.Window;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.joda.time.LocalDate;

public class ModalAnularDataExportacao extends ModalDialog {

	private JSpinnerDate spDataInicial;
	private JButton btnOk;
	
	public ModalAnularDataExportacao(Window owner) {
		super(owner, "Anular datas de exportação");
		setResizable(false);
	}
	
	@Override
	public void addComponents(JPanel contentPanel, Object... compsArgs) {
		spDataInicial = AppComps.createDateSpinner();
		btnOk = AppComps.formBtn("Confirmar", AppIcons.WARNING, evt -> save());
		
		// noGrid makes the components flow in sequence, and explicit wraps split them into the
		// date row, the separator row and the button row.
		contentPanel.setLayout(new MigLayout(new LC().noGrid().insetsAll("15").gridGapY("15").fillX()));
		contentPanel.add(AppComps.labelTo("Anular a partir de:", spDataInicial), new CC().minWidth("150").spanX().wrap());
		contentPanel.add(new JSeparator(), new CC().growX().wrap());
		contentPanel.add(btnOk, new CC().gapRight("15"));
		contentPanel.add(AppComps.formBtn("Cancelar", AppIcons.CANCEL_GRAY, e -> dispose()), new CC());
		
		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);
	}
	
	private void save() {
		LocalDate dataInicial = spDataInicial.getLocalDate();
		// A null date means none was chosen, and nothing is run.
		if(dataInicial == null) {
			new Toaster(this).showWarning("Selecione uma data inicial!");
			return;
		}
		if(!new ConfirmModal(this, "Confirmar", "Tem certeza que deseja anular as datas de exportação a partir da data selecionada?"
				+ "\n\nOs títulos poderam ser exportados novamente, mas esta operação não poderá ser desfeita.").warning().showConfirm()) {
			return;
		}
		
		// The original icon is kept so the finally block can put it back after the loading icon.
		final Icon icon = btnOk.getIcon();
		btnOk.setEnabled(false);
		btnOk.setIcon(AppIcons.LOADING.icon());
		
		new TransactionalSwingWorker<List<Titulo>, Void>() {
			@Override
			protected List<Titulo> runInBackground() throws Exception {
				TituloRepository rep = new TituloRepository();
				return rep.anularDataExportacaoDepoisDe(dataInicial);
			}
			
			@Override
			protected void done() {
				try {
					List<Titulo> titulos = get();
					int size = titulos.size();
					// Zero affected títulos keeps the dialog open so the user can choose an
					// earlier date.
					if(size == 0) {
						new Toaster(ModalAnularDataExportacao.this).showWarning("Nenhum registro encontrado após a data informada!");
					} else {
						dispose();
						// The success toast is shown on the owner because this dialog has just
						// been disposed.
						new Toaster(getOwner())
							.msg(size + " títulos tiveram suas datas de exportação anuladas!")
							.show();
					}
				} catch (Exception e) {
					new ConfirmModal(getOwner(), "Não foi possível excutar a operação!").errorDetails(e).showModal();
				} finally {
					// The button and icon are restored on every outcome, so a failure or an empty
					// result leaves the dialog usable.
					btnOk.setEnabled(true);
					btnOk.setIcon(icon);
				}
			}
		}.execute();
	}
}
