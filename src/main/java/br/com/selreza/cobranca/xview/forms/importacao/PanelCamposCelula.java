/*
 * Edits how one cell's text is split into field parts, stacked vertically as PanelSplitText pieces
 * with "Juntar" merge buttons between them. A container listener renumbers the pieces after every
 * add or remove, so pieces at even positions may hold a field and pieces at odd positions act as
 * separators. setCampoImportacao builds the pieces from a CampoImportacao. getCampoImportacao
 * walks the components recursively to build a CampoImportacao back: field pieces fill parte1 and
 * parte2, a separator supplies the split character, and each further field starts a chained
 * CampoImportacao.
 */
package br.com.selreza.cobranca.xview.forms.importacao;

import br.com.selreza.cobranca.entities.importlayout.CampoImportacao;
import br.com.selreza.cobranca.entities.importlayout.ImportSplit;
import br.com.selreza.cobranca.xview.listeners.BorderPaintedOnMouseOverListener;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.components.FlowLayoutVertical;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public class PanelCamposCelula extends JPanel {

	private Window owner;
	private Class<?> clazz;

	public PanelCamposCelula(Window owner, Class<?> clazz) {
		this.owner = owner;
		this.clazz = clazz;
		setLayout(new FlowLayoutVertical(0, 0, 5));
		addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				updateIndexes();
			}
			@Override
			public void componentRemoved(ContainerEvent e) {
				updateIndexes();
			}
		});
	}
	
	/**
	 * Only PanelSplitText pieces are counted and buttons are skipped: for A, button, B, button, C,
	 * the pieces A and C may take a field and B may not.
	 */
	protected void updateIndexes() {
		int index = 0;
		PanelSplitText split;
		for (Component comp : getComponents()) {
			if (comp instanceof PanelSplitText) {
				split = (PanelSplitText)comp;
				split.setAllowField((index++ % 2) == 0);
			}
		}
	}
	
	/**
	 * Replaces everything with one unsplit piece holding the whole reference text.
	 */
	public void setReference(String reference) {
		removeAll();
		addTextField(reference, 0);
	}


	public CampoImportacao getCampoImportacao() {
		CampoImportacao campo = new CampoImportacao();
		populateCampo(campo, 0);
		return campo;
	}

	public void  setCampoImportacao(CampoImportacao campo, String reference) throws Exception {
		// The test runs before removeAll, so if it throws, the current pieces stay untouched.
		campo.test(reference);			// valida
		List<ImportSplit> splits = campo.getSplits();
		removeAll();
		PanelSplitText tf;
		for (ImportSplit split : splits) {
			// A merge button goes between consecutive pieces and never before the first one.
			if (getComponentCount() > 0) {
				addMergeButton(null);
			}
			tf = addTextField(split.getSplit(), null);
			tf.setImportSplit(split);
		}
	}
	
	/**
	 * Trace for [A(field x), button, B(empty field, "-"), button, C(field y)]: A sets parte1=x,
	 * the button is skipped, B sets the split character "-", the next button is skipped, and C is
	 * last so it sets parte2=y.
	 */
	private void populateCampo(CampoImportacao campo, int index) {
		Component comp = getComponent(index);
		
		if (! (comp instanceof PanelSplitText)){
			populateCampo(campo, index+1);
			return;
		}else {
			PanelSplitText s = (PanelSplitText)comp;
			ImportSplit is = s.getImportSplit();
			String fieldName = is.getField();
			String text = is.getSplit();
			// A piece past the first with a blank field is a separator, and only the first
			// separator text is kept for each campo.
			if (fieldName.trim().isEmpty() && index > 0) {
				if (campo.getCaractereDivisao() == null || campo.getCaractereDivisao().isEmpty()){
					campo.setCaractereDivisao(text);
				}
				if (index != getComponentCount()-1)	// nao eh o ultimo
					populateCampo(campo, index+1); // busca o proximo..
				return;
			}
			if (index == getComponentCount()-1){ // eh o ultimo...
				if (index == 0)
					campo.setParte1(fieldName);
				else
					campo.setParte2(fieldName);
				return;
			}else{
				if (index == 0){
					campo.setParte1(fieldName);
					populateCampo(campo, index+1); // busca o proximo..
				}else {
					// A field in the middle starts a new CampoImportacao linked as parte2 of the
					// current one, and the rest fills that new one, so x - y - z nests as campo(x,
					// next(y, z)).
					CampoImportacao prox = new CampoImportacao();
					prox.setParte1(fieldName);
					campo.proximoParte2(prox);
					populateCampo(prox, index+1);
				}
			}
		}
	}
	
	protected PanelSplitText addTextField(String text, Integer index) {
		PanelSplitText tf = new PanelSplitText(this, text);
		if (index != null)
			add(tf, new CC(), index);
		else
			add(tf, new CC());
		return tf;
	}
	
	/**
	 * Compares by identity and returns -1 when the component is not a child.
	 */
	protected int getIndex(Component c) {
		int index = 0;
		for (Component comp : getComponents()) {
			if (comp == c)
				return index;
			index++;
		}
		return -1;
	}

	public JButton addMergeButton(Integer index) {
		JButton btn = AppComps.btnIcon("Juntar", AppIcons.JOIN, null);
		btn.addActionListener(evt -> join(btn));
		btn.setBorderPainted(false);
		btn.addMouseListener(new BorderPaintedOnMouseOverListener());
		if (index != null)
			add(btn, index);
		else
			add(btn);
		return btn;
	}
	
	/**
	 * Relies on the button sitting between two pieces, as setCampoImportacao places it; the right
	 * piece's text is appended to the left piece, and both removals fire updateIndexes.
	 */
	private void join(JButton btn) {
		int index = getIndex(btn);
		PanelSplitText split1 = (PanelSplitText)getComponent(index-1);
		PanelSplitText split2 = (PanelSplitText)getComponent(index+1);
		split1.appendText(split2.getImportSplit().getSplit());
		remove(btn);
		remove(split2);
		revalidate();
		repaint();
	}

	public Window getOwner() {
		return owner;
	}
	
	public Class<?> getBeanClazz() {
		return clazz;
	}
}
