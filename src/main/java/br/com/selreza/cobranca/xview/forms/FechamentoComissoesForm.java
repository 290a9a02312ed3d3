/*
 * Shows a commission closing through a CardLayout with two cards: NEW holds the start panel and
 * VIEW holds the view panel. The form is in edit mode whenever a closing is loaded. resetForm
 * returns to NEW, while loadEntityInEditMode, or a closing created in the start panel, switches to
 * VIEW. Cancel and back both return to the commissions search.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.forms.comissoes.PanelStartFechamento;
import br.com.selreza.cobranca.xview.forms.comissoes.PanelViewFechamento;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class FechamentoComissoesForm extends JPanel implements GenericEntityForm<FechamentoComissoes>  {

	private CardLayout card;
	private FechamentoComissoes fechamento;
	private PanelStartFechamento panelNew = new PanelStartFechamento();
	private PanelViewFechamento panelView;
	
	public FechamentoComissoesForm() {
		panelNew.addConsumer(this::novoFechamento);
		panelNew.addCancelAction(e -> backToSearch());
		panelView = new PanelViewFechamento();
		panelView.addBackAction(e -> backToSearch());
		card = new CardLayout(0, 0);
		setLayout(card);
		add(panelNew, "NEW");
		add(panelView, "VIEW");
	}
	
	public void backToSearch() {
		MainFrame.getInstance().menuComissoes.getMainPanel().backToSearch();
	}

	@Override
	public void resetForm() {
		// Setting fechamento to null makes isEditMode false again.
		this.fechamento = null;
		card.show(this, "NEW");
		panelView.setFechamento(null);
		panelNew.clear();
	}

	@Override
	public boolean isEditMode() {
		return fechamento != null;
	}

	@Override
	public void loadEntityInEditMode(FechamentoComissoes entity) {
		this.fechamento = entity;
		card.show(this, "VIEW");
		panelView.setFechamento(fechamento);
	}
	
	public void novoFechamento(FechamentoComissoes entity) {
		// Refreshes the commissions search list before switching this form to VIEW with the new
		// closing.
		MainFrame.getInstance().menuComissoes.getMainPanel().getCardSearch().clearAndSearch();
		loadEntityInEditMode(entity);
	}

	@Override
	public Component formComponent() {
		return this;
	}

}
