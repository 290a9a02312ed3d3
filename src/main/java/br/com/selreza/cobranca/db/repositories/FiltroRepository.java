/*
 * Persists saved search filters with their ordered clause items, and searches them by description.
 * Saving first resolves an existing filter with the same description, taking its id and deleting
 * its items. It then stamps the time, saves the filter and reinserts every item with its list
 * position. Loading reattaches the items in that position order.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;

import java.util.List;

import org.joda.time.DateTime;
import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.sql.conditions.Equals;
import org.mentabean.sql.functions.Coalesce;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamValue;

public class FiltroRepository extends AbstractSearchRepository<Filtro> {

	@Override
	public Filtro save(Filtro entity) {
		// A filter whose description already exists takes that record's id, so it is overwritten
		// rather than duplicated.
		merge(entity);

		entity.setDataHora(new DateTime());
		Filtro filtro = super.save(entity);
		int index = 0;
		for (ItemFiltro item : entity.getClauses()) {
			// Ids are cleared because merge deleted the previous rows; index keeps list order, so
			// three clauses get 0, 1 and 2.
			item.setId(null);
			item.setFilter(filtro);
			item.setIndex(index++);
			getSession().save(item);
		}

		return filtro;
	}

	@Override
	public Filtro loadUnique(Filtro obj) {
		Filtro ret = super.loadUnique(obj);
		if (ret == null)
			return ret;

		ret.setClauses(listItens(ret));

		return ret;
	}

	private void merge(Filtro entity) {
		Filtro proto = new Filtro(entity.getDescricao());
		List<Filtro> loadList = getSession().loadList(proto);

		if (!loadList.isEmpty()) {
			entity.setId(loadList.get(0).getId());
			deleteItens(loadList.get(0));
		} else if (entity.getId() != null && entity.getId() > 0) {
			deleteItens(entity);
		}
	}

	private void deleteItens(Filtro filtro) {
		this.getSession().deleteAll(new ItemFiltro(filtro));
	}

	@Override
	protected From buildFrom(QueryBuilder builder) {
		Alias<Filtro> f = builder.aliasTo(Filtro.class, "f");
		return builder.selectFrom(f);
	}

	@Override
	protected EndClauseWhere buildWhere(QueryBuilder builder, String search) {
		// Whitespace runs become wildcards, so "joao silva" becomes "%joao%silva%".
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		Alias<Filtro> f = builder.aliasTo(Filtro.class, "f");
		return builder.selectFrom(f).where().clause(new Unaccent(f, f.pxy().getDescricao()))
				.condition(new Ilike(new Unaccent(search)));
	}

	/**
	 * Returns filters of the given entity whose private flag is false or null, newest first;
	 * Coalesce turns a null flag into false before the comparison.
	 */
	public List<Filtro> search(String search, SearchEntity entity) {
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		QueryBuilder builder = this.getSession().buildQuery();
		Alias<Filtro> f = builder.aliasTo(Filtro.class, "f");
		return builder.selectFrom(f).where()
				.clause(f.pxy().getEntidade()).condition(new Equals(entity.name()))
				.and()
				.clause(new Unaccent(f, f.pxy().getDescricao())).condition(new Ilike(new Unaccent(search)))
				.and()
				.clause(new Coalesce().addParam(new ParamField(f, f.pxy().getPrivado()))
						.addParam(new ParamValue(Boolean.FALSE)))
				.condition(new Equals(false))
				.orderBy()
				.desc(f, f.pxy().getDataHora()).executeQuery();
	}

	public List<ItemFiltro> listItens(Filtro filtro) {
		QueryBuilder builder = this.getSession().buildQuery();
		Alias<ItemFiltro> i = builder.aliasTo(ItemFiltro.class, "i");
		return builder.selectFrom(i)
				.where()
				.clause(i.pxy().getFilter().getId())
				.condition(new Equals(filtro.getId()))
				.orderBy()
				.asc(i, i.pxy().getIndex())
				.executeQuery();
	}

}
