/*
 * Stores and searches call records that point to two collaborators, an origin and a receiver.
 * Saving writes a fixed set of properties, and loading fills in both collaborators. Search and
 * listing left-join the call to the collaborator table twice, under the aliases co and cr. Export
 * runs the shared clause search sorted by date and then by time. Import finds both collaborators
 * from the call's extension strings before saving.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Ligacao;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.sheet.importer.ImportResult;
import br.com.selreza.cobranca.utils.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.util.PropertiesProxy;

public class LigacaoRepository extends AbstractSearchRepository<Ligacao> implements ImportExportRepository<Ligacao> {
	
	@Override
	public Ligacao save(Ligacao entity) {
		// Getters called on a PropertiesProxy name properties instead of reading values, so the
		// session gets these six properties, including both collaborator ids, together with the
		// entity.
		Ligacao pxy = PropertiesProxy.create(Ligacao.class);
		getSession().save(entity,
				pxy.getDataChamada(), pxy.getHoraChamada(), 
				pxy.getDuracao(), pxy.getConversacao(),
				pxy.getColaboradorOrigem().getId(), 
				pxy.getColaboradorReceptivo().getId());
		return entity;
	}
	
	@Override
	public Ligacao loadUnique(Ligacao obj) {
		// The base lookup returns null when no row matches, and that null is passed straight back
		// before either collaborator is touched.
		Ligacao ret = super.loadUnique(obj);
		if (ret == null) return null;
		loadColaborador(ret.getColaboradorOrigem());
		loadColaborador(ret.getColaboradorReceptivo());
		return ret;
	}
	/**
	 * A call can lack either collaborator, so a null one is skipped; otherwise the session loads
	 * the object in place, filling the fields beyond its id.
	 */
	private void loadColaborador(Colaborador obj) {
		if (obj!=null) getSession().load(obj);
	}

	@Override
	protected EndClauseWhere buildWhere(QueryBuilder builder, String search) {
		// Each run of whitespace becomes a wildcard and the term is wrapped in wildcards, so "joao
		// silva" becomes "%joao%silva%" and matches both words in that order with anything between
		// them.
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		Alias<Ligacao> l = builder.aliasTo(Ligacao.class, "l");
		Alias<Colaborador> co = builder.aliasTo(Colaborador.class, "co");
		Alias<Colaborador> cr = builder.aliasTo(Colaborador.class, "cr");
		// Left joins keep calls that have no origin or no receiver, and eqProperty attaches each
		// joined row to its property on the call. A call matches when any of six unaccented,
		// case-insensitive tests succeeds: name, loginCubo or ramal of either collaborator.
		return 
		builder.select(l, co, cr).from(l)
			.leftJoin(co).on(co.pxy().getId()).eq(l.pxy().getColaboradorOrigem().getId())
				            .eqProperty(l.pxy().getColaboradorOrigem())
			.leftJoin(cr).on(cr.pxy().getId()).eq(l.pxy().getColaboradorReceptivo().getId())
						 .eqProperty(l.pxy().getColaboradorReceptivo())
		.where()
			.clause(new Unaccent(co, co.pxy().getNome())).condition(new Ilike(new Unaccent(search)))
			.or()
			.clause(new Unaccent(cr, cr.pxy().getNome())).condition(new Ilike(new Unaccent(search)))
			.or()
			.clause(new Unaccent(co, co.pxy().getLoginCubo())).condition(new Ilike(new Unaccent(search)))
			.or()
			.clause(new Unaccent(cr, cr.pxy().getLoginCubo())).condition(new Ilike(new Unaccent(search)))
			.or()
			.clause(new Unaccent(co, co.pxy().getRamal())).condition(new Ilike(new Unaccent(search)))
			.or()
			.clause(new Unaccent(cr, cr.pxy().getRamal())).condition(new Ilike(new Unaccent(search)))
		;
	}

	@Override
	protected From buildFrom(QueryBuilder builder) {
		Alias<Ligacao> l = builder.aliasTo(Ligacao.class, "l");
		Alias<Colaborador> co = builder.aliasTo(Colaborador.class, "co");
		Alias<Colaborador> cr = builder.aliasTo(Colaborador.class, "cr");
		// Before the query is built, the co and cr aliases are registered against the call's
		// origin and receiver properties.
		registryAliasProxy(builder, co, l.pxy().getColaboradorOrigem());
		registryAliasProxy(builder, cr, l.pxy().getColaboradorReceptivo());
		return 
		builder.select(l, co, cr).from(l)
			.leftJoin(co).on(co.pxy().getId()).eq(l.pxy().getColaboradorOrigem().getId())
				            .eqProperty(l.pxy().getColaboradorOrigem())
			.leftJoin(cr).on(cr.pxy().getId()).eq(l.pxy().getColaboradorReceptivo().getId())
						 .eqProperty(l.pxy().getColaboradorReceptivo());
	}

	@Override
	public List<Ligacao> getExportData(List<ItemFiltro> filters) {
		// The result is sorted by call date, with call time breaking ties inside the same date.
		SearchResult<Ligacao> searchResult = searchByClauses(filters, 0, 0, 
				Arrays.asList(
				new OrderBy<Ligacao>(Ligacao.class, pxy->pxy.getDataChamada())
				,new OrderBy<Ligacao>(Ligacao.class, pxy->pxy.getHoraChamada())));
		return searchResult.getPageList();
	}
	
	@Override
	public PersistType persistImport(ImportResult<Ligacao> imp, Map<String, Object> params) {
		Ligacao obj = imp.getObj();
		// Both extensions are looked up through one ColaboradorRepository created for this import.
		ColaboradorRepository colRep = new ColaboradorRepository();
		obj.setColaboradorOrigem(getColaborador(colRep, obj.getOrigem()));
		obj.setColaboradorReceptivo(getColaborador(colRep, obj.getDestino()));
		save(obj);
		return PersistType.ADD;
	}
	/**
	 * A collaborator is linked only when the extension matches exactly one of them. An empty
	 * extension, no match or several matches give null, and the call is then saved without that
	 * collaborator. persistImport reports ADD in every case.
	 */
	private Colaborador getColaborador(ColaboradorRepository colRep, String ramal) {
		if (!StringUtils.isNullOrEmpty(ramal)) {
			List<Colaborador> cols = colRep.searchByRamal(null, ramal);
			if (cols.size()==1) return cols.get(0);
		}
		return null;
	}

}
