/*
 * Stores import layouts as model, cells and fields, where a field can point to up to two other
 * fields of its own cell, called part 1 and part 2. Loading reads cells and fields by prototype
 * and swaps each pointer for the matching loaded instance, following the chains of parts. Saving
 * writes fields in reverse list order and stops at any field whose parts have no id yet. Search
 * and listing leave out the arquivoModelo column.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.importlayout.CampoImportacao;
import br.com.selreza.cobranca.entities.importlayout.CelulaImportacao;
import br.com.selreza.cobranca.entities.importlayout.ModeloImportacao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;

public class ModeloImportacaoRepository extends AbstractSearchRepository<ModeloImportacao> {
	
	@Override
	public ModeloImportacao loadUnique(ModeloImportacao obj) {
		// Cells and fields are loaded by prototype.
		ModeloImportacao modelo = super.loadUnique(obj);
		if (modelo == null) return null;
		CelulaImportacao celulaProto = new CelulaImportacao();
		celulaProto.setModelo(modelo);
		List<CelulaImportacao> celulas = getSession().loadList(celulaProto);
		modelo.setCelulas(new ArrayList<>());
		for (CelulaImportacao celula : celulas) {
			modelo.addCelula(celula);
			CampoImportacao campoProto = new CampoImportacao();
			campoProto.setCelula(celula);
			List<CampoImportacao> campos = getSession().loadList(campoProto);
			// Fields are sorted before they are added, so each cell's list is already in natural
			// order.
			Collections.sort(campos);
			celula.setCampos(new ArrayList<>());
			for (CampoImportacao campo : campos) {
				celula.addCampo(campo);
				// Every field in the list has its part pointers relinked to instances from this
				// same list.
				vincularCampos(campo, campos);
			}
		}
		return modelo;
	}
	
	/**
	 * A loaded pointer is replaced by the field in the list with the same id, and the search then
	 * recurses into that field so its own parts are relinked too. If a pointer names a field
	 * outside this cell, a RuntimeException is thrown.
	 */
	private void vincularCampos(CampoImportacao campo, List<CampoImportacao> campos) {
		if (campo.getProxCampoParte1()!=null) {
			CampoImportacao c1 = find(campos, campo.getProxCampoParte1());
			if (c1==null)
				throw new RuntimeException("O primeiro campo '"+campo.getProxCampoParte1()+"' não está vinculado a celula!");
			campo.setProxCampoParte1(c1);
			vincularCampos(c1, campos);
		}
		if (campo.getProxCampoParte2()!=null) {
			CampoImportacao c2 = find(campos, campo.getProxCampoParte2());
			if (c2==null)
				throw new RuntimeException("O segundo campo '"+campo.getProxCampoParte2()+"' não está vinculado a celula!");
			campo.setProxCampoParte2(c2);
			vincularCampos(c2, campos);
		}
	}
	private CampoImportacao find(List<CampoImportacao> campos, CampoImportacao campo) {
		for (CampoImportacao c : campos) {
			// Fields are matched by id, not by object identity.
			if (c.getId().equals(campo.getId())) return c;
		}
		return null;
	}
	
	
	@Override
	public ModeloImportacao save(ModeloImportacao modelo) {
		getSession().save(modelo);
		for (CelulaImportacao celula : modelo.getCelulas()) {
			celula.setModelo(modelo);
			getSession().save(celula);
			// inverte a ordem para que as partes referenciadas sejam gravadas antes dos campos que apontam para elas
			List<CampoImportacao> camposInvertidos = new ArrayList<>(celula.getCampos());
			Collections.reverse(camposInvertidos);
			for (CampoImportacao campo : camposInvertidos) {
				campo.setCelula(celula);
				// A part must already have an id when its field is saved. If the fields are [A, B]
				// and A points to B, the reversed order saves B first, so A passes. If B pointed
				// to A instead, B would reach this check first and throw.
				if (campo.getProxCampoParte1()!=null && campo.getProxCampoParte1().getId()==null)
					throw new RuntimeException("O parte 1 do campo '"+campo+"' não foi persistida!");
				if (campo.getProxCampoParte2()!=null && campo.getProxCampoParte2().getId()==null)
					throw new RuntimeException("O parte 2 do campo '"+campo+"' não foi persistida!");
				getSession().save(campo);
			}
		}
		return modelo;
	}

	@Override
	protected EndClauseWhere buildWhere(QueryBuilder builder, String search) {
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		
		Alias<ModeloImportacao> alias = builder.aliasTo(ModeloImportacao.class, "m");
		ModeloImportacao pxy = alias.pxy();
		// The arquivoModelo property is left out of the returned columns.
		alias.setReturnMinus(pxy.getArquivoModelo());
		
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
		Alias<ModeloImportacao> alias = builder.aliasTo(ModeloImportacao.class, "m");
		ModeloImportacao pxy = alias.pxy();
		alias.setReturnMinus(pxy.getArquivoModelo());
		
		return builder.selectFrom(alias);
	}

}
