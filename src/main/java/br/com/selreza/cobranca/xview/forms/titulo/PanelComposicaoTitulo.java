/*
 * Edits the composition of a title as ten description/value rows under two bold headers. The rows
 * sit in a two-column MigLayout grid that wraps after every pair. Row i is mapped by reflection to
 * the fields "descricao"+i and "valor"+i of ComposicaoTitulo. The panel-level methods just forward
 * to each row in order 1 to 10, to copy form to object, copy object to form, or clear.
 */
package br.com.selreza.cobranca.xview.forms.titulo;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.ComposicaoTitulo;
import br.com.selreza.cobranca.utils.ReflectionUtils;
import br.com.selreza.cobranca.xview.components.JNumberField;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelComposicaoTitulo extends JPanel {

	private List<ItemComposicao> itens = new ArrayList<ItemComposicao>();

	public PanelComposicaoTitulo() {
		this.setLayout(new MigLayout(new LC().insetsAll("0").gridGap("15", "5").fillX().wrapAfter(2)));
		
		this.add(new LB("Descrição").font(Font.BOLD));
		this.add(new LB("Valor").font(Font.BOLD));
		
		// The row count of ten must match the numbered fields descricao1..10 and valor1..10 on
		// ComposicaoTitulo, or reflection fails for the missing index.
		for (int i = 1; i <= 10; i++) {
			addComposicao(i);
		}
	}

	private void addComposicao(int index) {
		ItemComposicao item = new ItemComposicao(index);
		// Description takes 60% and value 40% of the row. Added in this order, each row fills
		// exactly the two grid columns before wrapping.
		this.add(item.tfDescricao, new CC().width("60%").growX());
		this.add(item.nfValor, new CC().width("40%").growX());
		itens.add(item);
	}
	
	public void populateObject(ComposicaoTitulo obj) {
		for (ItemComposicao item : itens) {
			item.populateObject(obj);
		}
	}
	
	public void populateForm(ComposicaoTitulo obj) {
		for (ItemComposicao item : itens) {
			item.populateForm(obj);			
		}
	}
	
	public void clearFormFields() {
		for (ItemComposicao item : itens) {
			item.clearFormFields();
		}
	}
	

	/**
	 * A single numbered row. The index picks the entity fields it reads and writes.
	 */
	private class ItemComposicao {

		private JTextField tfDescricao = new JTextField();
		private JNumberField nfValor = new JNumberField();

		private int index;

		public ItemComposicao(int index) {
			this.index = index;
		}

		/**
		 * Writes the text and Money value into descricao<index> and valor<index>. Any reflection
		 * failure is rethrown unchecked with the index, so one bad field aborts the whole
		 * populateObject loop.
		 */
		public void populateObject(ComposicaoTitulo obj) {
			try {
				String descricao = tfDescricao.getText();
				Money valor = nfValor.getMoneyValue();
				ReflectionUtils.setFieldValue("descricao" + index, obj, descricao);
				ReflectionUtils.setFieldValue("valor" + index, obj, valor);
			} catch (Exception e) {
				throw new RuntimeException("Erro ao alterar composição título! Index: " + index, e);
			}
		}
		
		/**
		 * Reads both fields by name and casts them to String and Money. A field of another type
		 * makes the cast fail, and that failure is wrapped in the same way.
		 */
		public void populateForm(ComposicaoTitulo obj) {
			try {
				Object descricao = ReflectionUtils.getFieldValue("descricao" + index, obj);
				Object valor = ReflectionUtils.getFieldValue("valor" + index, obj);

				
				tfDescricao.setText((String) descricao);
				nfValor.setValue((Money) valor);
			} catch (Exception e) {
				throw new RuntimeException("Erro ao carregar composição título! Index: " + index, e);
			}
		}
		
		/**
		 * Resets the row to an empty description and a numeric zero.
		 */
		public void clearFormFields() {
			tfDescricao.setText("");
			nfValor.setValue(0D);
		}
		
	}

}
