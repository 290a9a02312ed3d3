/*
 * Holds one team's commission within a FechamentoComissoes: the team, its supervisor, the team's
 * payment total, the goals reached by team and supervisor, a team bonus, and the supervisor's
 * percentage and commission. As a plain bean it computes nothing; each amount is set from outside
 * and read back through its getter. ComissaoColaborador rows point to it through their
 * comissaoTime field.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.db.mentaextensions.types.Money;
import br.com.selreza.cobranca.namesbinding.Name;

import java.math.BigDecimal;

public class ComissaoTime extends BasicEntity{

	private static final long serialVersionUID = -2378073313902896525L;

	private FechamentoComissoes fechamento;
	
	private Time time;
	
	private Colaborador supervisor;
	
	@Name("Total pagamentos")
	private Money totalPagamentos;
	
	@Name("Meta alcançada time")
	private Money metaAlcancadaTime;
	
	@Name("Meta alcançada supervisor")
	private Money metaAlcancadaSupervisor;
	
	@Name("Valor bônus equipe")
	private Money valorBonusEquipe;
	
	/**
	 * BigDecimal, not Money, and unscaled here, so whoever fills it decides whether a value like 5
	 * or 0.05 is meant.
	 */
	@Name("Porcentagem comissão supervisor")
	private BigDecimal percentComissaoSupervisor;
	
	@Name("Comissão supervisor")
	private Money comissaoSupervisor;
	
	/**
	 * Every field starts null, and getters return null until a setter runs.
	 */
	public ComissaoTime() {}

	
	public FechamentoComissoes getFechamento() {
		return fechamento;
	}

	public void setFechamento(FechamentoComissoes fechamento) {
		this.fechamento = fechamento;
	}

	
	public Time getTime() {
		return time;
	}


	public void setTime(Time time) {
		this.time = time;
	}


	public Money getTotalPagamentos() {
		return totalPagamentos;
	}



	public void setTotalPagamentos(Money totalPagamentos) {
		this.totalPagamentos = totalPagamentos;
	}



	public Money getMetaAlcancadaTime() {
		return metaAlcancadaTime;
	}



	public void setMetaAlcancadaTime(Money metaAlcancadaTime) {
		this.metaAlcancadaTime = metaAlcancadaTime;
	}



	public Money getMetaAlcancadaSupervisor() {
		return metaAlcancadaSupervisor;
	}



	public void setMetaAlcancadaSupervisor(Money metaAlcancadaSupervisor) {
		this.metaAlcancadaSupervisor = metaAlcancadaSupervisor;
	}



	public Money getValorBonusEquipe() {
		return valorBonusEquipe;
	}



	public void setValorBonusEquipe(Money valorBonusEquipe) {
		this.valorBonusEquipe = valorBonusEquipe;
	}



	public BigDecimal getPercentComissaoSupervisor() {
		return percentComissaoSupervisor;
	}



	public void setPercentComissaoSupervisor(BigDecimal percentComissaoSupervisor) {
		this.percentComissaoSupervisor = percentComissaoSupervisor;
	}


	public Money getComissaoSupervisor() {
		return comissaoSupervisor;
	}


	public void setComissaoSupervisor(Money comissaoSupervisor) {
		this.comissaoSupervisor = comissaoSupervisor;
	}


	public Colaborador getSupervisor() {
		return supervisor;
	}


	public void setSupervisor(Colaborador supervisor) {
		this.supervisor = supervisor;
	}


	/**
	 * Unlike DashboardCard, this leaves out the id inherited from BasicEntity; fechamento, time
	 * and supervisor print through their own toString.
	 */
	@Override
	public String toString() {
		return "ComissaoTime [fechamento=" + fechamento + ", time=" + time + ", supervisor=" + supervisor + ", totalPagamentos=" + totalPagamentos +
				", metaAlcancadaTime=" + metaAlcancadaTime + ", metaAlcancadaSupervisor=" + metaAlcancadaSupervisor +
				", valorBonusEquipe=" + valorBonusEquipe + ", percentComissaoSupervisor=" + percentComissaoSupervisor + ", comissaoSupervisor=" + comissaoSupervisor + "]";
	}
	
	

	
}
