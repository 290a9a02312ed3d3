package br.com.selreza.cobranca.xview.components.ordering;

import br.com.selreza.cobranca.db.repositories.OrderBy;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.ValueExtractor;

/**
 * One sort option of a list view: the label shown to the user, its place in the order and its
 * direction, plus the bean class and extractor the search sorts by. The grid and the headers change
 * it in place; getOrderBy hands the search a separate OrderBy with the direction of that moment.
 */
public class OrderConfig<T> {

	private Class<T> beanClass;
	private String description;
	private ValueExtractor<T, Object> extractor;
	/**
	 * Null until setOrder is called.
	 */
	private Integer order;
	/**
	 * Ascending unless set otherwise, as in OrderBy.
	 */
	private boolean asc = true;

	public OrderConfig(Class<T> beanClass, String description, ValueExtractor<T, Object> extractor) {
		this.beanClass = beanClass;
		this.description = description;
		this.extractor = extractor;
	}

	/**
	 * A new OrderBy on each call, so a search already running keeps the direction it started
	 * with.
	 */
	public OrderBy<T> getOrderBy() {
		// Bean class and extractor are shared between calls; only asc is read at the moment of the
		// call.
		return new OrderBy<T>(beanClass, extractor, asc);
	}

	public String getDescription() {
		return description;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public boolean isAsc() {
		return asc;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

}
