/*
 * Repository for teams, each with an optional supervisor and two goal lists: team goals and
 * supervisor goals. Saving writes the team and then every goal with its back-reference set.
 * Loading a single team reads both lists back sorted and fills in the supervisor. Search runs over
 * a left join to the supervisor.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.RegexReplace;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.meta.MetaSupervisor;
import br.com.selreza.cobranca.entities.meta.MetaTime;

import java.util.Collections;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.sql.conditions.NotEquals;
import org.mentabean.util.PropertiesProxy;

public class TimeRepository extends AbstractSearchRepository<Time> {

	@Override
	public Time save(final Time entity) {
		final Time pxy = PropertiesProxy.create(Time.class);
		// The team is saved first, with the supervisor named by its id property, and each goal is
		// then pointed at this team before its own save.
		getSession().save(entity, pxy.getSupervisor().getId());
		if (entity.getMetas() != null) {
			for (final MetaTime meta : entity.getMetas()) {
				meta.setTime(entity);
				getSession().save(meta);
			}
		}
		if (entity.getMetasSupervisor() != null) {
			for (final MetaSupervisor meta : entity.getMetasSupervisor()) {
				meta.setTime(entity);
				getSession().save(meta);
			}
		}
		return entity;
	}

	@Override
	public Time loadUnique(final Time obj) {
		final Time loaded = super.loadUnique(obj);
		if(loaded != null) {
			// Goals are fetched by example, using a MetaTime built from the team, and then sorted
			// by their natural order.
			loaded.setMetas(getSession().loadList(new MetaTime(loaded)));
			Collections.sort(loaded.getMetas());
			loaded.setMetasSupervisor(getSession().loadList(new MetaSupervisor(loaded)));
			Collections.sort(loaded.getMetasSupervisor());
			if(loaded.getSupervisor() != null)
				getSession().load(loaded.getSupervisor());
		}
		return loaded;
	}

	@Override
	protected EndClauseWhere buildWhere(final QueryBuilder builder, String search) {
		search = "%" + search.replaceAll("\\s+", "%") + "%";
		// cpfSearch is derived from the already wildcarded term and is compared below against CPF
		// text reduced to digits.
		final String cpfSearch = digitsSearch(search);
		final Alias<Time> time = builder.aliasTo(Time.class, "time");
		final Alias<Colaborador> superv = builder.aliasTo(Colaborador.class, "superv");
		// The CPF branch applies only to supervisors whose CPF is neither null nor empty. The
		// regex replace removes every non-digit (flag g), so '123.456.789-00' is compared as
		// '12345678900'.
		return
				builder.select(time, superv)
				.from(time)
				.leftJoin(superv).on(superv.pxy().getId()).eq(time.pxy().getSupervisor().getId()).eqProperty(time.pxy().getSupervisor())
				.where()
					.clause(new Unaccent(time, time.pxy().getNome())).condition(new Ilike(new Unaccent(search))).or()
					.clause(new Unaccent(superv, superv.pxy().getNome())).condition(new Ilike(new Unaccent(search))).or()
					.clause(new Unaccent(superv, superv.pxy().getLoginCubo())).condition(new Ilike(new Unaccent(search))).or()
					.clause(new Unaccent(superv, superv.pxy().getRamal())).condition(new Ilike(new Unaccent(search))).or()
					.openPar()
						.clause(superv.pxy().getCpf()).condition(new NotEquals(null))
						.and()
						.clause(superv.pxy().getCpf()).condition(new NotEquals(""))
						.and()
						.clause(new RegexReplace(superv, superv.pxy().getCpf()).addParam("\\D").addParam("").addParam("g")).condition(new Ilike(cpfSearch))
					.closePar()
					;
	}

	@Override
	protected From buildFrom(final QueryBuilder builder) {
		final Alias<Time> time = builder.aliasTo(Time.class, "time");
		final Alias<Colaborador> superv = builder.aliasTo(Colaborador.class, "superv");
		return
				builder.select(time, superv)
				.from(time)
				.leftJoin(superv).on(superv.pxy().getId()).eq(time.pxy().getSupervisor().getId()).eqProperty(time.pxy().getSupervisor());
	}


}
