/*
 * A filter bar for one entity class that lets the user build, run, save and reload a list of
 * search clauses. Clause rows (PanelClause) are stacked in the center panel ahead of the add
 * button, which must stay last. Every addition or removal there reruns adjustBtnAdd, which
 * switches between the empty and populated looks. The search button and each clause's input
 * forward to the listener given to addActionListener. Saving and loading call the repository
 * through TransactionalSwingWorker and restore the button state in done. getClauses collects the
 * rows, removes incomplete ones and records the result as lastFilters.
 */
package br.com.selreza.cobranca.xview.search.clause;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.FiltroRepository;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.xview.components.PopupMenuSearchBuilder;
import br.com.selreza.cobranca.xview.components.PositionMode;
import br.com.selreza.cobranca.xview.components.Switch;
import br.com.selreza.cobranca.xview.components.autosearch.SearchOperation;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.toaster.Toaster;
import br.com.selreza.cobranca.xview.listeners.BorderPaintedOnMouseOverListener;
import br.com.selreza.cobranca.xview.listeners.KeyEventConsumer;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.borders.ParcialBorder;
import br.com.selreza.weblaf.components.FlowLayoutVertical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelBuildClauses extends JPanel{
	private JButton btnAdd;
	private JButton btnClear;
	private JButton btnSearch;
	private JButton btnSave;
	private JButton btnLoad;
	private JPanel pCenter;
	private JPanel pRight;
	private JPanel pLeft;
	private Class<?> clazz;
	/**
	 * Result of the latest getClauses call; it is null before the first call and after clear.
	 */
	private List<ItemFiltro> lastFilters;
	/**
	 * Each input field registers this listener when it is created, so it must be set before
	 * clauses are added.
	 */
	private ActionListener searchListener;
	/**
	 * Name of the filter last saved or loaded. It prefills the save dialog and marks which load is
	 * still current.
	 */
	private String lastFilterName;
	private PositionMode defaultPopupPosition = PositionMode.BOTTOM;
	
	public PanelBuildClauses(Class<?> clazz) {
		this.clazz = clazz;
		btnAdd = AppComps.btnIcon("Adicionar", AppIcons.ADD_GRAY_SMALL, e -> addFilter(true));
		btnAdd.setBorderPainted(false);
		btnAdd.addMouseListener(new BorderPaintedOnMouseOverListener());
		btnAdd.setForeground(AppColors.DARK_TEXT_COLOR);
		// Has no action here; search listeners arrive through addActionListener.
		btnSearch = AppComps.btnIcon("Aplicar filtro", AppIcons.SEARCH_SMALL, null);
		btnSearch.setBorderPainted(false);
		btnSearch.addMouseListener(new BorderPaintedOnMouseOverListener());
		btnSearch.setBorder(AppComps.searchBorder());
		btnSearch.setForeground(AppColors.DARK_TEXT_COLOR);
		btnClear = AppComps.btnIcon("Limpar filtros", AppIcons.CLEAR_GRAY_SMALL, e -> clear());
		btnClear.setBorderPainted(false);
		btnClear.addMouseListener(new BorderPaintedOnMouseOverListener());
		btnSave = AppComps.btnIcon("Salvar filtro", AppIcons.SAVE_GRAY_SMALL, e -> save());
		btnSave.setBorderPainted(false);
		btnSave.addMouseListener(new BorderPaintedOnMouseOverListener());
		
		btnLoad = AppComps.btnIcon("Carregar filtro", AppIcons.HISTORY_GRAY_SMALL, e -> load());
		btnLoad.setBorderPainted(false);
		btnLoad.addMouseListener(new BorderPaintedOnMouseOverListener());
		
		pCenter = new JPanel(new FlowLayoutVertical(0, 2,2));
		// Keeps the button labels in step with the row count, including the removals and re-add
		// that clear performs.
		pCenter.addContainerListener(new ContainerAdapter() {
			@Override
			public void componentRemoved(ContainerEvent e) {adjustBtnAdd();}
			@Override
			public void componentAdded(ContainerEvent e) {adjustBtnAdd();}
		});
		pCenter.add(btnAdd);
		// hideMode 3 makes hidden buttons take no space, which setReadOnly relies on.
		pRight = new JPanel(new MigLayout(new LC().insetsAll("1").gridGapX("1").alignY("top").hideMode(3)));
		
		pRight.add(btnClear, new CC().minHeight("25").minWidth("25"));
		pRight.add(btnSave, new CC().minHeight("25").minWidth("25"));
		pRight.add(btnLoad, new CC().minHeight("25").minWidth("25"));
		
		pLeft = new JPanel(new MigLayout(new LC().insets("0", "0", "0", "1").fillY()));
		pLeft.add(btnSearch, new CC().minHeight("25").minWidth("25").alignY("top"));
		pLeft.setBorder(new ParcialBorder().right().color(AppColors.BORDER_COLOR));
		setLayout( new BorderLayout());
		add(pLeft, BorderLayout.WEST);
		add(pCenter);
		add(pRight, BorderLayout.EAST);
		setBorder(new LineBorder(AppColors.BORDER_COLOR));

	}
	
	/**
	 * When rows are present, the add button shrinks to an icon with a tooltip and the search
	 * button switches to a labelled done icon. A count of 1 restores the wide add label and the
	 * bare search icon.
	 */
	protected void adjustBtnAdd() {
		//caso so tenha um componente, significa que nao tem nada selecionado
		if(pCenter.getComponentCount() == 1) {
			btnAdd.setText("Adicionar filtro ");
			btnAdd.setToolTipText(null);
			btnAdd.setPreferredSize(new Dimension(120, 24));
			btnSearch.setText("");
			btnSearch.setIcon(AppIcons.SEARCH_SMALL.icon());
		}
		else {
			btnAdd.setToolTipText("Adicionar filtro");
			btnAdd.setText("");
			btnAdd.setPreferredSize(new Dimension(24, 24));
			btnSearch.setText("Aplicar ");
			btnSearch.setIcon(AppIcons.DONE_GRAY_SMALL.icon());
		}
		pCenter.revalidate();
	}
	
	public PanelClause addFilter(boolean openPopup) {
		// With row R1 and btnAdd present, compCount is 2, so the new row gets the and/or selector
		// and goes to index 1, just before btnAdd. The first row sees a compCount of 1 and gets no
		// and/or selector.
		int compCount = pCenter.getComponentCount();
		PanelClause p = new PanelClause(clazz);
		p.setAndOrVisible(compCount > 1);
		p.setPopupPosition(defaultPopupPosition);
		pCenter.add( p, compCount - 1);
		
		// Runs once for each chosen property with its input component. Enter in a text field or
		// spinner, a combo selection and a switch toggle all start a search. The spinner cast
		// requires its editor to be a JSpinner.DefaultEditor.
		p.setFieldPropertyListener((prop, comp) ->{
			if(comp instanceof JTextField) {
				((JTextField)comp).addActionListener(searchListener);
			}
			else if(comp instanceof JSpinner) {
				((JSpinner.DefaultEditor)((JSpinner)comp).getEditor()).getTextField().addKeyListener(new KeyEventConsumer().pressed(evt -> {
					if(KeyEvent.VK_ENTER == evt.getKeyCode())  btnSearch.doClick();
				}));
			}
			else if(comp instanceof JComboBox) {
				((JComboBox<?>)comp).addActionListener(searchListener);
			}
			else if(comp instanceof Switch ) {
				((Switch)comp).addSwitchListener(evt -> btnSearch.doClick());
			}
		});
		
		// Only user-added rows open the property chooser right away; setItens passes false.
		if(openPopup)
			p.openPopup();
		return p;
	}
	
	
	public void save() {
		Window owner = SwingUtilities.getWindowAncestor(this);
		// A null result means the dialog closed without saving.
		String descricao = new ModalSaveFilter(owner, btnSave).withValue(lastFilterName).getDescricao();
		if (descricao == null) return;
		
		Filtro filtro = new Filtro(descricao);
		filtro.setEntidade(SearchEntity.fromClass(clazz));
		// getClauses also removes incomplete rows from the panel before the save.
		filtro.setClauses(getClauses());
		
		// The button stays disabled with a loading icon until done runs, so a second save cannot
		// start in the meantime.
		btnSave.setEnabled(false);
		btnSave.setIcon(AppIcons.LOADING_SMALL.icon());
		new TransactionalSwingWorker<Filtro, Void>() {
			@Override
			protected Filtro runInBackground() throws Exception {
				FiltroRepository rep = new FiltroRepository();
				return rep.save(filtro);
			}
			@Override
			protected void done() {
				try {
					// get rethrows any failure from the background save, which then shows in the
					// error modal.
					Filtro saved = get();
					lastFilterName = saved.getDescricao();
					new Toaster(owner).timeInMillis(2000).showSuccess("Filtro salvo com sucesso!");
				} catch (Exception e) {
					new ConfirmModal(owner, "Não foi possível salvar o filtro!").errorDetails(e).showModal();
				} finally {
					btnSave.setEnabled(true);
					btnSave.setIcon(AppIcons.SAVE_GRAY_SMALL.icon());
				}
			}
		}.execute();
	}
	
	public void load() {
		Window owner = SwingUtilities.getWindowAncestor(this);
		
		// Lists the saved filters for this entity that match the text; the limit argument is not
		// passed on.
		SearchOperation<Filtro> searchOp = new SearchOperation<Filtro>() {
			@Override
			public List<Filtro> list(String search, int limit) {
				FiltroRepository rep = new FiltroRepository();
				return rep.search(search, SearchEntity.fromClass(clazz));
			}
			@Override
			public Class<Filtro> getBeanClass() {
				return Filtro.class;
			}
		};
		
		// doSearch runs an initial search, so saved filters are listed as soon as the popup opens.
		// Removing an entry calls delete, and choosing one calls loadFilter.
		new PopupMenuSearchBuilder<Filtro>()
			.owner(owner)
			.component(btnLoad)
			.positionMode(PositionMode.BOTTOM_RIGHT)
			.action(this::loadFilter)
			.removeAction(this::delete)
			.searchOp(searchOp)
			.formatter(f -> f.getDescricao())
			.show().doSearch();
	}
	
	/**
	 * Passes the repository's Boolean result back to the popup's remove action.
	 */
	private Boolean delete(Filtro filtro) {
		FiltroRepository rep = new FiltroRepository();
		return rep.delete(filtro);
	}
	
	private void loadFilter(Filtro filtro) {
		// Clears the rows first and then records this filter's name, which done compares against
		// to discard stale results.
		clear();
		lastFilterName = filtro.getDescricao();
		Window owner = SwingUtilities.getWindowAncestor(this);
		
		btnLoad.setEnabled(false);
		btnLoad.setIcon(AppIcons.LOADING_SMALL.icon());
		
		new TransactionalSwingWorker<List<ItemFiltro>, Void>() {
			@Override
			protected List<ItemFiltro> runInBackground() throws Exception {
				FiltroRepository rep = new FiltroRepository();
				return rep.listItens(filtro);
			}
			
			@Override
			protected void done() {
				//caso usuario selecionou outro filtro enquanto eu estava carregando
				try {
					// A clear during loading also resets the name to null, so the result is
					// dropped in that case too.
					if(!filtro.getDescricao().equals(lastFilterName))return;
					
					List<ItemFiltro> itens = get();
					setItens(itens);
					
					// Runs the search with the loaded clauses, as if the user had pressed the
					// button.
					btnSearch.doClick();
				} catch (Exception e) {
					new ConfirmModal(owner, "Não foi possível carregar o filtro!").errorDetails(e).showModal();
				} finally {
					btnLoad.setEnabled(true);
					btnLoad.setIcon(AppIcons.HISTORY_GRAY_SMALL.icon());
				}
			}
		}.execute();
	}
	
	public void setItens(List<ItemFiltro> itens) {
		for (ItemFiltro itemFiltro : itens) {
			// Rows are added without popups, in list order, each one after the previous.
			PanelClause p = addFilter(false);
			p.setClause(itemFiltro);
		}
	}
	
	public void clear() {
		// removeAll fires componentRemoved events, and re-adding btnAdd restores the empty look
		// through adjustBtnAdd.
		pCenter.removeAll();
		pCenter.add(btnAdd);
		lastFilters = null;
		lastFilterName = null;
	}
	
	public void addActionListener(ActionListener action) {
		// Fields keep only the latest listener, while btnSearch accumulates every listener passed
		// here.
		this.searchListener = action;
		btnSearch.addActionListener(action);
	}
	
	public List<ItemFiltro> getClauses(){
		List<ItemFiltro> clauses = new ArrayList<>();
		// The loop walks the copy returned by getComponents, so removing a row mid-loop does not
		// skip any others.
		for (Component comp : pCenter.getComponents()) {
			if(!(comp instanceof PanelClause)) continue;
			
			ItemFiltro clause = ((PanelClause)comp).getClause();
			// A null clause marks an unfinished row. Calling remove() on it means reading the
			// clauses can change the panel.
			if(clause == null ) 
				((PanelClause)comp).remove();
			else 
				clauses.add(clause);
		}
		this.lastFilters = clauses;
		return clauses;
	}
	
	public List<ItemFiltro> getLastFilters() {
		return lastFilters;
	}
	
	public JPanel getPanelLeft() {
		return pLeft;
	}
	
	public void setReadOnly(boolean b) {
		// Hides the search button and the save and load buttons, while clear and the clause rows
		// stay visible.
		pLeft.setVisible(!b);
		btnSave.setVisible(!b);
		btnLoad.setVisible(!b);
	}
	
	/**
	 * Applies only to rows added after this call.
	 */
	public void setDefaultPopupPosition(PositionMode positionMode) {
		this.defaultPopupPosition = positionMode;
	}
}
