package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.entities.DashboardCard;
import br.com.selreza.cobranca.entities.DashboardTab;

import java.util.List;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;

/**
 * Repository of dashboard tabs. Deleting a tab also deletes its cards.
 */
public class DashboardTabRepository extends BasicRepository<DashboardTab> {

	/**
	 * Every tab, in the order they were created.
	 */
	public List<DashboardTab> listAll() {
		QueryBuilder builder = this.getSession().buildQuery();
		Alias<DashboardTab> t = builder.aliasTo(DashboardTab.class, "t");
		return builder.selectFrom(t)
			.orderBy()
				.asc(t, t.pxy().getId())
			.executeQuery();
	}

	/**
	 * The tab's cards are deleted first, so a tab is never removed while cards still point at it.
	 */
	@Override
	public Boolean delete(DashboardTab obj) {
		this.getSession().deleteAll(new DashboardCard(obj));
		// If deleting the cards throws, this line is not reached and the tab stays.
		return super.delete(obj);
	}

}
