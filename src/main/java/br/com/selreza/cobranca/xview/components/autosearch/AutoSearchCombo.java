/*
 * An editable combo box that looks up objects of one bean class through a SearchOperation as the
 * user types and lists the results in its popup. A key release stamps lastKeyPressed and calls
 * initSearch, which waits until 200 ms pass with no new key. Then search runs op.list on a
 * background worker and, if the editor text has not changed in the meantime, refills the items
 * through setData and reopens the popup. Objects of the bean class are stored wrapped in
 * Identificador, which carries the display label, while the select message is stored as a plain
 * String meaning "nothing selected". Selection changes from setSelectedObject, popup closing and
 * focus loss reach ObjectSelectedListeners through dispatchObjectSelectedEvent, which remembers
 * the last object sent in before so repeats are skipped.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.ComponentUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

public class AutoSearchCombo<T> extends AbstractAutoSearchCombo<T> {

	private static final Logger LOGGER = Logger.getLogger(AutoSearchCombo.class);
	/**
	 * Bean class taken from the search operation; addItem wraps only items whose runtime class is
	 * exactly this one, so subclass instances are stored unwrapped.
	 */
	private Class<?> clazz;
	/**
	 * When true, typing never searches; only Enter with no selected object does, and a single
	 * result is then selected automatically.
	 */
	private boolean autoSearchDisabled;
	private boolean allUpperCase;

	private int limit;
	/**
	 * Last object sent to select listeners, or null after "no selection" was sent; used to
	 * suppress repeated notifications.
	 */
	private T before;
	/**
	 * Always upper-case, because the constructor and setSelectMsg convert it; selecting it means
	 * no object is selected.
	 */
	private String selectMsg;
	/**
	 * Time in milliseconds of the last key release that asked for a search; the debounce worker in
	 * initSearch polls it.
	 */
	private long lastKeyPressed;
	private static final long DEFAULT_INTERVAL = 200;
	private static final int DEFAULT_LIMIT = 20;
	private static final String DEFAULT_MSG = "SELECIONE";
	private AutoSearchFormatter<T> formatter;
	private SearchOperation<T> op;
	/**
	 * Appended by setData to every result list that lacks them, so they survive each new search.
	 */
	private List<T> permanentObjects = new ArrayList<>();
	private boolean addMsgInList;
	/**
	 * True while a debounce worker is waiting; further initSearch calls return at once, so only
	 * one worker waits at a time.
	 */
	private boolean wait;
	private List<ObjectSelectedListener<T>> selectListeners = new ArrayList<>();
	private List<SearchListener<T>> searchListeners = new ArrayList<>();
	/**
	 * The cast assumes the combo's editor component is a text component; the document, border and
	 * listeners below all go through it.
	 */
	private JTextComponent editorComp = (JTextComponent) getEditor().getEditorComponent();
	private boolean addSearchTextInList;
	private boolean selectFirstOnFocusLost = true;
	private JButton arrowButton;
	private String placeHolderText = "Pesquisar";
	private Color placeHolderForeground = AppColors.BORDER_COLOR;
	private BufferedImage search = AppIcons.SEARCH_SMALL.bufferedImage();
	private BufferedImage hourglass = AppIcons.HOURGLASS_SMALL.bufferedImage();
	/**
	 * Switched to the hourglass while a search query runs, and back to the search image when it
	 * finishes or focus is lost.
	 */
	private BufferedImage icon = search;
	private boolean showSearchIcon = true;
	private int iconGap = 5;

	/**
	 * Called on the event thread by search, before setData, with the raw results and the text
	 * searched; searchForString does not call it.
	 */
	public interface SearchListener<T> {
		public void searchExecuted(List<T> objs, String search);
	}

	public AutoSearchCombo(SearchOperation<T> op) {
		this(op, DEFAULT_MSG, DEFAULT_LIMIT, false, false);
	}

	public AutoSearchCombo(SearchOperation<T> op, boolean autoSeachDisabled) {
		this(op, DEFAULT_MSG, DEFAULT_LIMIT, autoSeachDisabled, false);
	}

	public AutoSearchCombo(SearchOperation<T> op, int limit) {
		this(op, DEFAULT_MSG, limit, false, false);
	}

	public AutoSearchCombo(SearchOperation<T> op, String selectMsg) {
		this(op, selectMsg, DEFAULT_LIMIT, false, false);
	}

	public AutoSearchCombo(SearchOperation<T> op, String selectMsg, boolean addMsgInList) {
		this(op, selectMsg, DEFAULT_LIMIT, false, addMsgInList);
	}

	public AutoSearchCombo(SearchOperation<T> op, int limit, boolean autoSearchDisabled) {
		this(op, DEFAULT_MSG, limit, autoSearchDisabled, false);
	}

	public AutoSearchCombo(SearchOperation<T> op, String selectMsg, int limit) {
		this(op, selectMsg, limit, false, false);
	}

	/**
	 * op and selectMsg must be non-null, because getBeanClass and toUpperCase are called on them;
	 * initComponent runs last so the listeners it installs see every field already set.
	 */
	public AutoSearchCombo(SearchOperation<T> op, String selectMsg, int limit, boolean autoSearchDisabled,
			boolean addMsgInList) {
		this.op = op;
		this.clazz = op.getBeanClass();
		this.addMsgInList = addMsgInList;
		this.autoSearchDisabled = autoSearchDisabled;
		this.limit = limit;
		this.selectMsg = selectMsg.toUpperCase();
		initComponent();
	}

	public void setSearchOperation(SearchOperation<T> op) {
		this.op = op;
	}

	private void initComponent() {
		try {
			configureButton();
			// The replacement document upper-cases every inserted string while allUpperCase is
			// set, which covers both typing and pasting.
			editorComp.setDocument(new PlainDocument() {
				@Override
				public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
					if (allUpperCase) {
						str = str.toUpperCase();
					}
					super.insertString(offs, str, a);
				}
			});
			// The left inset leaves room for the icon drawn by paint; for example, a 16-pixel-wide
			// icon gives a 28-pixel left inset.
			editorComp.setBorder(new EmptyBorder(6, icon.getWidth() + 12, 6, 1));
			setEditable(true);
			addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
					// Closing the popup reports the choice and selects the editor text, so the
					// next keystroke replaces it instead of appending.
					dispatchObjectSelectedEvent();
					editorComp.selectAll();
				}

				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
					dispatchObjectSelectedEvent();
				}
			});
			editorComp.addFocusListener(new FocusAdapter() {

				@Override
				public void focusGained(FocusEvent e) {
					editorComp.selectAll();
				}

				@Override
				public void focusLost(FocusEvent e) {
					// If text was typed but no object chosen: for a String bean with
					// addSearchTextInList the typed text becomes the selection; otherwise the
					// first listed object is picked when selectFirstOnFocusLost is set; otherwise
					// the combo falls back to the select message.
					icon = search;
					if (getSelectedObject() == null && !getSelectedItem().equals(selectMsg)) {
						if (addSearchTextInList()) {
							setSelectedObject((T) getSelectedItem());
						} else if (selectFirstOnFocusLost && !getData().isEmpty()
								&& !getSelectedItem().equals(selectMsg)) {
							setSelectedObject(getData().get(0));
						} else {
							setSelectedObject(null);
						}
					}
					// Moves the caret to the start so the beginning of long text stays visible.
					editorComp.setCaretPosition(0);
				}

			});
			editorComp.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// A click on the editor opens the popup and then shrinks it to fit the current
					// items.
					if (!isPopupVisible() && isEnabled() && editorComp.isEnabled()) {
						setPopupVisible(true);
						packPopUp();
					}
				}
			});
			editorComp.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1 && getSelectedItem() == selectMsg) {
						editorComp.selectAll();
					}
				}
			});
			editorComp.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// Consuming Down when there are no items keeps the combo from opening an empty
					// popup.
					if (e.getKeyCode() == KeyEvent.VK_DOWN && getData().isEmpty()) {
						e.consume();
					}
				}

				@Override
				public void keyReleased(KeyEvent e) {
					// Arrow navigation only highlights the text and never starts a search.
					if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
						editorComp.selectAll();
					} else {
						if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							// With typing searches disabled, Enter searches only when the text
							// does not already stand for a selected object.
							if (autoSearchDisabled && getSelectedObject() == null && selectMsg != getSelectedItem()) {
								initSearch();
							}
						} else if (autoSearchDisabled == false && validarEntrada(e)) {
							// The timestamp is updated even when a worker is already waiting,
							// which pushes that worker's deadline further out.
							lastKeyPressed = System.currentTimeMillis();
							initSearch();
						}
					}
				}
			});
			setSelectedItem(selectMsg);
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Takes the first JButton found inside the combo as the arrow button and keeps it hidden until
	 * items exist; every item event re-checks whether the list is empty.
	 */
	private void configureButton() {
		List<JButton> btns = ComponentUtils.searchAssignableFrom(JButton.class, this, true);
		if (!btns.isEmpty()) {
			arrowButton = btns.get(0);
			arrowButton.setIcon(AppIcons.DOWN_BLACK_SMALL.icon());
			arrowButton.setVisible(false);
			addItemListener(evt -> {
				arrowButton.setVisible(!getData().isEmpty());
			});
		}
	}

	/**
	 * True only when String values fit the bean class and the flag is set; focusLost then keeps
	 * the typed text as the selected object.
	 */
	protected boolean addSearchTextInList() {
		return clazz.isAssignableFrom(String.class) && addSearchTextInList;
	}

	/**
	 * Returns false for navigation, modifier, lock and similar keys; any other key, Backspace and
	 * Delete included, counts as input that should search.
	 */
	protected boolean validarEntrada(KeyEvent e) {
		return e.getKeyCode() != KeyEvent.VK_UP && e.getKeyCode() != KeyEvent.VK_LEFT
				&& e.getKeyCode() != KeyEvent.VK_RIGHT && e.getKeyCode() != KeyEvent.VK_DOWN
				&& e.getKeyCode() != KeyEvent.VK_CONTROL && e.getKeyCode() != KeyEvent.VK_SHIFT
				&& e.getKeyCode() != KeyEvent.VK_ALT && e.getKeyCode() != KeyEvent.VK_ALT_GRAPH
				&& e.getKeyCode() != KeyEvent.VK_CAPS_LOCK && e.getKeyCode() != KeyEvent.VK_PAGE_DOWN
				&& e.getKeyCode() != KeyEvent.VK_PAGE_UP && e.getKeyCode() != KeyEvent.VK_HOME
				&& e.getKeyCode() != KeyEvent.VK_END && e.getKeyCode() != KeyEvent.VK_PAUSE
				&& e.getKeyCode() != KeyEvent.VK_NUM_LOCK && e.getKeyCode() != KeyEvent.VK_PRINTSCREEN
				&& e.getKeyCode() != KeyEvent.VK_TAB && e.getKeyCode() != KeyEvent.VK_META
				&& e.getKeyCode() != KeyEvent.VK_ESCAPE && e.getKeyCode() != KeyEvent.VK_INSERT;
	}

	/**
	 * Only Identificador items yield an object; typed text and the select message are plain
	 * Strings and give null.
	 */
	@Override
	public T getSelectedObject() {
		Object value = getSelectedItem();
		if (value == null || !(value instanceof AutoSearchCombo.Identificador)) {
			return null;
		} else {
			T obj = (T) ((Identificador) value).getObject();
			return selectMsg.equals(obj) ? null : obj;
		}
	}

	@Override
	@Deprecated
	public synchronized void setSelectedItem(Object anObject) {
		try {
			super.setSelectedItem(anObject);
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Null or the select message selects the message. An unknown object is added with the message
	 * kept last: items [A, B, SELECIONE] become [A, B, C, SELECIONE] when C is selected. Listeners
	 * are always offered the event, and the dispatcher filters repeats.
	 */
	public void setSelectedObject(T o) {
		if (o == null || selectMsg.equals(o)) {
			setSelectedItem(selectMsg);
		} else {
			Identificador ident = getIdentificadorPorObjeto(o);
			if (ident == null) {
				ident = new Identificador(o);
				boolean sm = msgInList();
				if (sm) {
					removeItem(selectMsg);
				}
				addItem(o);
				if (sm || addMsgInList) {
					addItem(selectMsg);
				}
			}
			
			// necessário para chamar o itemStateChanged
			setSelectedItem(null);
			setSelectedItem(ident);
		}
		dispatchObjectSelectedEvent();
	}

	@Override
	@Deprecated
	public void addActionListener(ActionListener l) {
		super.addActionListener(l);
	}

	/**
	 * Collects the wrapped objects in item order, leaving out the select message and typed text.
	 */
	@SuppressWarnings("unchecked")
	public List<T> getData() {
		List<T> data = new ArrayList<>();
		for (int i = 0; i < getItemCount(); i++) {
			Object value = getItemAt(i);
			if (value != null && value instanceof AutoSearchCombo.Identificador) {
				T t = (T) ((Identificador) value).getObject();
				if (t != null) {
					data.add(t);
				}
			}
		}
		return data;
	}

	/**
	 * Adds the permanent objects to the list it is given, so data must be non-null and modifiable.
	 * It then rebuilds the items and restores the previous selection, which setSelectedObject
	 * re-adds if the new list lacks it.
	 */
	public void setData(List<T> data) {
		T obj = getSelectedObject();
		for (T po : permanentObjects) {
			if (!data.contains(po)) {
				data.add(po);
			}
		}
		removeAllItems();
		for (T o : data) {
			addItem(o);
		}
		if (addMsgInList) {
			addItem(selectMsg);
		}
		if (obj != null) {
			setSelectedObject(obj);
		} else {
			setSelectedItem(selectMsg);
		}
	}

	/**
	 * o must be non-null, and addObject guards this. An object of the bean class that already has
	 * an equal wrapper is removed and appended again with the refreshed object, so it moves to the
	 * end and never appears twice.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void addItem(Object o) {
		if (o.getClass() != clazz || selectMsg.equals(o)) {
			super.addItem(o);
		} else {
			Identificador i = getIdentificadorPorObjeto((T) o);
			if (i == null) {
				i = new Identificador((T) o);
				super.addItem(i);
			} else {
				removeItem(i);
				super.addItem(i);
			}
		}
	}

	public void addObject(T o) {
		if (o != null) {
			addItem(o);
		}
	}

	/**
	 * Clears the selection first so the combo is not left pointing at a removed item.
	 */
	public void removeObject(T o) {
		if (o != null && o.equals(getSelectedObject())) {
			setSelectedObject(null);
		}
		Identificador ident = getIdentificadorPorObjeto(o);
		if (ident != null) {
			removeItem(ident);
		}
	}

	public void searchForString(String str) {
		searchForString(str, false);
	}

	/**
	 * Programmatic search without debounce, stale-text check or search listeners; selectFirst
	 * picks the first result. Hiding and showing a visible popup makes it resize to the new items.
	 */
	public void searchForString(final String str, final boolean selectFirst) {
		try {
			new TransactionalSwingWorker<List<T>, Void>() {
				@Override
				protected List<T> runInBackground() throws Exception {
					return op.list(str, limit);
				}

				@Override
				protected void done() {
					try {
						List<T> objs = get();
						setData(objs);
						if (selectFirst && objs != null && !objs.isEmpty()) {
							setSelectedObject(objs.get(0));
						}
						if (isPopupVisible()) {
							setPopupVisible(false);
							setPopupVisible(true);
						}
					} catch (Exception e) {
						LOGGER.error(e);
					}
				}
			}.execute();
		} catch (Exception e) {
			LOGGER.error(e);
		}

	}

	/**
	 * Debounce: the worker sleeps in 50 ms steps until 200 ms pass without a stamped key. With
	 * keys at t=0 and t=150, the loop ends no earlier than t=350. The search runs only if the
	 * editor still has focus.
	 */
	private synchronized void initSearch() {
		if (wait) {
			return;
		}
		new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				wait = true;
				while (System.currentTimeMillis() - lastKeyPressed < DEFAULT_INTERVAL) {
					Thread.sleep(50);
				}
				return null;
			}

			@Override
			protected void done() {
				wait = false;
				if (getEditor().getEditorComponent().isFocusOwner()) {
					search();
				}
			}
		}.execute();
	}

	/**
	 * Text and caret are captured before removeAllItems, because clearing the items changes the
	 * editor's text; updateSelectAndCaret then restores the typed text.
	 */
	private synchronized void search() {
		try {
			final int cp = editorComp.getCaretPosition();
			final String pesq = editorComp.getText();
			removeAllItems();
			setPopupVisible(false);
			updateSelectAndCaret(pesq, cp);
			icon = hourglass;
			new TransactionalSwingWorker<List<T>, Void>() {
				@Override
				protected List<T> runInBackground() throws Exception {
					return op.list(pesq, limit);
				}

				@Override
				protected void done() {
					try {
						// Results arriving after the text has changed are dropped, and the
						// hourglass stays until a later search or a loss of focus.
						if (pesq.equals(editorComp.getText())) {
							icon = search;
							List<T> objs = get();
							dispatchSearchListeners(objs, pesq);
							setData(objs);
							updateSelectAndCaret(pesq, cp);
							// In disabled mode a single hit is chosen at once and the text is
							// highlighted for replacement.
							if (autoSearchDisabled) {
								if (objs.size() == 1) {
									setSelectedObject(objs.get(0));
								}
								editorComp.selectAll();
							}
							// The popup is reopened only while the editor still has focus, so
							// results that arrive late do not pop up elsewhere.
							if (editorComp.isFocusOwner()) {
								setPopupVisible(true);
								packPopUp();
							}
						}
					} catch (Exception e) {
						LOGGER.error(e);
					}
				}
			}.execute();
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Selects the typed text as a plain String so the editor shows it. The caret is restored only
	 * while the combo is showing and focused, and a negative caret moves it to the end of the
	 * text.
	 */
	private void updateSelectAndCaret(String pesq, int caret) {
		try {
			setSelectedItem(pesq);
			if (isShowing() && editorComp.isFocusOwner()) {
				if (caret >= 0) {
					editorComp.setCaretPosition(caret);
				} else {
					editorComp.setCaretPosition(pesq.length());
				}
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Assumes accessible child 0 is the BasicComboPopup. The list width gets 20 extra pixels, and
	 * the height is capped at the maximum row count times the average row height: 30 items 480
	 * pixels high give 16-pixel rows, so 8 rows allow 128 pixels.
	 */
	private void packPopUp() {
		if (isPopupVisible()) {
			Object child = getAccessibleContext().getAccessibleChild(0);
			BasicComboPopup popup = (BasicComboPopup) child;

			JList list = popup.getList();
			Dimension preferred = list.getPreferredSize();
			preferred.width += 20;

			int rowHeight = (getItemCount() <= 0) ? 0 : preferred.height / getItemCount();
			int maxHeight = getMaximumRowCount() * rowHeight;

			preferred.height = Math.min(preferred.height, maxHeight);

			Container c = SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
			JScrollPane scrollPane = (JScrollPane) c;
			scrollPane.setPreferredSize(preferred);
			scrollPane.setMaximumSize(preferred);
			//força o scroll pra cima se tiver selecionado embaixo
			scrollPane.getVerticalScrollBar().setValue(0);

			Dimension popupSize = popup.getSize();

			popupSize.width = preferred.width;
			popupSize.height = preferred.height + 2;

			Component parent = popup.getParent();
			parent.setSize(popupSize);
			parent.validate();
			parent.repaint();

			Window mainFrame = SwingUtilities.windowForComponent(this);
			Window popupWindow = SwingUtilities.windowForComponent(popup);

			// A popup in its own window needs pack so that window follows the new size.
			if (popupWindow != mainFrame) {
				popupWindow.pack();
			}
		}
	}

	/**
	 * Clears the selection before setData, so setData has no previous object to re-add; permanent
	 * objects still come back.
	 */
	public void clear() {
		try {
			setSelectedObject(null);
			setData(new ArrayList<T>());
			if (editorComp.isFocusOwner()) {
				editorComp.selectAll();
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

	public void clearAndSearch() {
		clear();
		searchForString("");
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public boolean isAutoSearchDisabled() {
		return autoSearchDisabled;
	}

	public void setAutoSearchDisabled(boolean autoSearchDisabled) {
		this.autoSearchDisabled = autoSearchDisabled;
	}

	public AutoSearchFormatter<T> getFormatter() {
		return formatter;
	}

	public void setFormatter(AutoSearchFormatter<T> formatter) {
		this.formatter = formatter;
	}

	/**
	 * Linear search by equals. The stored object is replaced by the one given and relabelled, so
	 * an equal but updated instance shows its new text.
	 */
	@SuppressWarnings("unchecked")
	public Identificador getIdentificadorPorObjeto(T o) {
		for (int i = 0; i < getItemCount(); i++) {
			Object item = getItemAt(i);
			if (item != null && item instanceof AutoSearchCombo.Identificador && ((Identificador) item).getObject().equals(o)) {
				Identificador ident = (Identificador) item;
				ident.setObject(o);// para conseguir o obj atualizado
				return ident;
			}
		}
		return null;
	}

	/**
	 * Wrapper whose toString is the label the combo renders and whose equals compares the wrapped
	 * objects, so removeItem and selection find items by object.
	 */
	private class Identificador {
		private T object;
		private String formated;

		public Identificador(T object) {
			this.object = object;
			format();
		}

		public T getObject() {
			return object;
		}

		public void setObject(T object) {
			this.object = object;
			format();
		}

		private String getFormatObject(T o) {
			// The formatter applies only to objects whose class is exactly the bean class;
			// anything else uses toString.
			return formatter != null && o.getClass() == clazz ? formatter.format(o) : o.toString();
		}

		public void format() {
			formated = getFormatObject(object);
			if (formated != null && allUpperCase) {
				formated = formated.toUpperCase();
			}
			// Repaints the outer combo so a changed label shows without waiting for another event.
			AutoSearchCombo.this.repaint();
		}

		@Override
		public String toString() {
			// Shown when the formatter or toString returned null.
			return formated == null ? "NULO" : formated;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || !(obj instanceof AutoSearchCombo.Identificador)) {
				return false;
			}
			return ((Identificador) obj).object.equals(object);
		}
	}

	/**
	 * Takes effect only at the next setData; nothing is added to the items now.
	 */
	public void addPermanentObject(T o) {
		permanentObjects.add(o);
	}

	public boolean isAddMsgInList() {
		return addMsgInList;
	}

	/**
	 * Appends the select message only if it is not already listed.
	 */
	public void setAddMsgInList(boolean addMsgInList) {
		this.addMsgInList = addMsgInList;
		if (addMsgInList && !msgInList()) {
			addItem(selectMsg);
		}
	}

	/**
	 * Null restores the default message. An existing old message is removed and the new one
	 * appended at the end, and when no object is selected the new message is selected so the
	 * editor shows it.
	 */
	public void setSelectMsg(String msg) {
		String oldMsg = selectMsg;
		if (msg == null) {
			selectMsg = DEFAULT_MSG;
		} else {
			selectMsg = msg.toUpperCase();
		}

		// remove e adiciona novamente a mensagem caso exista
		for (int i = 0; i < getItemCount(); i++) {
			Object o = getItemAt(i);
			if (o.equals(oldMsg)) {
				removeItem(o);
				addItem(selectMsg);
				break;
			}
		}
		boolean no = getSelectedObject() == null;
		if (no) {
			// dispara o evento de seleção
			setSelectedItem(selectMsg);
		}
	}

	/**
	 * Identificador.equals rejects Strings, so only plain message items can match.
	 */
	private boolean msgInList() {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).equals(selectMsg)) {
				return true;
			}
		}
		return false;
	}

	public Class<?> getBeanClass() {
		return clazz;
	}

	/**
	 * Registering the same listener twice has no effect.
	 */
	public synchronized void addObjectSelectedListener(ObjectSelectedListener<T> osl) {
		if (!selectListeners.contains(osl)) {
			selectListeners.add(osl);
		}
	}

	public synchronized void removeObjectSelectedListener(ObjectSelectedListener<T> osl) {
		selectListeners.remove(osl);
	}

	/**
	 * Add, remove and dispatch all lock the list itself.
	 */
	public void addSearchListener(SearchListener<T> sl) {
		synchronized (searchListeners) {
			searchListeners.add(sl);
		}
	}

	public void removeSearchListener(SearchListener<T> sl) {
		synchronized (searchListeners) {
			searchListeners.remove(sl);
		}
	}

	private void dispatchSearchListeners(List<T> objs, String pesq) {
		synchronized (searchListeners) {
			for (SearchListener<T> sl : searchListeners) {
				sl.searchExecuted(objs, pesq);
			}
		}
	}

	/**
	 * Skips when the selected item is null or a String other than the select message, such as
	 * typed text. It also skips when the object is unchanged since the last dispatch: choosing A
	 * twice notifies once, and moving from A to the message notifies once with null.
	 */
	private void dispatchObjectSelectedEvent() {
		T obj = getSelectedObject();
		Object si = getSelectedItem();

		if ((si == null || si instanceof String) && si != selectMsg) {
			return;
		}
		if (obj == null && before == null) {
			return;
		}
		if (obj != null && obj.equals(before)) {
			return;
		}
		before = obj;
		ObjectEvent<T> evt = new ObjectEvent<T>(obj);
		for (ObjectSelectedListener<T> osl : selectListeners) {
			osl.action(evt);
		}
	}

	/**
	 * Notifies every listener even if nothing changed, and leaves before untouched.
	 */
	public void forceObjectSelectedEvent() {
		T obj = getSelectedObject();
		ObjectEvent<T> evt = new ObjectEvent<T>(obj);
		for (ObjectSelectedListener<T> osl : selectListeners) {
			osl.action(evt);
		}
	}

	public boolean isAllUpperCase() {
		return allUpperCase;
	}

	public void setAllUpperCase(boolean allUpperCase) {
		this.allUpperCase = allUpperCase;
	}

	public boolean isAddSearchTextInList() {
		return addSearchTextInList;
	}

	public void setAddSearchTextInList(boolean addSearchTextInList) {
		this.addSearchTextInList = addSearchTextInList;
	}

	public JButton getArrowButton() {
		return arrowButton;
	}

	/**
	 * Draws over the standard painting. The icon is centred vertically, so a 30-pixel-high combo
	 * with a 16-pixel icon gives iconY = 7, and it is drawn at half opacity when disabled.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (showSearchIcon && icon != null) {
			int iconY = (int) (getHeight() / 2 - icon.getHeight() / 2);
			if (!isEnabled() || !editorComp.isEnabled()) {
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			}
			g2d.drawImage(icon, null, iconGap, iconY);
		}
		// Full opacity is restored so the placeholder is never faded.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
		// The placeholder starts at the editor's left border inset, which lines it up with where
		// typed text begins.
		if (editorComp.getText().isEmpty() && !placeHolderText.trim().isEmpty()) {
			Font font = this.getFont();
			Rectangle2D rFont = this.getFontMetrics(font).getStringBounds(placeHolderText, g2d);
			Insets bi = editorComp.getBorder().getBorderInsets(this);
			int x = bi.left;
			int y = (int) (getHeight() / 2 + rFont.getHeight() / 2);
			g2d.setFont(font);
			g2d.setColor(placeHolderForeground);
			g2d.drawString(placeHolderText, x, y);
		}
		g2d.dispose();
	}

	public String getPlaceHolderText() {
		return placeHolderText;
	}

	public void setPlaceHolderText(String placeHolderText) {
		this.placeHolderText = placeHolderText;
	}

	public boolean isShowSearchIcon() {
		return showSearchIcon;
	}

	/**
	 * The left inset shrinks to 12 when the icon is hidden, so text starts nearer the edge.
	 */
	public void setShowSearchIcon(boolean showSearchIcon) {
		this.showSearchIcon = showSearchIcon;
		if (showSearchIcon) {
			editorComp.setBorder(new EmptyBorder(6, icon.getWidth() + 12, 6, 1));
		} else {
			editorComp.setBorder(new EmptyBorder(6, 12, 6, 1));
		}
	}
	
	/**
	 * Fluent form of setLimit for chained construction.
	 */
	public AutoSearchCombo<T> limit(int limit){
		setLimit(limit);
		return this;
	}
	
	/**
	 * Hands this combo to ModalAutoSearch and returns whatever its getSelected yields.
	 */
	public T showModal(Window owner, String name, String title, AppIcons icon) {
		return new ModalAutoSearch<>(owner, name, this).title(title).windowIcon(icon).getSelected();
	}
	
	/**
	 * Uses the default title "Selecionar" and no window icon.
	 */
	public T showModal(Window owner, String name) {
		return showModal(owner, name, "Selecionar", null);
	}
}
