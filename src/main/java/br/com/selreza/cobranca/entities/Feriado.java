package br.com.selreza.cobranca.entities;

/**
 * A holiday or day off. An annual holiday keeps only day and month; a day off also has its year
 * and, in dataFolga, the date in epoch milliseconds that FeriadoRepository fills when saving.
 */
public class Feriado extends BasicEntity {

	private static final long serialVersionUID = 1L;

	private TipoFeriado tipo;

	/**
	 * Null for an annual holiday, which keeps only day and month.
	 */
	private Integer ano;

	private Integer mes;

	private Integer dia;

	private String descricao;

	/**
	 * Long, so it stays null until FeriadoRepository fills it on save; read it only after saving.
	 */
	private Long dataFolga;

	public TipoFeriado getTipo() {
		return tipo;
	}

	public void setTipo(TipoFeriado tipo) {
		this.tipo = tipo;
	}

	public Integer getAno() {
		return ano;
	}

	public void setAno(Integer ano) {
		this.ano = ano;
	}

	public Integer getMes() {
		return mes;
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}

	public Integer getDia() {
		return dia;
	}

	public void setDia(Integer dia) {
		this.dia = dia;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Long getDataFolga() {
		return dataFolga;
	}

	public void setDataFolga(Long dataFolga) {
		this.dataFolga = dataFolga;
	}

}
