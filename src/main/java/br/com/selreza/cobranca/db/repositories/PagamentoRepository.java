/*
 * Persists, loads, searches, exports and imports payment records through MentaBean query builders.
 * Each payment is tied to a negotiator and a title, and through the title to a unit and a
 * creditor. Free-text search and plain listing share one left-joined graph of payment, negotiator,
 * team, title, commission, unit and creditor. Import matches a spreadsheet row's references
 * against stored negotiators and titles before saving, and turns any missing or ambiguous match
 * into an ImportException. A separate query lists payments received in a date range that still
 * have a null collaborator or supervisor commission id.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.BetweenJoda;
import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.Titulo;
import br.com.selreza.cobranca.entities.Unidade;
import br.com.selreza.cobranca.entities.search.ConditionType;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.entities.search.WhereFunction;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.exceptions.UniqueViolationException;
import br.com.selreza.cobranca.sheet.importer.ImportResult;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.ValueExtractor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.sql.conditions.Equals;
import org.mentabean.util.PropertiesProxy;

public class PagamentoRepository extends AbstractSearchRepository<Pagamento> implements ExportRepository<Pagamento>, ImportRepository<Pagamento>{

	@Override
	public Pagamento save(final Pagamento entity) {
		// The proxy getters are called only to name properties for the session's save, not to read
		// values; negociador and titulo are named by their id properties.
		final Pagamento pxy = PropertiesProxy.create(Pagamento.class);
		getSession().save(entity, pxy.getDataBaixa(), pxy.getDataImportCubo(), pxy.getDataRecebimento(), pxy.getNegociador().getId(), pxy.getTitulo().getId() );
		return entity;
	}

	@Override
	public Pagamento loadUnique(final Pagamento obj) {
		// A null result from the parent lookup is returned at once. Otherwise each non-null
		// reference is filled in: negotiator and both commissions through the session, and the
		// title through its own repository, whose result replaces the reference.
		final Pagamento ret = super.loadUnique(obj);
		if(ret == null) return null;
		if(ret.getNegociador() != null) {
			getSession().load(ret.getNegociador());
		}
		if(ret.getTitulo() != null) {
			final TituloRepository titRep = new TituloRepository ();
			ret.setTitulo(titRep.loadUnique(ret.getTitulo()));
		}
		if(ret.getComissaoColaborador() != null) {
			getSession().load(ret.getComissaoColaborador());
		}
		if(ret.getComissaoSupervisor() != null) {
			getSession().load(ret.getComissaoSupervisor());
		}
		return ret;
	}

	@Override
	public Boolean delete(final Pagamento obj) {
		// A payment with a generated commission is refused. The message quotes the collaborator
		// commission id and its fechamento id so the user can find the link that blocks deletion.
		if(obj.isComissaoGerada())
			throw new UniqueViolationException("Registro de comissão vinculado! \nId.: " + obj.getComissaoColaborador().getId() + " - Fechamento: " + obj.getComissaoColaborador().getFechamento().getId());
		else
			return super.delete(obj);
	}


	@Override
	protected EndClauseWhere buildWhere(final QueryBuilder builder, String search) {
		// Whitespace runs become wildcards and the term is wrapped in them, so 'ana  silva'
		// becomes '%ana%silva%', which matches 'ana' followed anywhere later by 'silva'.
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		final Alias<Pagamento> pag = builder.aliasTo(Pagamento.class, "pag");
		final Alias<Titulo> tit = builder.aliasTo(Titulo.class, "tit");
		final Alias<Unidade> uni = builder.aliasTo(Unidade.class, "uni");
		final Alias<Credor> cred = builder.aliasTo(Credor.class, "cred");
		final Alias<Colaborador> neg = builder.aliasTo(Colaborador.class, "neg");
		final Alias<Time> tim = builder.aliasTo(Time.class, "tim");
		final Alias<ComissaoColaborador> com = builder.aliasTo(ComissaoColaborador.class, "com");

		// Left joins keep payments whose negotiator, team, title, commission, unit or creditor is
		// absent, and such rows can still match through their remaining columns. Column and term
		// both pass through Unaccent, and a row is returned when any one of the eight OR-joined
		// clauses matches.
		return builder.select(pag, tit, uni, cred, neg, com, tim)
			.from(pag)
			.leftJoin(neg).on(neg.pxy().getId()).eq(pag.pxy().getNegociador().getId()).eqProperty(pag.pxy().getNegociador())
			.leftJoin(tim).on(tim.pxy().getId()).eq(neg.pxy().getTime().getId()).eqProperty(neg.pxy().getTime())
			.leftJoin(tit).on(tit.pxy().getId()).eq(pag.pxy().getTitulo().getId()).eqProperty(pag.pxy().getTitulo())
			.leftJoin(com).on(com.pxy().getId()).eq(pag.pxy().getComissaoColaborador().getId()).eqProperty(pag.pxy().getComissaoColaborador())
			.leftJoin(uni).on(uni.pxy().getId()).eq(tit.pxy().getUnidade().getId()).eqProperty(tit.pxy().getUnidade())
			.leftJoin(cred).on(cred.pxy().getId()).eq(uni.pxy().getCredor().getId()).eqProperty(uni.pxy().getCredor())
			.where()
				.clause(new Unaccent(pag, pag.pxy().getCodigoCubo())).condition(new Ilike(new Unaccent(search))).or()
				.clause(new Unaccent(cred, cred.pxy().getNomeFantasia())).condition(new Ilike(new Unaccent(search))).or()
				.clause(new Unaccent(cred, cred.pxy().getRazaoSocial())).condition(new Ilike(new Unaccent(search))).or()
				.clause(new Unaccent(uni, uni.pxy().getProprietario().getNome())).condition(new Ilike(new Unaccent(search))).or()
				.clause(new Unaccent(uni, uni.pxy().getLocatario().getNome())).condition(new Ilike(new Unaccent(search))).or()
				.clause(new Unaccent(tit, tit.pxy().getResponsavel().getNome())).condition(new Ilike(new Unaccent(search))).or()
				.clause(new Unaccent(tit, tit.pxy().getNumTitulo())).condition(new Ilike(new Unaccent(search))).or()
				.clause(new Unaccent(pag, pag.pxy().getNumProcesso())).condition(new Ilike(new Unaccent(search)));
	}

	@Override
	protected From buildFrom(final QueryBuilder builder) {
		final Alias<Pagamento> pag = builder.aliasTo(Pagamento.class, "pag");
		final Alias<Titulo> tit = builder.aliasTo(Titulo.class, "tit");
		final Alias<Unidade> uni = builder.aliasTo(Unidade.class, "uni");
		final Alias<Credor> cred = builder.aliasTo(Credor.class, "cred");
		final Alias<Colaborador> neg = builder.aliasTo(Colaborador.class, "neg");
		final Alias<Time> tim = builder.aliasTo(Time.class, "tim");
		final Alias<ComissaoColaborador> com = builder.aliasTo(ComissaoColaborador.class, "com");

		// Uses the same join graph as buildWhere, but without any WHERE clause.
		return builder.select(pag, tit, uni, cred, neg, tim, com)
			.from(pag)
			.leftJoin(neg).on(neg.pxy().getId()).eq(pag.pxy().getNegociador().getId()).eqProperty(pag.pxy().getNegociador())
			.leftJoin(tim).on(tim.pxy().getId()).eq(neg.pxy().getTime().getId()).eqProperty(neg.pxy().getTime())
			.leftJoin(tit).on(tit.pxy().getId()).eq(pag.pxy().getTitulo().getId()).eqProperty(pag.pxy().getTitulo())
			.leftJoin(uni).on(uni.pxy().getId()).eq(tit.pxy().getUnidade().getId()).eqProperty(tit.pxy().getUnidade())
			.leftJoin(cred).on(cred.pxy().getId()).eq(uni.pxy().getCredor().getId()).eqProperty(uni.pxy().getCredor())
			.leftJoin(com).on(com.pxy().getId()).eq(pag.pxy().getComissaoColaborador().getId()).eqProperty(pag.pxy().getComissaoColaborador());
	}

	@Override
	public List<Pagamento> getExportData(final List<ItemFiltro> filters) {
		// Every filtered row is ordered by creditor nomeFantasia and razaoSocial, then unit bloco
		// and apartamento, then dataBaixa and dataRecebimento; the page list is returned as the
		// export data.
		return searchByClauses(filters, 0, 0, Arrays.asList( 	new OrderBy<>(Credor.class, Credor::getNomeFantasia),
																new OrderBy<>(Credor.class, Credor::getRazaoSocial),
																new OrderBy<>(Unidade.class, Unidade::getBloco),
																new OrderBy<>(Unidade.class, Unidade::getApartamento),
																new OrderBy<>(Pagamento.class, Pagamento::getDataBaixa),
																new OrderBy<>(Pagamento.class, Pagamento::getDataRecebimento)
																)).getPageList();
	}



	@Override
	public PersistType persistImport(final ImportResult<Pagamento> imp, final Map<String, Object> params) {
		// The three getters throw an ImportException when the row has no title, the title has no
		// unit, or the unit has no creditor. Past this point cred, uni and tit are non-null.
		final Pagamento pag = imp.getObj();
		final Titulo tit = getTitulo(pag);
		final Unidade uni = getUnidade(tit);
		final Credor cred = getCredor(uni);

		// A negotiator on the imported row only carries lookup values. It is swapped for the
		// stored Colaborador whose loginCubo, ramal, CPF digits and nome all equal the row's
		// values.
		if(pag.getNegociador() != null) {
			final Colaborador neg = pag.getNegociador();
			final ColaboradorRepository colRep = new ColaboradorRepository();
			final List<Colaborador> listNeg = colRep.searchByClauses(Arrays.asList(	clause(Colaborador.class, neg.getLoginCubo(), Colaborador::getLoginCubo),
																					clause(Colaborador.class, neg.getRamal(), Colaborador::getRamal),
																					clause(Colaborador.class, neg.getCpf(), Colaborador::getCpf, WhereFunction.ONLY_DIGITS),
																					clause(Colaborador.class, neg.getNome(), Colaborador::getNome)
																					), 2, 0, new ArrayList<>()).getPageList();
			// Exactly one match is accepted; zero or several matches abort the import, and the
			// message says which of the two cases occurred.
			if(listNeg.size() == 1) {
				pag.setNegociador(listNeg.get(0));
			} else {
				if(listNeg.isEmpty())
					throw new ImportException("Não foi possível definir o negociador do pagamento! \nNenhum registro foi encontrado com as informações fornecidas.");
				else
					throw new ImportException("Não foi possível definir o negociador do pagamento! \nMais de um registro foi encontrado com as informações fornecidas.");
			}
		}

		final TituloRepository titRep = new TituloRepository();
		// The title is looked up the same way: creditor CNPJ compared on digits only, unit bloco
		// and apartamento, and numTitulo, all ANDed.
		final List<Titulo> listTit = titRep.searchByClauses(Arrays.asList(	clause(Credor.class, cred.getCnpj(), Credor::getCnpj, WhereFunction.ONLY_DIGITS),
																			clause(Unidade.class, uni.getBloco(), Unidade::getBloco),
																			clause(Unidade.class, uni.getApartamento(), Unidade::getApartamento),
																			clause(Titulo.class, tit.getNumTitulo(), Titulo::getNumTitulo)
																			), 2, 0, new ArrayList<>()).getPageList();
		// On a single match the stored title replaces the imported one before calcularTotal runs
		// and the payment is saved. This method either returns ADD or throws; it never returns
		// another PersistType.
		if(listTit.size() == 1) {
			pag.setTitulo(listTit.get(0));
			pag.calcularTotal();
			save(pag);
			return PersistType.ADD;
		} else {
			if(listTit.isEmpty())
				throw new ImportException("Não foi possível definir o título do pagamento! \nNenhum registro foi encontrado com as informações fornecidas: " + builInfos(cred, uni, tit));
			else
				throw new ImportException("Não foi possível definir o título do pagamento! \nMais de um registro foi encontrado com as informações fornecidas: " + builInfos(cred, uni, tit));
		}

	}

	/**
	 * Builds the detail appended to the title lookup errors, printing NULO for an absent object.
	 * For CNPJ '123', bloco 'A', apartamento '101' and title '55' it yields "CNPJ Credor: '123'",
	 * "Unidade: 'Bl:A Ap:101'" and "Num. Título: '55'" on separate lines.
	 */
	private String builInfos(final Credor cred, final Unidade uni, final Titulo tit) {
		return
			new StringBuilder(" \n")
			.append("CNPJ Credor: ").append(cred == null ? "NULO" : "'" + cred.getCnpj() + "'").append(" \n")
			.append("Unidade: ").append(uni == null ? "NULO" : "'Bl:" + uni.getBloco() + " Ap:" + uni.getApartamento() +"'").append(" \n")
			.append("Num. Título: ").append(tit == null ? "NULO" : "'" + tit.getNumTitulo() +  "' ").toString();
	}

	/**
	 * Returns the row's title, or throws an ImportException when none was given; getUnidade and
	 * getCredor below do the same one level further down.
	 */
	private Titulo getTitulo(final Pagamento pag) {
		if(pag.getTitulo() == null)
			throw new ImportException("Não foi possível definir o título do pagamento! \nNenhuma informação sobre o título foi informada.");
		else
			return pag.getTitulo();
	}

	private Unidade getUnidade(final Titulo obj) {
		if(obj.getUnidade() == null)
			throw new ImportException("Não foi possível definir o título do pagamento! \nNenhuma informação sobre a unidade foi informada.");
		else
			return obj.getUnidade();
	}

	private Credor getCredor(final Unidade obj) {
		if(obj.getCredor() == null)
			throw new ImportException("Não foi possível definir o título do pagamento! \nNenhuma informação sobre o credor foi informada.");
		else
			return obj.getCredor();
	}

	/**
	 * Shorthand for an equality filter with no WhereFunction.
	 */
	private <T> ItemFiltro clause(final Class<T> clazz, final Serializable value, final ValueExtractor<T, Object> ext) {
		return clause(clazz, value, ext, null);
	}
	/**
	 * The extractor runs on a fresh proxy, so it yields the property the filter refers to rather
	 * than a value. Each filter is EQUALS and AND-joined. The func argument, such as ONLY_DIGITS
	 * for CPF and CNPJ, is stored on the filter as given, null included.
	 */
	private <T> ItemFiltro clause(final Class<T> clazz, final Serializable value, final ValueExtractor<T, Object> ext, final WhereFunction func) {
		final T pxy = PropertiesProxy.create(clazz);
		final ItemFiltro clause = new ItemFiltro();
		clause.setEntity(SearchEntity.fromClass(clazz));
		clause.setConditionType(ConditionType.EQUALS);
		clause.setFunction(func);
		clause.setValue(value);
		clause.setPropertyPxy(ext.extractValue(pxy));
		clause.setAndClause(true);
		clause.setUseClauseIf(true);
		return clause;
	}

	/**
	 * Returns payments whose dataRecebimento lies in the inicio to fim range and whose
	 * collaborator or supervisor commission id is null, with negotiator, team and team supervisor
	 * filled in.
	 */
	public List<Pagamento> listPagamentosFechamentoComissoes(final DateTime inicio, final DateTime fim) {
		final QueryBuilder builder = getSession().buildQuery();
		final Alias<Pagamento> pag = builder.aliasTo(Pagamento.class, "p");
		final Alias<Colaborador> col = builder.aliasTo(Colaborador.class, "n");
		final Alias<Time> tim = builder.aliasTo(Time.class, "t");
		final Alias<Colaborador> sup = builder.aliasTo(Colaborador.class, "s");

		// The inner join drops payments with no negotiator, while team and supervisor stay left
		// joins. The parentheses keep the OR of the two commission checks apart from the date
		// filter; without them AND binds first, and a payment with a null collaborator commission
		// would be listed whatever its date.
		return builder.select(pag, col, tim, sup)
				.from(pag)
				.join(col).on(col.pxy().getId()).eq(pag.pxy().getNegociador().getId()).eqProperty(pag.pxy().getNegociador())
				.leftJoin(tim).on(tim.pxy().getId()).eq(col.pxy().getTime().getId()).eqProperty(col.pxy().getTime())
				.leftJoin(sup).on(sup.pxy().getId()).eq(tim.pxy().getSupervisor().getId()).eqProperty(tim.pxy().getSupervisor())
				.where()
					.openPar()
					.clause(pag.pxy().getComissaoColaborador().getId()).condition(new Equals(null))
					.or()
					.clause(pag.pxy().getComissaoSupervisor().getId()).condition(new Equals(null))
					.closePar()
					.and()
					.clause(pag.pxy().getDataRecebimento()).condition(new BetweenJoda(inicio, fim))
				.executeQuery();
	}

}
