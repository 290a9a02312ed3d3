/*
 * Repository for export records, each tied to an export model. Search and listing share a left
 * join from record to model, and loading a single record also fills in its model. Search matches
 * the model's descricao or entidade, with accents removed, against a wildcard pattern.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;
import br.com.selreza.cobranca.entities.exportlayout.RegistroExportacao;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;

public class RegistroExportacaoRepository extends AbstractSearchRepository<RegistroExportacao>{

	@Override
	public RegistroExportacao loadUnique(final RegistroExportacao obj) {
		final RegistroExportacao loaded = super.loadUnique(obj);
		// The session fills the model reference in place, so callers get the record with its model
		// loaded.
		getSession().load(loaded.getModelo());
		return loaded;
	}

	@Override
	protected EndClauseWhere buildWhere(final QueryBuilder builder, String search) {
		// Whitespace runs become % and the term is wrapped in %; for example, 'nota fiscal'
		// becomes '%nota%fiscal%'.
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		final Alias<RegistroExportacao> aReg = builder.aliasTo(RegistroExportacao.class, "r");
		final Alias<ModeloExportacao> aMod = builder.aliasTo(ModeloExportacao.class, "m");

		// The left join keeps records with no model, though such rows cannot match either of the
		// two model clauses.
		return builder.select(aReg, aMod)
			.from(aReg)
			.leftJoin(aMod).on(aMod.pxy().getId()).eq(aReg.pxy().getModelo().getId()).eqProperty(aReg.pxy().getModelo())
			.where()
				.clause(new Unaccent(aMod, aMod.pxy().getDescricao())).condition(new Ilike(new Unaccent(search))).or()
				.clause(new Unaccent(aMod, aMod.pxy().getEntidade())).condition(new Ilike(new Unaccent(search)));
	}

	@Override
	protected From buildFrom(final QueryBuilder builder) {
		final Alias<RegistroExportacao> aReg = builder.aliasTo(RegistroExportacao.class, "r");
		final Alias<ModeloExportacao> aMod = builder.aliasTo(ModeloExportacao.class, "m");

		return builder.select(aReg, aMod)
			.from(aReg)
			.leftJoin(aMod).on(aMod.pxy().getId()).eq(aReg.pxy().getModelo().getId()).eqProperty(aReg.pxy().getModelo());
	}

}
