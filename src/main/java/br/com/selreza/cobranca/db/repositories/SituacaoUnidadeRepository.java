/*
 * Searches unit situations by descricao, passing both column and term through Unaccent.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.SituacaoUnidade;

import java.util.List;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;

public class SituacaoUnidadeRepository extends BasicRepository<SituacaoUnidade>{

	/**
	 * Spaces become wildcards, as in the other repositories; results are sorted by descricao
	 * ascending and capped at limit rows.
	 */
	public List<SituacaoUnidade> searchByString(String search, final int limit) {
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		final QueryBuilder builder = getSession().buildQuery();
		final Alias<SituacaoUnidade> stAlias = builder.aliasTo(SituacaoUnidade.class, "st");
		return builder.selectFrom(stAlias)
				.where()
				.clause(new Unaccent(stAlias, stAlias.pxy().getDescricao())).condition(new Ilike(new Unaccent(search)))
				.orderBy().asc(stAlias, stAlias.pxy().getDescricao())
				.limit(limit).executeQuery();
	}

}
