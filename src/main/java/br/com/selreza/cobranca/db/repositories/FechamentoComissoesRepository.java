/*
 * Closes commissions over the payments in a period, and searches past closings by their notes.
 * gerarComissoes loads the period's payments and groups them by the negotiator's team and by
 * negotiator. It builds team commissions first, then collaborator commissions, which read each
 * team's bonus from the team results. Both steps link the payments they cover to the new
 * commission objects. Payments whose isComissaoGerada reports true are totalled for the closing
 * and saved. The closing record is saved before its commissions so each of them can reference it.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.ComissaoTime;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Pagamento;
import br.com.selreza.cobranca.entities.Time;
import br.com.selreza.cobranca.entities.meta.MetaColaborador;
import br.com.selreza.cobranca.entities.meta.MetaComissao;
import br.com.selreza.cobranca.entities.meta.MetaSupervisor;
import br.com.selreza.cobranca.entities.meta.MetaTime;
import br.com.selreza.cobranca.exceptions.ComissaoException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTime;
import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;

public class FechamentoComissoesRepository extends AbstractSearchRepository<FechamentoComissoes> {

	@Override
	protected From buildFrom(QueryBuilder builder) {
		Alias<FechamentoComissoes> a = builder.aliasTo(FechamentoComissoes.class, "f");
		return builder.selectFrom(a);
	}

	@Override
	protected EndClauseWhere buildWhere(QueryBuilder builder, String search) {
		// Starts a fresh select rather than reusing buildFrom; both the notes column and the
		// search term are unaccented and then compared with the Ilike extension.
		Alias<FechamentoComissoes> a = builder.aliasTo(FechamentoComissoes.class, "f");
		return builder.selectFrom(a).where().clause(new Unaccent(a, a.pxy().getObservacoes()))
				.condition(new Ilike(new Unaccent(search)));
	}

	/**
	 * Throws ComissaoException when neither team nor collaborator commissions result; the check
	 * comes before any save, so nothing is written in that case.
	 */
	public FechamentoComissoes gerarComissoes(DateTime inicio, DateTime fim, String observacoes) {
		PagamentoRepository pagamentoRep = new PagamentoRepository();
		List<Pagamento> pagamentos = pagamentoRep.listPagamentosFechamentoComissoes(inicio, fim);

		// Comissões de equipe
		Map<Time, List<Pagamento>> mapTime = getMapPagamentosTime(pagamentos);
		// Team commissions must be built first because the collaborator step looks up each team's
		// bonus in this list.
		List<ComissaoTime> comissoesTim = gerarComissoesTimes(mapTime);

		// Comissões de colaboradores
		Map<Colaborador, List<Pagamento>> mapCol = getMapPagamentosColaborador(pagamentos);
		List<ComissaoColaborador> comissoesCol = gerarComissoesColaboradores(mapCol, comissoesTim);

		if (comissoesCol.isEmpty() && comissoesTim.isEmpty())
			throw new ComissaoException(
					"Nenhuma comissão pôde ser gerada no período informado!\nVerifique se existem pagamentos e metas vinculadas aos colaboradores.");

		// Salvar comissões
		List<Pagamento> pagamentosComComissao = pagamentos.stream().filter(p -> p.isComissaoGerada())
				.collect(Collectors.toList());
		// Only payments reporting a generated commission count toward the closing total; the rest
		// were loaded but are neither totalled nor saved.
		Money totalPagamentos = getTotal(pagamentosComComissao);

		Money totalComissoesCols = Money.ZERO;
		for (ComissaoColaborador comissaoCol : comissoesCol) {
			totalComissoesCols = totalComissoesCols.plus(comissaoCol.getValorTotal());
		}

		Money totalComissoesSup = Money.ZERO;
		for (ComissaoTime comissaoTim : comissoesTim) {
			totalComissoesSup = totalComissoesSup.plus(comissaoTim.getComissaoSupervisor());
		}

		FechamentoComissoes fechamento = new FechamentoComissoes();
		fechamento.setDataHoraInicial(inicio);
		fechamento.setDataHoraFechamento(fim);
		fechamento.setObservacoes(observacoes);
		fechamento.setTotalPagamentos(totalPagamentos);
		fechamento.setTotalComissoesCol(totalComissoesCols);
		fechamento.setTotalComissoesSup(totalComissoesSup);

		// The closing is saved before the commissions so they reference a persisted record.
		save(fechamento);

		for (ComissaoTime comTim : comissoesTim) {
			comTim.setFechamento(fechamento);
			getSession().save(comTim);
		}

		for (ComissaoColaborador comCol : comissoesCol) {
			comCol.setFechamento(fechamento);
			getSession().save(comCol);
		}

		// Saving the marked payments persists the links to team and collaborator commissions set
		// during generation.
		for (Pagamento pagamento : pagamentos) {
			if (pagamento.isComissaoGerada())
				getSession().save(pagamento);
		}

		return fechamento;
	}

	/**
	 * Builds one team commission per team with a non-zero total. Each commission records the team
	 * goal and supervisor goal the total reached. Zero values are used when none was reached or
	 * none exists.
	 */
	private List<ComissaoTime> gerarComissoesTimes(Map<Time, List<Pagamento>> mapTime) {
		List<ComissaoTime> comissoesTimes = new ArrayList<>();
		for (Time time : mapTime.keySet()) {
			List<Pagamento> pagamentos = mapTime.get(time);

			Money totalPagamentos = getTotal(pagamentos);
			if (totalPagamentos.isZero()) {
				// Não permitir comissão sem recebimentos
				continue;
			}

			MetaTime metaAtingidaTime = getMetaAtingidaTime(time, totalPagamentos);
			MetaSupervisor metaAtingidaSupervisor = getMetaAtingidaSupervisor(time, totalPagamentos);

			ComissaoTime comissao = new ComissaoTime();
			comissao.setTime(time);
			comissao.setSupervisor(time.getSupervisor());
			comissao.setTotalPagamentos(totalPagamentos);

			if (metaAtingidaTime != null) {
				comissao.setMetaAlcancadaTime(metaAtingidaTime.getValor());
				comissao.setValorBonusEquipe(metaAtingidaTime.getBonus());
			} else {
				comissao.setMetaAlcancadaTime(Money.ZERO);
				comissao.setValorBonusEquipe(Money.ZERO);
			}

			if (metaAtingidaSupervisor != null) {
				Money comissaoSupervisor = calcularComissao(totalPagamentos, metaAtingidaSupervisor);

				comissao.setMetaAlcancadaSupervisor(metaAtingidaSupervisor.getValor());
				comissao.setPercentComissaoSupervisor(metaAtingidaSupervisor.getComissao());
				comissao.setComissaoSupervisor(comissaoSupervisor);
			} else {
				comissao.setMetaAlcancadaSupervisor(Money.ZERO);
				comissao.setPercentComissaoSupervisor(BigDecimal.ZERO);
				comissao.setComissaoSupervisor(Money.ZERO);
			}

			// Every payment of the team is linked, even when the supervisor commission is zero;
			// getMapPagamentosTime left out payments already carrying a team commission.
			for (Pagamento pagamento : mapTime.get(time)) {
				pagamento.setComissaoSupervisor(comissao);
			}

			comissoesTimes.add(comissao);
		}
		return comissoesTimes;
	}

	/**
	 * Skips a collaborator with no goals at all or with a zero total. A collaborator who has goals
	 * but reached none still gets a record with zero individual commission, plus the team bonus if
	 * the team has one.
	 */
	private List<ComissaoColaborador> gerarComissoesColaboradores(Map<Colaborador, List<Pagamento>> mapCol,
			List<ComissaoTime> comissoesTim) {
		List<ComissaoColaborador> comissoesCol = new ArrayList<>();
		for (Colaborador colaborador : mapCol.keySet()) {
			Money totalIndividual = getTotal(mapCol.get(colaborador));
			MetaColaborador metaAtingida = getMetaAtingidaColaborador(colaborador, totalIndividual);

			if (metaAtingida == null || totalIndividual.isZero())
				continue;

			Money comissaoIndividual = calcularComissao(totalIndividual, metaAtingida);
			ComissaoTime comissaoTime = getComissaoTime(comissoesTim, colaborador);
			// O colaborador não recebe bônus se não fizer parte de uma equipe
			Money bonusTime = comissaoTime == null ? Money.ZERO : comissaoTime.getValorBonusEquipe();

			ComissaoColaborador comissao = new ComissaoColaborador();
			comissao.setColaborador(colaborador);
			comissao.setTotalIndividual(totalIndividual);
			comissao.setValorMetaAlcancada(metaAtingida.getValor());
			comissao.setPercentComissao(metaAtingida.getComissao());
			comissao.setValorComissaoIndividual(comissaoIndividual);
			comissao.setComissaoTime(comissaoTime);
			// The whole team bonus is added for each collaborator, so every member of a team that
			// reached a goal receives the full bonus.
			comissao.setValorTotal(comissao.getValorComissaoIndividual().plus(bonusTime));

			for (Pagamento pagamento : mapCol.get(colaborador)) {
				pagamento.setComissaoColaborador(comissao);
			}
			comissoesCol.add(comissao);
		}
		return comissoesCol;
	}

	/**
	 * Matches by team equality. Returns null when the collaborator has no team, or when the team
	 * got no commission, as happens for a team whose payments summed to zero.
	 */
	private ComissaoTime getComissaoTime(List<ComissaoTime> comissoesTim, Colaborador colaborador) {
		if (colaborador.getTime() == null)
			return null;

		for (ComissaoTime comissaoTime : comissoesTim) {
			if (comissaoTime.getTime().equals(colaborador.getTime()))
				return comissaoTime;
		}

		return null;
	}

	/**
	 * Groups the payments by negotiator, leaving out any payment that already carries a
	 * collaborator commission.
	 */
	private Map<Colaborador, List<Pagamento>> getMapPagamentosColaborador(List<Pagamento> pagamentos) {
		Map<Colaborador, List<Pagamento>> map = new HashMap<>();
		for (Pagamento pagamento : pagamentos) {
			if (pagamento.getComissaoColaborador() != null)
				continue;

			Colaborador col = pagamento.getNegociador();
			if (!map.containsKey(col)) {
				map.put(col, new ArrayList<>());
			}
			map.get(col).add(pagamento);
		}
		return map;
	}

	/**
	 * Groups by the negotiator's team, leaving out payments that already carry a team commission,
	 * have no negotiator, or whose negotiator has no team.
	 */
	private Map<Time, List<Pagamento>> getMapPagamentosTime(List<Pagamento> pagamentos) {
		Map<Time, List<Pagamento>> map = new HashMap<>();
		for (Pagamento pagamento : pagamentos) {
			if (pagamento.getComissaoSupervisor() != null)
				continue;

			Colaborador col = pagamento.getNegociador();
			if (col == null || col.getTime() == null)
				continue;

			Time time = col.getTime();
			if (!map.containsKey(time)) {
				map.put(time, new ArrayList<>());
			}
			map.get(time).add(pagamento);
		}
		return map;
	}

	private Money calcularComissao(Money totalIndividual, MetaComissao metaAtingida) {
		BigDecimal comissao = metaAtingida.getComissao();
		// A zero or negative percentage gives zero directly; otherwise the total is multiplied by
		// the percentage and the first element of distribute(100) is returned.
		if (comissao.compareTo(BigDecimal.ZERO) <= 0) {
			return Money.ZERO;
		} else {
			return totalIndividual.multiply(comissao).distribute(100)[0];
		}
	}

	/**
	 * Goals are sorted by value, highest first, so the first one the total reaches is the best
	 * reached. For example, goals of 1,000, 5,000 and 10,000 with a total of 7,000 return the
	 * 5,000 goal. Null means no goals exist; a zero goal with zero percent means none was reached.
	 */
	private MetaColaborador getMetaAtingidaColaborador(Colaborador colaborador, Money totalPagamentos) {
		List<MetaColaborador> metas = getSession().loadList(new MetaColaborador(colaborador));
		if (metas.isEmpty())
			return null;

		Collections.sort(metas, (m1, m2) -> m2.getValor().compareTo(m1.getValor()));

		for (MetaColaborador meta : metas) {
			if (totalPagamentos.greaterThanEquals(meta.getValor())) {
				return meta;
			}
		}
		return new MetaColaborador(Money.ZERO, BigDecimal.ZERO);
	}

	/**
	 * Same ranking for the team's goals; the fallback has zero value and zero bonus.
	 */
	private MetaTime getMetaAtingidaTime(Time time, Money totalPagamentos) {
		List<MetaTime> metas = getSession().loadList(new MetaTime(time));
		if (metas.isEmpty())
			return null;

		Collections.sort(metas, (m1, m2) -> m2.getValor().compareTo(m1.getValor()));

		for (MetaTime meta : metas) {
			if (totalPagamentos.greaterThanEquals(meta.getValor())) {
				return meta;
			}
		}
		return new MetaTime(Money.ZERO, Money.ZERO);
	}

	/**
	 * Same ranking for supervisor goals, which are looked up by team.
	 */
	private MetaSupervisor getMetaAtingidaSupervisor(Time time, Money totalPagamentos) {
		List<MetaSupervisor> metas = getSession().loadList(new MetaSupervisor(time));
		if (metas.isEmpty())
			return null;

		Collections.sort(metas, (m1, m2) -> m2.getValor().compareTo(m1.getValor()));

		for (MetaSupervisor meta : metas) {
			if (totalPagamentos.greaterThanEquals(meta.getValor())) {
				return meta;
			}
		}
		return new MetaSupervisor(Money.ZERO, BigDecimal.ZERO);
	}

	/**
	 * Adds getTaxaContrato, getTaxaPagDireto and getHonorario of each payment, counting null as
	 * zero; an empty list gives zero.
	 */
	private Money getTotal(List<Pagamento> pagamentos) {
		Money totalIndividual = Money.ZERO;
		for (Pagamento pagamento : pagamentos) {
			totalIndividual = totalIndividual.plus(Money.zeroIfNull(pagamento.getTaxaContrato()))
					.plus(Money.zeroIfNull(pagamento.getTaxaPagDireto()))
					.plus(Money.zeroIfNull(pagamento.getHonorario()));
		}
		return totalIndividual;
	}

}
