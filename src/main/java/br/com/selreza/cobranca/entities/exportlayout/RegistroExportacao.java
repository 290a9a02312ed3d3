/*
 * Records one export run: the layout used, when it ran, how many records it produced and the bytes
 * of the generated file.
 */
package br.com.selreza.cobranca.entities.exportlayout;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.namesbinding.Name;

import org.joda.time.DateTime;

public class RegistroExportacao extends BasicEntity {
	private static final long serialVersionUID = -5719565708909353991L;

	private ModeloExportacao modelo;

	@Name("Data\\Hora Exportação")
	private DateTime dataHoraExportacao;

	@Name("Número de  Registros")
	private Integer numeroRegistros;
	
	/**
	 * Bytes of the generated file; toString prints only their length, or NULL, not the contents.
	 */
	private byte[] arquivo;

	public DateTime getDataHoraExportacao() {
		return dataHoraExportacao;
	}

	public void setDataHoraExportacao(DateTime dataHoraExportacao) {
		this.dataHoraExportacao = dataHoraExportacao;
	}

	public byte[] getArquivo() {
		return arquivo;
	}

	public void setArquivo(byte[] arquivo) {
		this.arquivo = arquivo;
	}

	public ModeloExportacao getModelo() {
		return modelo;
	}

	public void setModelo(ModeloExportacao modelo) {
		this.modelo = modelo;
	}

	@Override
	public String toString() {
		// Leaves numeroRegistros out of the text.
		return "RegistroExportacao [modelo=" + modelo + ", dataHoraExportacao=" + dataHoraExportacao + ", arquivo="
				+ (arquivo == null ? "NULL" : arquivo.length) + ", id=" + id + "]";
	}

	public Integer getNumeroRegistros() {
		return numeroRegistros;
	}

	public void setNumeroRegistros(Integer numeroRegistros) {
		this.numeroRegistros = numeroRegistros;
	}

}
