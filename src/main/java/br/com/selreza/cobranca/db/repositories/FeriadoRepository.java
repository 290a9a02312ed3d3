/*
 * Stores holidays and lists them in two views. A day off (DIA_DE_FOLGA) is a single dated
 * occurrence whose timestamp is computed on save, while other types keep no year or timestamp.
 * listAll returns yearly holidays plus day offs from today on, and listHistory returns day offs
 * before today.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.entities.Feriado;
import br.com.selreza.cobranca.entities.TipoFeriado;

import java.util.List;

import org.joda.time.LocalDate;
import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.sql.conditions.Equals;
import org.mentabean.sql.conditions.GreaterThanEquals;
import org.mentabean.sql.conditions.LessThan;
import org.mentabean.util.PropertiesProxy;

public class FeriadoRepository extends BasicRepository<Feriado> {

	@Override
	public Feriado save(Feriado entity) {
		if (TipoFeriado.DIA_DE_FOLGA.equals(entity.getTipo())) {
			// Starts from today and replaces year, month and day in turn; an impossible date such
			// as 30 February makes withDayOfMonth throw. The stored value is the local start of
			// that day in epoch milliseconds.
			LocalDate localDate = new LocalDate().withYear(entity.getAno()).withMonthOfYear(entity.getMes())
					.withDayOfMonth(entity.getDia());
			entity.setDataFolga(localDate.toDate().getTime());
		} else {
			// Other types drop year and timestamp, so listAll selects them by type alone.
			entity.setAno(null);
			entity.setDataFolga(null);
		}

		Feriado pxy = PropertiesProxy.create(Feriado.class);
		this.getSession().save(entity, pxy.getAno(), pxy.getDataFolga());

		return entity;
	}

	public List<Feriado> listAll() {
		QueryBuilder builder = this.getSession().buildQuery();
		Alias<Feriado> a = builder.aliasTo(Feriado.class, "f");
		// The parentheses keep the two day-off conditions together: (day off and timestamp from
		// today's start) or yearly holiday.
		return builder.selectFrom(a)
				.where().openPar()
				.clause(a.pxy().getTipo()).condition(new Equals(TipoFeriado.DIA_DE_FOLGA.name()))
					.and()
				.clause(a.pxy().getDataFolga()).condition(new GreaterThanEquals(LocalDate.now().toDate().getTime()))
				.closePar()
				.or()
				.clause(a.pxy().getTipo()).condition(new Equals(TipoFeriado.FERIADO_ANUAL.name()))
			.orderBy()
				.asc(a, a.pxy().getTipo())
				.asc(a, a.pxy().getAno())
				.asc(a, a.pxy().getMes())
				.asc(a, a.pxy().getDia())
				.asc(a, a.pxy().getDescricao())
			.executeQuery();
	}
	
	public List<Feriado> listHistory() {
		QueryBuilder builder = this.getSession().buildQuery();
		Alias<Feriado> a = builder.aliasTo(Feriado.class, "f");
		// The past half of the day-off condition in listAll: day offs whose timestamp is before
		// today's start.
		return builder.selectFrom(a)
				.where()
					.clause(a.pxy().getTipo()).condition(new Equals(TipoFeriado.DIA_DE_FOLGA.name()))
					.and()
					.clause(a.pxy().getDataFolga()).condition(new LessThan(LocalDate.now().toDate().getTime()))
			.orderBy()
				.asc(a, a.pxy().getTipo())
				.asc(a, a.pxy().getAno())
				.asc(a, a.pxy().getMes())
				.asc(a, a.pxy().getDia())
				.asc(a, a.pxy().getDescricao())
			.executeQuery();
	}
	

}
