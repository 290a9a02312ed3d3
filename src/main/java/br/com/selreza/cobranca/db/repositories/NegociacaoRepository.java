/*
 * Stores and searches negotiations that point to one negotiating collaborator. Saving writes the
 * three dates and the negotiator id, and loading fills in the negotiator. Search and listing
 * left-join the negotiator under the alias col. Search matches name, login or extension, or the
 * negotiator's CPF with its punctuation removed. Export sorts by agreement date and then by
 * negotiator name. Import refuses any row whose negotiator cannot be resolved.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.RegexReplace;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Negociacao;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.sheet.importer.ImportResult;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.sql.conditions.NotEquals;
import org.mentabean.util.PropertiesProxy;

public class NegociacaoRepository extends AbstractSearchRepository<Negociacao> implements ImportExportRepository<Negociacao> {
	
	@Override
	public Negociacao save(Negociacao entity) {
		// These getters, called on the proxy, name the properties given to the session with the
		// entity, including the negotiator's id.
		Negociacao pxy = PropertiesProxy.create(Negociacao.class);
		getSession().save(entity,
				pxy.getDataAcordo(), pxy.getDataQuitacao(), 
				pxy.getDataVencimento(),  pxy.getNegociador().getId());
		return entity;
	}
	
	@Override
	public Negociacao loadUnique(Negociacao obj) {
		Negociacao ret = super.loadUnique(obj);
		if (ret == null) return null;
		// A negotiation without a negotiator is returned as loaded.
		if (ret.getNegociador()!=null)
			getSession().load(ret.getNegociador());
		return ret;
	}

	@Override
	protected EndClauseWhere buildWhere(QueryBuilder builder, String search) {
		// The CPF term is taken from the raw input before the whitespace rewrite below alters it.
		String cpfSearch = digitsSearch(search);
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		Alias<Negociacao> n = builder.aliasTo(Negociacao.class, "n");
		Alias<Colaborador> col = builder.aliasTo(Colaborador.class, "col");
		// Negotiations with no negotiator are kept by the left join. The CPF branch applies only
		// to non-null, non-empty CPFs. regexp_replace with \D and the g flag removes every
		// non-digit, so "123.456.789-09" becomes "12345678909" before the ILIKE against the CPF
		// term.
		return builder
		.select(n, col).from(n)
		.leftJoin(col).on(col.pxy().getId()).eq(n.pxy().getNegociador().getId())
		                     .eqProperty(n.pxy().getNegociador())
		.where()
		    .clause(new Unaccent(col, col.pxy().getNome())).condition(new Ilike(new Unaccent(search)))
		    .or()
		    .clause(new Unaccent(col, col.pxy().getLoginCubo())).condition(new Ilike(new Unaccent(search)))
		    .or()
		    .clause(new Unaccent(col, col.pxy().getRamal())).condition(new Ilike(new Unaccent(search)))
		    .or().openPar()
		    	.clause(col.pxy().getCpf()).condition(new NotEquals(null))
		    	.and()
		    	.clause(col.pxy().getCpf()).condition(new NotEquals(""))
		    	.and()
		    	.clause(new RegexReplace(col, col.pxy().getCpf()).addParam("\\D").addParam("").addParam("g"))
		    		.condition(new Ilike(cpfSearch))
		    .closePar();
	}

	@Override
	protected From buildFrom(QueryBuilder builder) {
		Alias<Negociacao> n = builder.aliasTo(Negociacao.class, "n");
		Alias<Colaborador> col = builder.aliasTo(Colaborador.class, "col");
		return builder
		.select(n, col).from(n)
		.leftJoin(col).on(col.pxy().getId()).eq(n.pxy().getNegociador().getId())
		.eqProperty(n.pxy().getNegociador());
	}

	@Override
	public List<Negociacao> getExportData(List<ItemFiltro> filters) {
		// The second key is built on Colaborador, so rows with the same agreement date are ordered
		// by negotiator name.
		SearchResult<Negociacao> searchResult = searchByClauses(filters, 0, 0, 
				Arrays.asList(
						new OrderBy<Negociacao>(Negociacao.class, pxy->pxy.getDataAcordo())
						,new OrderBy<Colaborador>(Colaborador.class, pxy->pxy.getNome())));
		return searchResult.getPageList();
	}
	
	@Override
	public PersistType persistImport(ImportResult<Negociacao> imp, Map<String, Object> params) {
		Negociacao obj = imp.getObj();
		// The imported row must already carry a negotiator, and tryLoadEntity must turn it into a
		// stored collaborator. Otherwise an ImportException stops the row and nothing is saved.
		Colaborador col = obj.getNegociador();
		if (col==null)
			throw new ImportException("Não foi possível definir o negociador da negociação! \nNenhuma informação sobre o negociador foi informada.");
		ColaboradorRepository colRep = new ColaboradorRepository();
		obj.setNegociador(colRep.tryLoadEntity(col));
		if (obj.getNegociador()==null)
			throw new ImportException("Não foi possível definir o negociador da negociação!");
		save(obj);
		return PersistType.ADD;
	}
}
