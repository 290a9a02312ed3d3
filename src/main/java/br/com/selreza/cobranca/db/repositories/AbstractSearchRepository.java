/*
 * Runs paged, counted searches for one entity type, either from a free-text string that the
 * subclass turns into a WHERE clause or from a list of filter items joined with AND/OR and
 * parentheses over the subclass's FROM. Both paths meet in buildResult, which counts every
 * matching row from the SQL of the WHERE clause and then adds ordering, limit and offset to fetch
 * one page. Subclasses may register extra aliases per QueryBuilder while building the FROM. The
 * clause builder reads these to pick the alias for each filter and drops them once the WHERE is
 * built, so buildFrom must run before buildWhere on the same builder.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.utils.RepositoryUtils;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.exceptions.AliasException;
import br.com.selreza.cobranca.exceptions.SearchException;
import br.com.selreza.cobranca.utils.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.mentabean.BeanException;
import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.CanLimit;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.jdbc.QueryBuilder.Order;
import org.mentabean.jdbc.QueryBuilder.Ordering;
import org.mentabean.jdbc.QueryBuilder.Where;
import org.mentabean.sql.Condition;
import org.mentabean.sql.conditions.Equals;
import org.mentabean.sql.param.Param;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamValue;
import org.mentabean.util.PropertiesProxy;

public abstract class AbstractSearchRepository<T extends BasicEntity> extends BasicRepository<T> {

	/**
	 * Used only to log a failed count query, which is then reported as zero rows.
	 */
	private static final Logger LOGGER = Logger.getLogger(AbstractSearchRepository.class);

	/**
	 * Aliases registered per QueryBuilder, shared by every search on this repository instance.
	 * Entries are matched by builder identity so concurrent searches don't see each other's, and
	 * access is synchronized on the list itself.
	 */
	private List<MappedAlias> mappedAliases = new ArrayList<>();

	protected abstract From buildFrom(QueryBuilder builder);
	protected abstract EndClauseWhere buildWhere(QueryBuilder builder, String search);

	public SearchResult<T> searchByString(String search, int limit, int offset, List<OrderBy<?>> orders) {
		QueryBuilder builder = getSession().buildQuery();
		EndClauseWhere endClause = buildWhere(builder, search);
		return buildResult(endClause, builder, limit, offset, orders);
	}

	/**
	 * Filter items go through the subclass's FROM, so aliases it registered there apply to them.
	 */
	public SearchResult<T> searchByClauses(List<ItemFiltro> clauses, int limit, int offset, List<OrderBy<?>> orders) {
		try {
			QueryBuilder builder = getSession().buildQuery();
			From from = buildFrom(builder);
			EndClauseWhere endClause = buildWhere(clauses, from, builder);
			return buildResult(endClause, builder, limit, offset, orders);
		} catch (BeanException e) {
			// A parenthesis mismatch in the filters is turned into a SearchException with a
			// message for the user; any other BeanException is rethrown unchanged.
			if (e.getMessage().contains("Invalid parenthesis"))
				throw new SearchException("Os filtros informados não estão corretos! \nVerifique os parênteses adicionados.", e);
			throw e;
		}
	}

	private SearchResult<T> buildResult(EndClauseWhere endClause, QueryBuilder builder, int limit, int offset, List<OrderBy<?>> orders) {
		// The count uses the SQL of the WHERE clause alone, before ordering, limit and offset are
		// added, so totalRecords is the size of the whole result and not of the page.
		String sql = endClause.prepare().toString();
		int totalRecords = executeCount(sql);
		List<T> pageList = finalizeQuery(builder, endClause, orders, limit, offset);
		return new SearchResult<>(limit, offset, totalRecords, pageList);
	}

	public EndClauseWhere buildWhere(List<ItemFiltro> clauses, From from, QueryBuilder builder) {
		if (clauses == null) clauses = Collections.emptyList();

		Where where = from.where();
		EndClauseWhere endClause = null;
		// Each filter after the first is joined to the clause before it with AND or OR, as that
		// later filter says. For example, filters A (one open parenthesis) and B (OR, one close
		// parenthesis) give "( A OR B )".
		for (ItemFiltro clauseWhere : clauses) {
			if (endClause != null) {
				where = clauseWhere.isAndClause() ? endClause.and() : endClause.or();
			}

			for (int i = 0; i < clauseWhere.getOpenPars(); i++) {
				where = where.openPar();
			}

			endClause = buildEndClauseWhere(clauseWhere, builder, where);

			for (int i = 0; i < clauseWhere.getClosePars(); i++) {
				endClause = endClause.closePar();
			}
		}
		// Covers a null or empty filter list, where the loop never sets endClause.
		if (endClause == null) {
			// no filters: always-true clause (1 = 1)
			endClause = where.clause(new ParamValue(1)).condition(new Equals(1));
		}
		// Registrations for this builder are only needed while clauses are resolved, and they must
		// be dropped so the shared list doesn't grow with every search.
		removeMappedAliases(builder);
		return endClause;
	}

	protected EndClauseWhere buildEndClauseWhere(ItemFiltro clauseWhere, QueryBuilder builder, Where where) {
		Alias<?> alias = getAlias(builder, clauseWhere);
		Condition condition = clauseWhere.createCondition();
		Object clauseObj = clauseWhere.createClauseParam(alias);
		// The clause is requested only when the filter has a value or is forced to compare with
		// null, and clauseIf receives that flag.
		boolean clauseIf = clauseWhere.getValue() != null || clauseWhere.isForceNull();

		return where.clauseIf(clauseIf, clauseObj).condition(condition);
	}

	/**
	 * A registered alias wins when the filter's root property starts with the registered property.
	 * Otherwise the builder's aliases for the class, minus the registered ones, must come down to
	 * exactly one. In ColaboradorRepository, a Colaborador filter finds aliases col and sup, sup
	 * is registered and removed, and col is used.
	 */
	private Alias<?> getAlias(QueryBuilder builder, ItemFiltro clauseWhere) {
		Class<?> aliasClazz = clauseWhere.getEntity().getEntityClazz();

		List<MappedAlias> mappeds = getMappedAliases(builder, aliasClazz);
		for (MappedAlias mapped : mappeds) {
			String ori = clauseWhere.getRootProperty();
			if (ori != null && ori.startsWith(mapped.property)) {
				return mapped.alias;
			}
		}

		List<Alias<?>> aliases = RepositoryUtils.getAliasesFor(builder, aliasClazz);
		aliases.removeAll(mappeds.stream().map(m -> m.alias).collect(Collectors.toList()));

		if (aliases.size() == 1) {
			return aliases.get(0);
		} else if (aliases.size() > 1) {
			throw AliasException.multipleAlias(aliasClazz);
		} else {
			throw AliasException.notFound(aliasClazz);
		}
	}

	private int executeCount(String sql) {
		// Wraps the query as a subquery, e.g. "SELECT COUNT(1) FROM (SELECT ... WHERE ...) AS
		// QUERY". It returns 0 when no row comes back and also when any exception is caught and
		// logged.
		String sqlCount = "SELECT COUNT(1) FROM ("+sql+") AS QUERY";
		try (PreparedStatement ppst = getSession().getConnection().prepareStatement(sqlCount)) {
			try (ResultSet rs = ppst.executeQuery()) {
				if (rs.next()) {
					return rs.getInt(1);
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error in sql count! " + e.getMessage(), e);
		}
		return 0;
	}

	protected List<T> finalizeQuery(QueryBuilder builder, EndClauseWhere endClause, List<OrderBy<?>> orders, int limit, int offset) {
		CanLimit canLimit = buildOrder(builder, endClause, orders);
		return canLimit.limit(limit).offset(offset).executeQuery();
	}

	/**
	 * With no orders the WHERE clause is returned unordered. Otherwise the first order opens the
	 * ORDER BY and each later one is appended in list order.
	 */
	private CanLimit buildOrder(QueryBuilder builder, EndClauseWhere endClause, List<OrderBy<?>> orders) {
		if (orders == null || orders.isEmpty()) {
			return endClause;
		}

		Ordering ordering = initOrdering(builder, endClause.orderBy(), orders.get(0));
		for (int i = 1; i < orders.size(); i++) {
			OrderBy<?> o = orders.get(i);
			if (o.isAsc()) {
				ordering = ordering.asc(getOrderParam(builder, o));
			} else {
				ordering = ordering.desc(getOrderParam(builder, o));
			}
		}
		return ordering;
	}

	private Ordering initOrdering(QueryBuilder builder, Order order, OrderBy<?> o) {
		if (o.isAsc()) {
			return order.asc(getOrderParam(builder, o));
		} else {
			return order.desc(getOrderParam(builder, o));
		}
	}

	/**
	 * The loop returns on its first pass, so only the first alias found for the bean class is
	 * used. That class needs at least one alias in the builder.
	 */
	private Param getOrderParam(QueryBuilder builder, OrderBy o) {
		List<Alias<?>> aliases = RepositoryUtils.getAliasesFor(builder, o.getBeanClass());
		for (Alias<?> alias : aliases) {
			return new ParamField(alias, o.orderBy(alias.pxy()));
		}
		throw AliasException.notFound(o.getBeanClass());
	}

	private List<MappedAlias> getMappedAliases(QueryBuilder builder, Class<?> aliasClazz) {
		synchronized (mappedAliases) {
			List<MappedAlias> aliases = new ArrayList<>();
			for (MappedAlias ma : mappedAliases) {
				// isAssignableFrom accepts the proxy's runtime class when it is the requested
				// class or a subclass of it.
				if (ma.builder == builder && aliasClazz.isAssignableFrom(ma.alias.pxy().getClass())) {
					aliases.add(ma);
				}
			}
			return aliases;
		}
	}

	/**
	 * The search's digits between wildcards, e.g. "123.456" gives "%123456%", to match a CPF or
	 * CNPJ stripped of its punctuation; empty when the search has no digit.
	 */
	protected static String digitsSearch(String search) {
		String digits = StringUtils.onlyDigits(search);
		return digits.isEmpty() ? "" : "%" + digits + "%";
	}

	/**
	 * The property name comes from PropertiesProxy's record of the last proxy getter called, which
	 * is the one the caller evaluates as pxyValue. So that argument must be a fresh proxy getter
	 * call.
	 */
	protected void registryAliasProxy(QueryBuilder builder, Alias<?> alias, Object pxyValue) {
		String property = PropertiesProxy.getPropertyName();
		registryAliasProperty(builder, alias, property);
	}

	protected void registryAliasProperty(QueryBuilder builder, Alias<?> alias, String property) {
		synchronized (mappedAliases) {
			mappedAliases.add(new MappedAlias(property, builder, alias));
		}
	}

	private void removeMappedAliases(QueryBuilder builder) {
		synchronized (mappedAliases) {
			mappedAliases.removeIf(m -> m.builder == builder);
		}
	}

	/**
	 * Ties a property path on the root entity to the alias that serves it, within one
	 * QueryBuilder.
	 */
	private static class MappedAlias {
		private String property;
		private QueryBuilder builder;
		private Alias<?> alias;
		public MappedAlias(String property, QueryBuilder builder, Alias<?> alias) {
			this.property = property;
			this.builder = builder;
			this.alias = alias;
		}
	}

}
