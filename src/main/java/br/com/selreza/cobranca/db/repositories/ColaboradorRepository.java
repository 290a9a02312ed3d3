/*
 * Stores and finds staff members together with their team and the team's supervisor. Saving first
 * rejects a CPF or extension (ramal) already used by another record, then writes the member and
 * its metas. Searches compare names, logins and extensions ignoring accents and case, and compare
 * CPFs by digits only. Imports reuse an existing record when one can be identified uniquely. The
 * FROM used for filter searches registers a separate supervisor alias, so filters can address the
 * supervisor apart from the member.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.RegexReplace;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.meta.MetaColaborador;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.exceptions.UniqueViolationException;
import br.com.selreza.cobranca.sheet.importer.ImportResult;
import br.com.selreza.cobranca.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.sql.conditions.Equals;
import org.mentabean.sql.conditions.NotEquals;
import org.mentabean.util.PropertiesProxy;

public class ColaboradorRepository extends AbstractSearchRepository<Colaborador> implements ImportRepository<Colaborador>, ExportRepository<Colaborador> {

	/**
	 * Uniqueness checks run before anything is written, so a duplicate CPF or extension leaves the
	 * database untouched.
	 */
	@Override
	public Colaborador save(Colaborador entity) {
		checkCpf(entity);
		checkRamal(entity);

		Colaborador pxy = PropertiesProxy.create(Colaborador.class);
		getSession().save(entity, pxy.getDataNascimento(), pxy.getDataAdmissao(), pxy.getDataDesligamento(), pxy.getTime().getId());
		// Each meta is pointed at the saved member before its own save, so metas are written after
		// their owner.
		if (entity.getMetas() != null) {
			for (MetaColaborador meta : entity.getMetas()) {
				meta.setColaborador(entity);
				getSession().save(meta);
			}
		}
		return entity;
	}

	@Override
	public Colaborador loadUnique(Colaborador obj) {
		// Metas are loaded and sorted, and the team and its supervisor are filled in as separate
		// loads.
		Colaborador loaded = super.loadUnique(obj);
		if (loaded != null) {
			loaded.setMetas(getSession().loadList(new MetaColaborador(loaded)));
			Collections.sort(loaded.getMetas());
			if (loaded.getTime() != null) {
				getSession().load(loaded.getTime());
				if (loaded.getTime().getSupervisor() != null) {
					getSession().load(loaded.getTime().getSupervisor());
				}
			}
		}
		return loaded;
	}

	private void checkCpf(Colaborador obj) {
		String cpf = obj.getCpf();
		if (StringUtils.isNullOrEmpty(cpf)) return;

		// Passing the entity's own id excludes it, so re-saving an unchanged member doesn't
		// conflict with itself.
		if (!searchByCPF(obj.getId(), cpf).isEmpty()) {
			throw new UniqueViolationException("Já existe um colaborador cadastrado com o CPF informado.");
		}
	}

	private void checkRamal(Colaborador obj) {
		String ramal = obj.getRamal();
		if (StringUtils.isNullOrEmpty(ramal)) return;

		if (!searchByRamal(obj.getId(), ramal).isEmpty()) {
			throw new UniqueViolationException("Já existe um colaborador com o ramal informado cadastrado.");
		}
	}

	/**
	 * Both the stored and the given CPF have every non-digit removed before comparing, so
	 * "123.456.789-00" matches a stored "12345678900". Null and blank CPFs are excluded. The id
	 * filter applies only when notId is positive, and limit 2 is enough to tell no match, one
	 * match and several.
	 */
	public List<Colaborador> searchByCPF(Long notId, String cpf) {
		QueryBuilder builder = getSession().buildQuery();
		Alias<Colaborador> a = builder.aliasTo(Colaborador.class, "c");
		Alias<Time> t = builder.aliasTo(Time.class, "t");

		return builder.select(a, t)
				.from(a).leftJoin(t).on(t.pxy().getId()).eq(a.pxy().getTime().getId()).eqProperty(a.pxy().getTime())
				.where().clause(a.pxy().getCpf()).condition(new NotEquals(null))
				.and().clause(a.pxy().getCpf()).condition(new NotEquals(""))
				.and().clause(new RegexReplace(a, a.pxy().getCpf())
						              .addParam("\\D").addParam("").addParam("g"))
				.condition(new Ilike(new RegexReplace(cpf)
						                            .addParam("\\D").addParam("").addParam("g")
				))
				.and().clauseIf(notId != null && notId > 0, a.pxy().getId()).condition(new NotEquals(notId))
				.limit(2)
				.executeQuery();
	}

	/**
	 * Unlike the CPF, the extension is compared exactly.
	 */
	public List<Colaborador> searchByRamal(Long notId, String ramal) {
		QueryBuilder builder = getSession().buildQuery();
		Alias<Colaborador> a = builder.aliasTo(Colaborador.class, "c");
		Alias<Time> t = builder.aliasTo(Time.class, "t");

		return builder.select(a, t)
		              .from(a).leftJoin(t).on(t.pxy().getId()).eq(a.pxy().getTime().getId()).eqProperty(a.pxy().getTime())
		              .where().clause(a.pxy().getRamal()).condition(new Equals(ramal))
		              .and().clauseIf(notId != null && notId > 0, a.pxy().getId()).condition(new NotEquals(notId))
		              .limit(2)
		              .executeQuery();
	}

	@Override
	protected EndClauseWhere buildWhere(QueryBuilder builder, String search) {
		String cpfSearch = digitsSearch(search);
		// Runs of whitespace become wildcards, so "ana  souza" becomes "%ana%souza%" and matches
		// names with other words between or around the two terms.
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		Alias<Colaborador> c = builder.aliasTo(Colaborador.class, "col");
		Alias<Time> t = builder.aliasTo(Time.class, "tim");

		return builder.select(c, t)
		              .from(c).leftJoin(t).on(t.pxy().getId()).eq(c.pxy().getTime().getId()).eqProperty(c.pxy().getTime())
		              .where().clause(new Unaccent(c, c.pxy().getNome())).condition(new Ilike(new Unaccent(search)))
		              .or().clause(new Unaccent(c, c.pxy().getLoginCubo())).condition(new Ilike(new Unaccent(search)))
		              .or().clause(new Unaccent(c, c.pxy().getRamal())).condition(new Ilike(new Unaccent(search)))
		              .or().openPar().clause(c.pxy().getCpf()).condition(new NotEquals(null))
		                             .and().clause(c.pxy().getCpf()).condition(new NotEquals(""))
		                             .and().clause(new RegexReplace(c, c.pxy().getCpf())
		                                          .addParam("\\D").addParam("").addParam("g"))
		                                          .condition(new Ilike(cpfSearch))
		              .closePar();
	}

	/**
	 * An existing record gets the imported values through updateLoadedEntry and is saved as an
	 * UPDATE. A new record is saved as an ADD and defaults to active when no status was given.
	 */
	@Override
	public PersistType persistImport(ImportResult<Colaborador> imp, Map<String, Object> params) {
		PersistType type = PersistType.ADD;

		Colaborador obj = imp.getObj();
		Colaborador loaded = tryLoadEntity(obj);
		if (loaded != null) {
			try {
				imp.updateLoadedEntry(loaded);
			} catch (Exception e) {
				throw new ImportException("Não foi possível atualizar o registro existente!", e);
			}
			obj = loaded;
			type = PersistType.UPDATE;
		} else if (obj.getAtivo() == null) {
			obj.setAtivo(true);
		}

		getSession().save(obj);
		return type;
	}

	/**
	 * Lookup keys are tried in order: CPF, then name, then extension, then login. Only the first
	 * non-empty key is used. If it doesn't give exactly one row, the whole imported object is used
	 * as the prototype, and a match counts only when it is unique.
	 */
	public Colaborador tryLoadEntity(Colaborador obj) {
		List<Colaborador> list = null;
		if (!StringUtils.isNullOrEmpty(obj.getCpf())) {
			list = searchByCPF(null, obj.getCpf());
		} else if (!StringUtils.isNullOrEmpty(obj.getNome())) {
			Colaborador proto = new Colaborador();
			proto.setNome(obj.getNome());
			list = getSession().loadList(proto);
		} else if (!StringUtils.isNullOrEmpty(obj.getRamal())) {
			Colaborador proto = new Colaborador();
			proto.setRamal(obj.getRamal());
			list = getSession().loadList(proto);
		} else if (!StringUtils.isNullOrEmpty(obj.getLoginCubo())) {
			Colaborador proto = new Colaborador();
			proto.setLoginCubo(obj.getLoginCubo());
			list = getSession().loadList(proto);
		}
		if (list == null || list.size() != 1) list = getSession().loadList(obj);
		if (list != null && list.size() == 1) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public List<Colaborador> getExportData(List<ItemFiltro> filters) {
		OrderBy<Colaborador> order = new OrderBy<>(Colaborador.class, (pxy) -> pxy.getNome());
		// Every filtered row is fetched, ordered by name, with limit and offset passed as 0.
		SearchResult<Colaborador> searchResult = searchByClauses(filters, 0, 0, Arrays.<OrderBy<?>>asList(order));
		return searchResult.getPageList();
	}

	@Override
	protected From buildFrom(QueryBuilder builder) {
		Alias<Colaborador> a = builder.aliasTo(Colaborador.class, "col");
		Alias<Time> t = builder.aliasTo(Time.class, "tim");
		// The team's supervisor has its own alias, so filters on time.supervisor.* read the
		// supervisor and not the staff member.
		Alias<Colaborador> sup = builder.aliasTo(Colaborador.class, "sup");
		// This registration makes filters whose root property starts with the supervisor path
		// resolve to sup. It also takes sup out of the plain Colaborador candidates, so other
		// member filters resolve to col instead of failing with multiple aliases.
		registryAliasProxy(builder, sup, a.pxy().getTime().getSupervisor());

		return builder.select(a, t)
				.from(a).leftJoin(t).on(t.pxy().getId()).eq(a.pxy().getTime().getId()).eqProperty(a.pxy().getTime())
				.leftJoin(sup).on(sup.pxy().getId()).eq(t.pxy().getSupervisor().getId());
	}

}
