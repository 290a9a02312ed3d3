/*
 * Loads dashboard cards together with the tab and SQL query entities they reference. loadUnique
 * fills both references after the base load. listByTab fetches a tab's cards in one query,
 * left-joining the query entity, and filters on the tab id.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.DashboardTab;

import java.util.List;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.sql.conditions.Equals;

public class DashboardCardRepository extends BasicRepository<DashboardCard> {

	@Override
	public DashboardCard loadUnique(DashboardCard obj) {
		DashboardCard loaded = super.loadUnique(obj);
		if (loaded == null)
			return null;
		if (loaded.getDashboardTab() != null) {
			getSession().load(loaded.getDashboardTab());
		}
		if (loaded.getConsultaSQL() != null) {
			getSession().load(loaded.getConsultaSQL());
		}
		return loaded;
	}

	public List<DashboardCard> listByTab(DashboardTab tab) {
		QueryBuilder b = this.getSession().buildQuery();
		Alias<DashboardCard> c = b.aliasTo(DashboardCard.class, "c");

		Alias<ConsultaSQL> f = b.aliasTo(ConsultaSQL.class, "f");
		List<DashboardCard> cards = b.select(c, f).from(c).leftJoin(f).on(f.pxy().getId())
				.eq(c.pxy().getConsultaSQL().getId()).eqProperty(c.pxy().getConsultaSQL()).where()
				.clause(c.pxy().getDashboardTab().getId()).condition(new Equals(tab.getId())).executeQuery();
		// The query does not select the tab, so the caller's tab object is attached to every
		// returned card instead.
		for (DashboardCard card : cards) {
			card.setDashboardTab(tab);
		}
		return cards;
	}

}
