package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.xview.listeners.DisposeOnFocusLost;
import br.com.selreza.cobranca.xview.listeners.MouseEventConsumer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelNoScroll extends JPanel{
	
	//exibe apenas os componentes que cabem na altura do painel;
	//os demais ficam acessíveis por um popup aberto pelo hideComponent
	
	private final List<Component> comps;
	private final Component hideComponent;
	private HideCompsPopup popup;

	public PanelNoScroll(List<Component> comps, Component hideComponent) {
		this.comps = comps;
		this.hideComponent = hideComponent;		//componente que abre o popup com os componentes ocultos
		
		// The popup is created on first use, because it needs the window ancestor and the parent
		// background.
		Consumer<MouseEvent> showPopup = evt -> getPopup().showMenus();
		hideComponent.addMouseListener(new MouseEventConsumer().pressed(showPopup).entered(showPopup));
		
		Consumer<MouseEvent> hidePopup = evt -> {
			// Entering a component that is already inside the popup must not close that popup.
			if(SwingUtilities.getWindowAncestor(evt.getComponent()) != getPopup())
				getPopup().dispose();
		};
		comps.forEach(comp -> comp.addMouseListener(
				new MouseEventConsumer().entered(hidePopup).pressed(evt -> getPopup().dispose())));
		
		
		setLayout(new MigLayout(createLC()));
		setOpaque(false);
		
		//redistribui os componentes sempre que o painel é redimensionado
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				checkComponents();
			}
		});
		
		
	}

	private synchronized HideCompsPopup getPopup() {
		if(popup == null) {
			popup = new HideCompsPopup();
		}
		return popup;
	}

	private LC createLC(){
		return new LC().fillX().insetsAll("0").gridGapY("0").wrapAfter(1);
	}
	
	
	private CC createCC() {
		return new CC().growX();
	}

	
	private synchronized void checkComponents() {
		// Everything is removed and added again on every resize, which also takes back components
		// that the popup had borrowed.
		removeAll();
		
		//soma a altura preferida dos componentes e adiciona somente os que cabem
		int compsHeight = 0;
		for(Component comp: comps) {
			// The compound assignment truncates the double height to int. With heights 30, 30 and
			// 30 in a 70px panel, the third one brings the total to 90, which is over 70.
			compsHeight += comp.getPreferredSize().getHeight();
			
			//ultrapassou a altura do painel: troca o último pelo hideComponent
			if(compsHeight > getHeight()) {
				// In that example the second component is swapped for hideComponent, so the panel
				// shows the first component and then hideComponent.
				addHideComponent();
				break;
			}
			add(comp, createCC());
		}
		
		revalidate();
		repaint();
	}

	
	private void addHideComponent() {
		// If the very first component is already too tall, there is nothing to remove and only
		// hideComponent is added.
		if(getComponentCount() > 0)
			remove(getComponentCount() -1);
		add(hideComponent, createCC());
	}
	
	
	//popup que exibe os componentes que não couberam no painel
	private class HideCompsPopup extends JDialog{
		
		private JPanel pComps;
		
		public HideCompsPopup(){
			super(SwingUtilities.getWindowAncestor(PanelNoScroll.this));
			setUndecorated(true);
			setAlwaysOnTop(true);
			
			addFocusListener(new DisposeOnFocusLost());
			pComps = new JPanel(new MigLayout(createLC()));
			pComps.setOpaque(true);
			// This requires the panel to have a parent when the popup is first built.
			pComps.setBackground(PanelNoScroll.this.getParent().getBackground());
			
			setLayout(new BorderLayout());
			add(new JScrollPane(pComps));
		}
		
		//mostra no popup os componentes que não estão visíveis no painel
		public void showMenus() {
			// An open popup is not rebuilt, so repeated hover or press events are ignored.
			if(isVisible())
				return;
			
			pComps.removeAll();
			for(Component comp: comps) {
				// Components not showing in the panel are moved into the popup. Adding them here
				// takes them out of their previous parent.
				if(!comp.isShowing())
					pComps.add(comp, createCC());
			}
			pack();
			setLocation(hideComponent.getLocationOnScreen());
			
			//posiciona à direita do hideComponent, alinhado pela base
			int x = getX() + hideComponent.getWidth();
			// Example: with the anchor at y=500 and 20px tall, a 200px popup gets y = 500 - 200 +
			// 20 = 320, so its bottom lines up with the anchor's bottom.
			int y = getY() - getHeight() + hideComponent.getHeight();
			
			// Only the top edge is clamped.
			setLocation(x, y < 0 ? 0:y);
			setVisible(true);
		}
	}
	
	
}
