package br.com.selreza.cobranca.entities;

/**
 * A dashboard tab: its title and the size of the grid (rows by columns) its cards are placed on.
 */
public class DashboardTab extends BasicEntity {

	private static final long serialVersionUID = 1L;

	private String titulo;

	/**
	 * Integer, not int, so linhas and colunas stay null until set; unboxing them before then
	 * throws.
	 */
	private Integer linhas;

	private Integer colunas;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public Integer getLinhas() {
		return linhas;
	}

	public void setLinhas(Integer linhas) {
		this.linhas = linhas;
	}

	public Integer getColunas() {
		return colunas;
	}

	public void setColunas(Integer colunas) {
		this.colunas = colunas;
	}

}
