/*
 * Splits the entity form into sections, each a FormController in its own titled CardPanel inside a
 * ScrollMenu. populateObject, populateForm and clearFormFields forward to every controller in the
 * order createControllers returned them.
 */
package br.com.selreza.cobranca.xview.forms;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.ScrollMenu;
import br.com.selreza.cobranca.xview.search.AbstractSearchMainPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public abstract class AbstractMenuForm<T extends BasicEntity> extends AbstractEntityForm<T> {
	
	protected abstract List<FormController<T>> createControllers();
	
	private List<FormController<T>> controllers;
	private ScrollMenu<JPanel> scrollMenu;

	public AbstractMenuForm(AbstractSearchMainPanel<T> comp, Class<T> clazz) {
		// The search panel is passed on as the form listener, so back-to-search, save and remove
		// events go to it.
		super(comp, clazz);
	}
	
	@Override
	public JPanel createPanelComponents() {
		// This runs from the superclass constructor, so these two fields are set before this
		// class's field initializers run; giving them initializers would overwrite them.
		scrollMenu = new ScrollMenu<>();
		controllers = new ArrayList<>();
		for (FormController<T> ctrl : createControllers()) {
			addController(ctrl);
		}
		
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setOpaque(false);
		panel.add(scrollMenu);
		
		scrollMenu.select(0);
		
		return panel;
	}
	
	public ScrollMenu<JPanel> getScrollMenu() {
		return scrollMenu;
	}

	private void addController(FormController<T> ctrl) {
		controllers.add(ctrl);
		CC cc = ctrl.customCC();
		// Default constraint: the section grows across the width up to 800 pixels.
		if(cc == null)
			cc = new CC().growX().maxWidth("800");
		
		CardPanel card = new CardPanel(ctrl.getTitle());
		card.setLayout(new MigLayout(new LC().insetsAll("0").fillX()));
		// The controller's own panel goes inside the card, under the same title shown in the menu.
		card.add(ctrl.createPanelComponents(), cc);
		scrollMenu.addMenu(ctrl.getTitle(), card);
	}
	
	@Override
	public void populateObject(T obj) {
		for (FormController<T> ctrl : controllers) {
			ctrl.populateObject(obj);
		}
	}
	
	@Override
	public void populateForm(T obj) {
		for (FormController<T> ctrl : controllers) {
			ctrl.populateForm(obj);
		}
	}
	
	@Override
	public void clearFormFields() {
		for (FormController<T> ctrl : controllers) {
			ctrl.clearFormFields();
		}
	}

}
