/*
 * Holds one sort key: a bean class, an extractor that picks one property from that bean, and a
 * direction that is ascending unless asc(false) or the three-argument constructor changes it.
 * Repositories pass lists of these keys to searchByClauses. Static factories build keys for
 * Credor, Unidade, Colaborador and Time, or for any class through of.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.ValueExtractor;

public class OrderBy<T> {
	
	private ValueExtractor<T, Object> extractor;
	private Class<T> beanClass; 
	private boolean asc=true;
	
	public OrderBy(Class<T> beanClass, ValueExtractor<T, Object> extractor) {
		this.beanClass = beanClass;
		this.extractor = extractor;
	}
	public OrderBy(Class<T> beanClass, ValueExtractor<T, Object> extractor, boolean asc) {
		this.beanClass = beanClass;
		this.extractor = extractor;
		this.asc = asc;
	}

	/**
	 * Applies the extractor to the argument and returns the result. The lambdas used in this
	 * package each call one getter, such as pxy->pxy.getDataAcordo().
	 */
	public Object orderBy(T pxy) {
		return extractor.extractValue(pxy);
	}
	public Class<T> getBeanClass() {
		return beanClass;
	}
	/**
	 * Returns this, so a caller can chain it with asc.
	 */
	public OrderBy<T> beanClasss(Class<T> beanClass) {
		this.beanClass = beanClass;
		return this;
	}
	public boolean isAsc() {
		return asc;
	}
	public OrderBy<T> asc(boolean asc) {
		this.asc = asc;
		return this;
	}
	
	
	public static OrderBy<Credor> credor(ValueExtractor<Credor, Object> extractor) {
		return new OrderBy<>(Credor.class, extractor);
	}
	public static OrderBy<Unidade> unidade(ValueExtractor<Unidade, Object> extractor) {
		return new OrderBy<>(Unidade.class, extractor);
	}
	public static OrderBy<Colaborador> colaborador(ValueExtractor<Colaborador, Object> extractor) {
		return new OrderBy<>(Colaborador.class, extractor);
	}
	public static OrderBy<Time> time(ValueExtractor<Time, Object> extractor) {
		return new OrderBy<>(Time.class, extractor);
	}
	public static <T> OrderBy<T> of(Class<T> clazz, ValueExtractor<T, Object> extractor) {
		return new OrderBy<T>(clazz, extractor);
	}
}
