/*
 * Grid cell that fills a JLabel from the row object: the text comes from the text extractor,
 * optionally goes through the formatter, and is shortened to limit characters with the full text
 * moved to the grid cell's tooltip; an optional icon extractor sets the icon.
 */
package br.com.selreza.cobranca.xview.components.grid.cellcomps;

import br.com.selreza.cobranca.xview.components.formatters.FieldFormatter;
import br.com.selreza.cobranca.xview.components.grid.AbstractGridComponent;
import br.com.selreza.weblaf.utils.LB;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

/**
 * Componente Padrão, basicamente um JLabel.
 *
 */
public class LabelCell<T> extends AbstractGridComponent<JLabel, T>{

	private ValueExtractor<T, String> textExtractor;
	private ValueExtractor<T, Icon> iconExtractor;
	private LB lb = new LB();
	private FieldFormatter formatter;
	private CC cc;
	/**
	 * Zero or below turns truncation off.
	 */
	private int limit = 40;
	
	public LabelCell(ValueExtractor<T, String> textExtractor) {
		this.textExtractor = textExtractor;
	}
	
	public LabelCell<T> lb(LB lb){
		this.lb = lb;
		return this;
	}
	
	public LabelCell<T> formatter(FieldFormatter formatter){
		this.formatter = formatter;
		return this;
	}
	
	public LabelCell<T> icon(ValueExtractor<T, Icon> iconExtractor){
		this.iconExtractor = iconExtractor;
		return this;
	}
	
	@Override
	public void updateValue(JLabel comp, T obj) {
		// Exceptions from the extractor give a null label instead of propagating.
		String label = textExtractor.extractValueIgnoreExceptions(obj);
		if(formatter!=null) {
			label = formatter.format(label);
		}
		
		// Cuts only above limit+3, so the result is never longer than the input: with limit 40, a
		// 44-character label becomes 40 characters plus "..." (43), while a 43-character one is
		// shown whole.
		if(limit > 0 && label != null && label.length() > limit + 3){
			getGridCell().setToolTipText(label);
			label = label.substring(0, limit)+"...";
		}else{
			getGridCell().setToolTipText(null);
		}
		
		comp.setText(label);
		
		if(iconExtractor != null) {
			// Exceptions here are not swallowed; without an icon extractor the label's icon is
			// left as it was.
			Icon icon = iconExtractor.extractValue(obj);
			comp.setIcon(icon);
		}
	}
	
	@Override
	public JLabel createComponent() {
		return lb;
	}

	@Override
	protected CC createCompCC() {
		return cc == null ? super.createCompCC() : cc;
	}
	
	public LabelCell<T> cc(CC cc) {
		this.cc = cc;
		return this;
	}
	
	public int getLimit() {
		return limit;
	}
	
	public LabelCell<T> limit(int limit) {
		this.limit = limit;
		return this;
	}
}
