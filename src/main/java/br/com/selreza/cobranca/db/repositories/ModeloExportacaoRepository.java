/*
 * Stores export layouts as a three-level tree of model, cells and fields, each child holding a
 * link back to its parent. Saving writes the model and then, in turn, each cell and each of its
 * fields. Loading reads cells and fields by prototype, restores the parent links and sorts both
 * levels. Search matches descricao or entidade.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.exportlayout.CampoExportacao;
import br.com.selreza.cobranca.entities.exportlayout.CelulaExportacao;
import br.com.selreza.cobranca.entities.exportlayout.ModeloExportacao;

import java.util.Collections;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;

public class ModeloExportacaoRepository extends AbstractSearchRepository<ModeloExportacao> {
	
	@Override
	public ModeloExportacao save(ModeloExportacao entity) {
		// The model is saved first, so the cells saved next can refer to it through setModelo, and
		// each cell is saved before its own fields.
		ModeloExportacao modelo = super.save(entity);
		
		for (CelulaExportacao celula : modelo.getCelulas()) {
			celula.setModelo(modelo);
			getSession().save(celula);
			for (CampoExportacao campo : celula.getCampos()) {
				campo.setCelula(celula);
				getSession().save(campo);
			}
		}
		return modelo;
	}
	
	@Override
	public ModeloExportacao loadUnique(ModeloExportacao obj) {
		ModeloExportacao modelo = super.loadUnique(obj);
		if (modelo == null) return null;
		loadCelulas(modelo);
		return modelo;
	}

	private void loadCelulas(ModeloExportacao modelo) {
		if (modelo == null)
			return;
		
		// The new cell carries only its model, so loadList returns the cells belonging to that
		// model. Fields are found the same way from their cell.
		modelo.setCelulas(getSession().loadList(new CelulaExportacao(modelo)));
		for (CelulaExportacao celula : modelo.getCelulas()) {
			celula.setModelo(modelo);
			celula.setCampos(getSession().loadList(new CampoExportacao(celula)));
			for (CampoExportacao campo : celula.getCampos()) {
				campo.setCelula(celula);
			}
			// Fields and cells are put in their natural order, so a loaded layout lists them the
			// same way each time.
			Collections.sort(celula.getCampos());
		}
		Collections.sort(modelo.getCelulas());
	}

	@Override
	protected EndClauseWhere buildWhere(QueryBuilder builder, String search) {
		// Spaces become wildcards, so "nota fiscal" matches "%nota%fiscal%" in descricao or
		// entidade.
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		
		Alias<ModeloExportacao> alias = builder.aliasTo(ModeloExportacao.class, "m");
		ModeloExportacao pxy = alias.pxy();
		
		return builder
			.selectFrom(alias).where()
				.clause(new Unaccent(alias, pxy.getDescricao()))
				.condition(new Ilike(new Unaccent(search)))
				.or()
				.clause(new Unaccent(alias, pxy.getEntidade()))
				.condition(new Ilike(new Unaccent(search)));
	}

	@Override
	protected From buildFrom(QueryBuilder builder) {
		Alias<ModeloExportacao> alias = builder.aliasTo(ModeloExportacao.class, "m");
		
		return 
			builder.selectFrom(alias);
	}


}
