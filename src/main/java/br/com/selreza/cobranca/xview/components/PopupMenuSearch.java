/*
 * Floating search dialog: the text field runs searchOp in a background transactional worker, and
 * each returned object becomes a row labelled by formatter. Picking a row, by click or by Enter,
 * closes the dialog and hands the object to action. A result is applied only if the field still
 * holds the text that was searched, so slower stale searches are dropped. Arrow keys move
 * keySelectedIndex over the rows, and mouse hover clears it. Rows may carry a delete button backed
 * by removeAction. The dialog closes when it loses focus, except while the delete confirmation is
 * open. Its height is capped at MAX_HEIGHT, its location comes from positionMode, and it is pushed
 * back onto the screen when shown.
 */
package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.exceptions.SearchException;
import br.com.selreza.cobranca.xview.components.autosearch.SearchOperation;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.listeners.BorderPaintedOnMouseOverListener;
import br.com.selreza.cobranca.xview.listeners.InitSearchKeyListener;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.components.PlaceHolderTextField;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class PopupMenuSearch<T> extends JDialog{

	private static final Logger LOGGER = Logger.getLogger(PopupMenuSearch.class);

	// constantes
	private static final int MAX_HEIGHT = 301;

	/**
	 * Anchor the popup is positioned against; setVisible does nothing while it is not showing.
	 */
	private JComponent component;

	private PositionMode positionMode;

	private JPanel pItens;	//itens do resultado da pesquisa

	private JPanel pSearch;	//campo de pesquisa

	private PlaceHolderTextField tfSearch;
	
	private SearchOperation<T> searchOp;
	
	private PopupMenuAction<T> action;
	
	private TrasactionalPopupMenuDelete<T> removeAction;
	
	/**
	 * Maximum result count passed to searchOp.list on every search.
	 */
	private int limit;
	
	/**
	 * -1 means no row is highlighted by keyboard; otherwise it is an index into pItens'
	 * components.
	 */
	private int keySelectedIndex = -1;
	
	private PopupMenuFormatter<T> formatter;
	
	private JScrollPane scroll;

	private boolean disposeOnFocusLostDisabled;	//evita fechar o popup enquanto a confirmação de exclusão está aberta
	
	private LB lbIcon = new LB().icon(AppIcons.SEARCH_SMALL.icon());
	
	PopupMenuSearch(Window owner, JComponent component,
					PositionMode positionMode, int limit, PopupMenuAction<T> action, TrasactionalPopupMenuDelete<T> removeAction,
					SearchOperation<T> searchOp, PopupMenuFormatter<T> formatter) {
		
		super(owner);
		this.limit = limit;
		this.positionMode = positionMode;
		this.component = component;
		this.searchOp = searchOp;
		this.action = action;
		this.removeAction = removeAction;
		this.formatter = formatter;
		
		setUndecorated(true);
		setAlwaysOnTop(true);

		//fecha ao perder o foco, exceto quando desabilitado pela flag
		addWindowFocusListener(new WindowFocusListener() {

			@Override
			public void windowLostFocus(WindowEvent e) {
				if(!disposeOnFocusLostDisabled)
					dispose();
			}

			@Override
			public void windowGainedFocus(WindowEvent e) {}
		});

		// search textfield
		tfSearch = new PlaceHolderTextField("Pesquisar...");
		tfSearch.setBorder(new EmptyBorder(0,0,0,0));
		// Triggers doSearch from typing; the KeyAdapter below handles navigation separately.
		tfSearch.addKeyListener(new InitSearchKeyListener(() -> doSearch()));
		//navegação pelos itens com as setas e seleção com enter
		tfSearch.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				
				// Up and Down fall through to the wrap and highlight code below; Enter selects;
				// any other key clears the index and returns without repainting.
				if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					keySelectedIndex++;
				} else if (e.getKeyCode() == KeyEvent.VK_UP) {
					keySelectedIndex--;
				} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					selectItemByIndex();
					return;
				}else {
					keySelectedIndex = -1;
					return;
				}
				
				// Wraps around: with 5 rows, Down from index 4 gives 5, which becomes 0; Up from
				// -1 gives -2, which becomes 4.
				if (keySelectedIndex >= pItens.getComponentCount()) {
					keySelectedIndex = 0;
				}

				if (keySelectedIndex < 0) {
					keySelectedIndex = pItens.getComponentCount() - 1;
				}

				// Only the selected row becomes opaque, so only its GRID_ROW_COLOR background is
				// painted.
				int i = 0;
				for (Component c : pItens.getComponents()) {
					((PopupMenuItem) c).setOpaque(i == keySelectedIndex);
					i++;
				}

				adjustScroll();
				pItens.repaint();
			}

			//mantém o item selecionado visível na área de rolagem
			private void adjustScroll() {
				try {
					Component comp = pItens.getComponent(keySelectedIndex);
					JScrollBar vsb = scroll.getVerticalScrollBar();
					
					// First and last rows scroll straight to their y, so wrapping from the last
					// row to the first jumps back to the top.
					if( keySelectedIndex == 0  || keySelectedIndex == pItens.getComponentCount()-1) {
						vsb.setValue(comp.getY());
						return;
					}
					
					// A row below the visible area scrolls down by one row height, which suits
					// single steps.
					if (comp.getY() >= (vsb.getValue() + scroll.getHeight())) {
						vsb.setValue( vsb.getValue() + comp.getHeight());
					}
					
					// A row above the top of the view is aligned to the top.
					if (comp.getY() <= vsb.getValue()) {
						vsb.setValue( comp.getY());
					} 
					
				}catch (Exception e) { }
			}
		});

		pSearch = new JPanel(new MigLayout(new LC().fill().insets("10", "15", "10", "15")));
		
		pSearch.add(lbIcon, new CC().spanX().split());
		pSearch.add(tfSearch, new CC().minWidth("150").growX());
		pSearch.setBorder(new ParcialBorder().bottom().color(AppColors.BORDER_COLOR));
		
		pItens = new JPanel(new MigLayout(new LC().insetsAll("0").gridGapY("0").wrapAfter(1).fillX()));
		
		scroll = new JScrollPane(pItens);
		scroll.setBorder(new EmptyBorder(0, 0, 0,0));
		scroll.getVerticalScrollBar().setOpaque(false);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.getVerticalScrollBar().setUnitIncrement(15);		//velocidade da rolagem

		JPanel contentPanel = (JPanel) getContentPane();
		contentPanel.setOpaque(true);
		contentPanel.setBackground(AppColors.CARDS_COLOR);
		contentPanel.setBorder(new LineBorder(AppColors.BORDER_COLOR));
		contentPanel.setLayout(new BorderLayout(0, 0));

		contentPanel.add(pSearch, BorderLayout.NORTH);
		contentPanel.add(scroll, BorderLayout.CENTER);
		
		doSearch();
	}
	
	/**
	 * Enter with no keyboard-selected row does nothing.
	 */
	protected void selectItemByIndex() {
		
		// seleciona o item caso seja enter
		if(keySelectedIndex == -1)
			return;
		
		try {
		
			PopupMenuItem i = (PopupMenuItem) pItens.getComponent(keySelectedIndex);
			i.select();
			
		}catch (Exception e) {}
	}

	public PopupMenuSearch<T> doSearch() {

		// A search is impossible without searchOp, so this throws SearchException.
		if(searchOp == null)
			throw new SearchException("No search operation informed!");

		// The text is captured on the event thread so done can compare it with the field's current
		// text.
		String search = tfSearch.getText();
		lbIcon.icon(AppIcons.HOURGLASS_SMALL.icon());
		
		new TransactionalSwingWorker<List<T>, Void>() {
			
			@Override
			protected List<T> runInBackground() throws Exception {
				return searchOp.list(search, limit);
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void done() {
				try {
					
					//ignora o resultado se o texto mudou durante a pesquisa
					if(!search.equals(tfSearch.getText()))
						return;
					
					// get rethrows any background failure, which is then logged and shown as an
					// error toast.
					List<T> searchList = (List<T>)get();
					
					// Rows are replaced, so any keyboard index into the old rows is cleared.
					keySelectedIndex = -1;
					pItens.removeAll();
					for(T t: searchList) {
						addMenu(t, action, removeAction);
					}
					
					adjustSizeAndPosition();
					
				} catch (Exception e) {
					LOGGER.error("Error popupmenu search! " + e.getMessage(), e);
					new Toaster(getOwner()).showError(e);
				}finally {
					// finally runs on the early return too, so the search icon comes back even
					// when a result is discarded.
					lbIcon.icon(AppIcons.SEARCH_SMALL.icon());
				}
			}
			
		}.execute();
		return this;
	}
	
	protected void adjustSizeAndPosition() {
		revalidate();
		adjustSize();
		pItens.invalidate();
		// Placed after resizing because positionMode receives the dialog and can use its new size.
		setLocation(positionMode.getPosition(component, this));
	}

	@Override
	public void setVisible(boolean visible) {
		//the component that start the popup is not even showing
		if(!component.isShowing())
			return;
		
		// Size and location are set before the window appears; the off-screen correction runs
		// after super.setVisible, on the final bounds.
		if(visible) {
			adjustSize();
			setLocation(positionMode.getPosition(component, this));
		}
		
		super.setVisible(visible);
		
		if(visible) {
		    //apply location - check bounds
			checkPopupOutOffScreen(this);
		}
	}
	
	private void adjustSize() {
		pack();
		// The packed height is capped: 450 becomes 301 and 120 stays 120; the scroll pane holds
		// whatever does not fit.
		setSize(getWidth(), Math.min(MAX_HEIGHT , getHeight()));		//limita a altura máxima
	}
	
	//desloca a janela para dentro da tela caso ultrapasse a borda direita ou inferior
	public static void checkPopupOutOffScreen(Window window) {
		//get the actual bounds of the dialog (location + size)

        Rectangle bounds = window.getBounds();
        
        //get the bounds of the window graphics config
        Rectangle screenBounds = window.getGraphicsConfiguration().getBounds();

        //check if its out of bounds to the right
        if (bounds.x + bounds.width > screenBounds.x + screenBounds.width) {
              // Example: screen at x 0 with width 1920, dialog at x 1800 with width 300; 2100
              // exceeds 1920, so x becomes 1620.
              bounds.x = screenBounds.x + screenBounds.width - bounds.width;
        }
        
        //check if its out of bounds to the bottom
        if (bounds.y + bounds.height > screenBounds.y + screenBounds.height) {
              // Same shift for the bottom edge; the left and top edges are not checked.
              bounds.y = screenBounds.y + screenBounds.height - bounds.height;
        }
        
        // check if the location of the dialog changed
        if(window.getX() != bounds.getX() || window.getY() != bounds.getY()) {
        	
	        //set bounds only if it was out of bounds
	        window.setLocation(bounds.getLocation());
        }
	}
	
	public void addMenu(T obj, PopupMenuAction<T> action, TrasactionalPopupMenuDelete<T> removeAction) {
		// Each result becomes its own PopupMenuItem, stretched to the list width.
		pItens.add(new PopupMenuItem(obj, action, removeAction), new CC().growX());
	}

	/**
	 * Reruns the search with the current text and returns this for chaining.
	 */
	public PopupMenuSearch<T> limit() {
		doSearch();
		return this;
	}
	
	//----------------------------INNER CLASS------------------------
	
	public interface PopupMenuFormatter<T>{
		String format(T obj);
	}
	
	private class PopupMenuItem extends JPanel {
		
		private PopupMenuAction<T> action;
		private LB lb;
		private T obj;
		private JButton btnDelete;
		
		public PopupMenuItem(T obj, PopupMenuAction<T> action, TrasactionalPopupMenuDelete<T> removeAction) {
			
			this.obj = obj;
			// formatter runs once per row, when the row is built.
			this.lb = new LB(formatter.format(obj));
			this.action = action;
			// The flag is raised before the confirmation modal takes focus, so windowLostFocus
			// does not close the popup; both branches lower it again.
			btnDelete = AppComps.btnIcon("Remover", AppIcons.DELETE_GRAY, evt -> {
				disposeOnFocusLostDisabled = true;
				if(ConfirmModal.confirmDelete(PopupMenuSearch.this)) {
					disposeOnFocusLostDisabled = false;
					openDeleteTransation();
				}else {
					disposeOnFocusLostDisabled = false;
				}
			});
			
			btnDelete.setBorderPainted(false);
			btnDelete.addMouseListener(new BorderPaintedOnMouseOverListener());
			
			setOpaque(false);
			setBackground(AppColors.GRID_ROW_COLOR);
			setCursor(new Cursor(Cursor.HAND_CURSOR));
			
			addMouseListener(new MenuItemMouseListener());
			
			setLayout(new MigLayout(new LC().fillX().gridGapX("15").insets("10", "15", "10", "25")));
			add(lb, new CC().growX());
			
			// The delete button is added only when a removeAction exists.
			if(removeAction != null)
				add(btnDelete, new CC().alignX("right"));
			
			if(PopupMenuSearch.this.getContentPane().getComponentCount() > 0)
				setBorder(new ParcialBorder().color(AppColors.BORDER_COLOR).bottom());
		}
		
		public void openDeleteTransation() {
			// Disabled with a loading icon while the delete runs, and restored in done's finally.
			btnDelete.setEnabled(false);
			btnDelete.setIcon(AppIcons.LOADING.icon());
			
			new TransactionalSwingWorker<Boolean, Void>() {
				
				@Override
				protected Boolean runInBackground() throws Exception {
					// Only Boolean.TRUE counts as removed; false or null shows the warning toast
					// instead.
					return removeAction.transactionDelete(obj);
				}
				
				@Override
				protected void done() {
					try {
						
						if(Boolean.TRUE.equals(get())) {
							// The row is removed and the dialog resized and repositioned to the
							// shorter list.
							pItens.remove(PopupMenuItem.this);
							adjustSizeAndPosition();
							new Toaster(getOwner()).showSuccess("Item removido com sucesso!");
						}else {
							new Toaster(getOwner()).showWarning("O item não pode ser removido!");
						}

					} catch (Exception e) {
						// A failed delete is reported both in an error modal and in a toast.
						new ConfirmModal(getOwner(), "Não foi possível excluir!").errorDetails(e).showModal();
						new Toaster(getOwner()).showError(e);
					}finally {
						btnDelete.setEnabled(true);
						btnDelete.setIcon(AppIcons.DELETE_GRAY.icon());
					}
				}
			}.execute();
		}
		
		//destaca o item sob o mouse e seleciona ao clicar
		private class MenuItemMouseListener extends MouseAdapter{
			
			@Override
			public void mouseEntered(MouseEvent e) {
				setOpaque(true);
				// Mouse hover clears the keyboard index, so the next arrow key starts counting
				// again from -1.
				keySelectedIndex = -1;;
				pItens.repaint();
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				setOpaque(false);
				PopupMenuSearch.this.repaint();
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				setOpaque(false);
				select();
			}
		}
		
		private void select() {
			// The popup is disposed before the action runs, so the action sees it already closed.
			dispose();
			action.menuSelected(obj);
		}
	}
	
	//-----------------------------FUNCTIONAL
	public interface PopupMenuAction<T>{
		/**
		 * Receives the object behind the chosen row.
		 */
		void menuSelected(T obj);
	}
	
	public interface TrasactionalPopupMenuDelete<T>{
		/**
		 * Returns whether the object was deleted; it runs in the background step of a
		 * TransactionalSwingWorker.
		 */
		Boolean transactionDelete(T obj);
	}
}
