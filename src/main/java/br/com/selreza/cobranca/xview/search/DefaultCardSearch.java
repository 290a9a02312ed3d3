/*
 * Runs paged entity searches and shows them in a grid, with a filter panel above, a grid or
 * loading card in the center and a south area for caller buttons. Each search creates a repository
 * by reflection and queries it in a TransactionalSwingWorker, 50 rows at a time. Ver mais appends
 * the next page, and refresh repeats the last applied clauses from offset 0. A result is applied
 * only if its clauses still match the filter panel's last filters; only then are offSet,
 * lastSearch and the finished listeners updated. totalRecords is adjusted on local inserts and
 * removals, and updateDataSize turns it and the grid size into the count label.
 */
package br.com.selreza.cobranca.xview.search;

import br.com.selreza.cobranca.db.TransactionalSwingWorker;
import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.db.repositories.SearchResult;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.mappers.OrderFieldsMapper;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.components.CardPanel;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.grid.GridSelectListener;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.cobranca.xview.search.clause.PanelBuildClauses;
import br.com.selreza.cobranca.xview.search.clause.PanelClause;
import br.com.selreza.weblaf.utils.LB;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class DefaultCardSearch<T extends BasicEntity> extends CardPanel {

	/**
	 * Page size for every query, and also the step Ver mais adds to offSet.
	 */
	private static final int DEFAULT_LIMIT = 50;
	private Class<? extends AbstractSearchRepository<T>> repositoryClass;
	private Class<T> clazz;
	private PanelBuildClauses panelFilters;
	protected GridSearch<T> grid;
	protected JLabel labelRowsCount = AppComps.createLabelRowsCount();
	/**
	 * Total matching rows from the last applied search, adjusted by insertValue and removeValues.
	 */
	private int totalRecords;
	private LB lbViewMore;
	private LB lbNoResults;
	/**
	 * Offset of the last applied page; it and lastSearch change only when a result is actually
	 * shown.
	 */
	private int offSet;
	private List<ItemFiltro> lastSearch;
	private JButton btnRefresh;
	private JPanel pSouth;
	private JPanel pCenter;
	private CardLayout card;
	private JPanel pLoading;
	private LB lbLoading;

	@SuppressWarnings("LeakingThisInConstructor")
	public DefaultCardSearch(String title, Class<? extends AbstractSearchRepository<T>> repositoryClass, Class<T> clazz, GridSearch<T> grid) {
		super(title);
		this.clazz = clazz;
		this.repositoryClass = repositoryClass;
		this.grid = grid;
		// Gives the grid a back-reference to this card before the rest is built.
		grid.setCardSearch(this);
		this.btnRefresh = AppComps.createBtnRefresh((e) -> reloadLastSearch());
		this.panelFilters = new PanelBuildClauses(clazz);
		// Filter actions start a new search from offset 0 instead of appending.
		this.panelFilters.addActionListener((e) -> newSearch());
		this.lbViewMore = createLbViewMore();
		this.lbNoResults = createLbNoResults();
		// Rebuilds the title bar so the row count sits beside the title in one split cell, with
		// refresh pushed to the right.
		getTitlePanel().removeAll();
		getTitlePanel().add(lbTitle, new CC().split(2));
		getTitlePanel().add(labelRowsCount, new CC().gapLeft("5"));
		getTitlePanel().add(btnRefresh, new CC().alignX("right"));
		JPanel pFilters = new JPanel(new MigLayout(new LC().fill().insets("0", "0", "15", "0")));
		pFilters.add(panelFilters, new CC().minWidth("300").grow());
		pSouth = new JPanel(new MigLayout(new LC().fill()));
		pLoading = new JPanel(new GridBagLayout());
		pLoading.add(lbLoading = new LB().icon(AppIcons.LOADING_FORM.icon()));
		card = new CardLayout(0, 0);
		pCenter = new JPanel(card);
		// GRID and LOAD are the card names loading() switches between.
		pCenter.add(AppComps.createGridScroll(grid), "GRID");
		pCenter.add(pLoading, "LOAD");
		loading(false);
		setLayout(new BorderLayout(0, 0));
		add(pFilters, BorderLayout.NORTH);
		add(pCenter, BorderLayout.CENTER);
		add(pSouth, BorderLayout.SOUTH);
	}

	public PanelClause addFilter() {
		return panelFilters.addFilter(false);
	}
	
	/**
	 * Resets the icon each time, because loadDone may have left the completed icon on the loading
	 * panel.
	 */
	public void loading(boolean loading){
		lbLoading.setIcon(AppIcons.LOADING_FORM.icon());
		card.show(pCenter, loading ? "LOAD" : "GRID");
	}
	
	private void loadDone(){
		lbLoading.setIcon(AppIcons.LOADING_DONE_FORM.icon());
	}

	public void addSouth(Component comp, CC cc, int index) {
		pSouth.add(comp, cc, index);
	}

	public void addSouth(Component comp, CC cc) {
		pSouth.add(comp, cc);
	}

	public JPanel getPanelSouth() {
		return pSouth;
	}

	@Override
	public void requestFocus() {
		panelFilters.requestFocus();
	}

	private LB createLbViewMore() {
		return new LB("Ver mais").font(Font.BOLD).cursor(Cursor.HAND_CURSOR).fg(AppColors.LINK_COLOR).mouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Requests the page after the last applied one with the same clauses and appends
				// it. Example: after the first page offSet is 0, so this asks for rows 50 to 99,
				// and once shown offSet becomes 50.
				search(lastSearch, offSet + DEFAULT_LIMIT, true);
			}
		});
	}

	private LB createLbNoResults() {
		return new LB().
				fg(AppColors.DARK_TEXT_COLOR).
				icon(AppIcons.SEARCH_BIG.icon()).
				html("<p style=\"font-size:18px;\"><b>Sua pesquisa não trouxe resultados.</b></p><p>&nbsp; Verifique se os filtros e os termos utilizados estão corretos.</p>");
	}

	/**
	 * Clears the filters and searches with a new empty list, replacing the grid contents.
	 */
	public void clearAndSearch() {
		panelFilters.clear();
		search(new ArrayList<>(), 0, false);
	}

	public void clearFilters() {
		panelFilters.clear();
	}

	public void newSearch() {
		search(panelFilters.getClauses(), 0, false);
	}

	public List<ItemFiltro> getFilterClauses() {
		return panelFilters.getClauses();
	}

	/**
	 * Instantiates the repository class through its no-arg constructor on each call, so each
	 * search and delete gets its own instance; failures are rethrown unchecked.
	 */
	public AbstractSearchRepository<T> createRepository() {
		try {
			return repositoryClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Error while create repository! " + e.getMessage(), e);
		}
	}
	/**
	 * Listeners hear when a search starts and when a result has been applied; a dropped or failed
	 * search sends no finished event.
	 */
	private final List<CardSearchListener> cardSearchListeners = new ArrayList<>();
	

	public void addCardSearchListener(CardSearchListener l){
		cardSearchListeners.add(l);
	}
	
	private void dispatchSearchStart(List<ItemFiltro> clauses, int offSet, boolean appendData){
		for(CardSearchListener cl : cardSearchListeners){
			cl.searchStarted(clauses, offSet, appendData);
		}
	}
	
	private void dispatchSearchFinished(List<ItemFiltro> clauses, int offSet, boolean appendData){
		for(CardSearchListener cl : cardSearchListeners){
			cl.searchFinished(clauses, offSet, appendData);
		}
	}
	
	
	/**
	 * Removes the Ver mais and no-results labels first so they are not left between rows, and
	 * clears the selection only when the grid will be replaced. The ordering is read and
	 * searchStarted dispatched on the calling thread, before the worker runs.
	 */
	public void search(List<ItemFiltro> clauses, int offSet, boolean appendData) {
		grid.remove(lbViewMore);
		grid.remove(lbNoResults);
		if (!appendData && grid.isSelectable()) {
			grid.selectedAll(false);
		}
		List<OrderBy<?>> ordering = OrderFieldsMapper.getMappedFor(clazz).getOrders();
				
		loading(true);
		
		dispatchSearchStart(clauses, offSet, appendData);
		
		new TransactionalSwingWorker<SearchResult<T>, Void>() {
			@Override
			protected SearchResult<T> runInBackground() throws Exception {
				SearchResult<T> ret = createRepository().searchByClauses(clauses, DEFAULT_LIMIT, offSet, ordering);
				// With more than 10 rows, publish makes process show the done icon on the event
				// thread while this background thread waits 700 ms before done runs.
				if(ret.getPageList().size() > 10)
				{
					//Mostra o ícone de concluído por um instante antes de exibir a grade
					publish();
					Thread.sleep(700);
				}
				return ret;
			}
				
			@Override
			protected void process(List<Void> chunks) {
				loadDone();
			}

			@Override
			protected void done() {
				try {
					// A stale result is dropped before get(); the finally block still hides the
					// loading card, but offSet, lastSearch and the listeners are left unchanged.
					if(delaySearch(clauses))
						return;
					SearchResult<T> result = get();
					// Recorded only after the result is accepted, so Ver mais and refresh build on
					// what the grid shows.
					DefaultCardSearch.this.offSet = offSet;
					DefaultCardSearch.this.lastSearch = clauses;
					if (appendData) {
						grid.addAll(result.getPageList());
					} else {
						grid.setData(result.getPageList());
					}
					grid.updateHeaders();
					updateDataSize(result);
					dispatchSearchFinished(clauses, offSet, appendData);
				} catch (Exception e) {
					new ConfirmModal(getMainFrame(), "Não foi possível concluir a busca.").errorDetails(e).showModal();
				} finally{
					loading(false);
				}
			}
			
			// Compares by reference: the result is kept when clauses is the same list object as
			// panelFilters.getLastFilters(), or when there are no last filters and clauses is null
			// or empty. Example: with last filters set, a search given any other list returns true
			// and is dropped.
			private boolean delaySearch(List<ItemFiltro> clauses){
				List<ItemFiltro> last = panelFilters.getLastFilters();
				if(last == null && (clauses == null || clauses.isEmpty()))
					return false;
				if((last == null && !clauses.isEmpty()) || last != clauses)
					return true;
				return false;
			}
			
		}.execute();
	}

	protected void updateDataSize(SearchResult<T> result) {
		setTotalRecords(result.getTotalRecords());
		updateDataSize();
	}

	/**
	 * Example: 50 rows shown of 120 gives the label 50 de 120 and appends Ver mais; 120 of 120
	 * gives just 120. An empty grid also gets the no-results label.
	 */
	public void updateDataSize() {
		String msg = "";
		if (getGridSize() == getTotalRecords()) {
			msg = "   " + getTotalRecords() + "   ";
		} else {
			msg = "   " + getGridSize() + " de " + getTotalRecords() + "   ";
			grid.add(lbViewMore, new CC().spanX().
					gapTop("15").
					gapBottom("15").
					alignX("center"));
		}
		labelRowsCount.setText(msg);
		if (getGridSize() == 0) {
			grid.add(lbNoResults, new CC().spanX().gapTop("40%").alignX("center"));
		} else {
			grid.remove(lbNoResults);
		}
		repaint();
	}

	public JLabel getLabelRowsCount() {
		return labelRowsCount;
	}

	public void addSelectListener(GridSelectListener<T> listener) {
		grid.addSelectListener(listener);
	}

	private int getGridSize() {
		return grid.getDataSize();
	}

	public void updateValue(T obj) {
		grid.updateValue(obj);
	}

	public void removeValue(T obj) {
		// GridSearch.removeValue adjusts the total locally, without querying the repository again.
		grid.removeValue(obj);
	}

	/**
	 * Lowers the total by the number of objects passed; if that empties the grid, the last search
	 * is rerun from offset 0 to fill it again.
	 */
	public void removeValues(List<T> objs) {
		grid.removeValues(objs);
		setTotalRecords(totalRecords - objs.size());
		updateDataSize();
		if (getGridSize() == 0) {
			reloadLastSearch();
		}
	}

	/**
	 * Appends one row and raises the total by one, so a list that was fully loaded still shows no
	 * Ver mais link.
	 */
	public void insertValue(T obj) {
		grid.addAll(Arrays.asList(obj));
		setTotalRecords(totalRecords + 1);
		updateDataSize();
	}

	/**
	 * Uses List.contains, so membership follows T's equals.
	 */
	public boolean containsValue(T obj) {
		return grid.getData().contains(obj);
	}

	public MainFrame getMainFrame() {
		return MainFrame.getInstance();
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	/**
	 * Passes the stored lastSearch list object, which is null until a search has been applied;
	 * delaySearch then compares it against the filter panel's last filters.
	 */
	public void reloadLastSearch() {
		search(lastSearch, 0, false);
	}
	
	public interface CardSearchListener{

		void searchStarted(List<ItemFiltro> clauses, int offSet, boolean appendData);
		
		void searchFinished(List<ItemFiltro> clauses, int offSet, boolean appendData);
		
	}

}
