/*
 * Supplies the search card for ConsultaSQL records: it gives the base search card a title, the
 * repository and entity classes, and a grid that lists each record's name and id. Picking a row,
 * by double-click or by the edit button, passes that record to the consumer given to the
 * constructor.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard.consultasql;

import br.com.selreza.cobranca.db.repositories.ConsultaSQLRepository;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.LabelCell;
import br.com.selreza.cobranca.xview.search.DefaultCardSearch;
import br.com.selreza.cobranca.xview.search.GridSearch;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;

@SuppressWarnings("serial")
public class CardSearchConsultaSQL extends DefaultCardSearch<ConsultaSQL> {
	
	public CardSearchConsultaSQL(Consumer<ConsultaSQL> editConsumer) {
		super("Constulta SQL", ConsultaSQLRepository.class, ConsultaSQL.class, new Grid(editConsumer));
	}
	
	private static class Grid extends GridSearch<ConsultaSQL>{
		
		private Consumer<ConsultaSQL> editConsumer;
		
		/**
		 * A double-click has no button, so it passes null as the button and reuses the edit path
		 * to reach the consumer.
		 */
		public Grid(Consumer<ConsultaSQL> editConsumer) {
			super(false);
			this.editConsumer = editConsumer;
			 addDoubleClickListener(obj -> buttonEditPressed(null, obj));
		}
		@Override
		public List<AbstractGridComponent<?, ConsultaSQL>> createGridComps(ConsultaSQL rowObj, int i) {
			// Cell order must match the headers below: the name first, then the id turned into
			// text.
			return Arrays.asList(
					new LabelCell<>(obj -> obj.getNome()),
					new LabelCell<>(obj -> String.valueOf(obj.getId()))
					);
		}
		@Override
		public String[] getHeaders() {
			return new String[] {"Nome","Identificador"};
		}
		
		@Override
		public void buttonEditPressed(JButton btn, ConsultaSQL obj) {
			editConsumer.accept(obj);
		}
		@Override
		public Class<ConsultaSQL> getEntityClass() {
			return ConsultaSQL.class;
		}
	}

}
