/*
 * Describes one exported cell as a list of CampoExportacao fields. Their text values are joined,
 * each field's prefix goes just before its value, and the result is trimmed and optionally cut to
 * a character limit. addCampo links each field back to this cell, which lets the field reach the
 * model's entity class to work out its property type. The column header is either an explicit name
 * or the fields' bound names. order() and compareTo sort cells by ordem, then by id.
 */
package br.com.selreza.cobranca.entities.exportlayout;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.namesbinding.NameBindingUtils;
import br.com.selreza.cobranca.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CelulaExportacao extends BasicEntity implements Comparable<CelulaExportacao> {
	private static final long serialVersionUID = -6773862290400753399L;

	private ModeloExportacao modelo;

	private Integer limite;

	private String nomeColuna;

	private Integer ordem;

	private List<CampoExportacao> campos;

	public CelulaExportacao() {
	}

	public CelulaExportacao(List<CampoExportacao> campos, Integer limite) {
		super();
		this.campos = campos;
		this.limite = limite;
	}

	public CelulaExportacao(ModeloExportacao modelo) {
		super();
		this.modelo = modelo;
	}

	public ModeloExportacao getModelo() {
		return modelo;
	}

	public void setModelo(ModeloExportacao modelo) {
		this.modelo = modelo;
	}

	public Integer getLimite() {
		return limite;
	}

	public void setLimite(Integer limite) {
		this.limite = limite;
	}

	public List<CampoExportacao> getCampos() {
		return campos;
	}

	public void setCampos(List<CampoExportacao> campos) {
		this.campos = campos;
	}

	public String getNomeColuna() {
		return nomeColuna;
	}

	/** Altera o nome da coluna, caso não seja alterado, será gerado automaticamente. */
	public void setNomeColuna(String nomeColuna) {
		this.nomeColuna = nomeColuna;
	}

	/**
	 * Creates the list on first use and sets the back-reference before adding, because
	 * CampoExportacao.getPropertyType reads the entity class through its cell. Returns this so
	 * calls can be chained.
	 */
	public CelulaExportacao addCampo(CampoExportacao campo) {
		if (campos == null)
			campos = new ArrayList<CampoExportacao>();
		campo.setCelula(this);
		campos.add(campo);
		return this;
	}

	public CelulaExportacao addCampoProxy(Object obj) {
		return addCampo(new CampoExportacao().campoProxy(obj));
	}

	public CelulaExportacao addCampoProxy(Object obj, String prefixo) {
		return addCampo(new CampoExportacao().campoProxy(obj).prefixo(prefixo));
	}

	/**
	 * Obtem o nome da coluna.
	 * @param clazz Classe da entidade principal.
	 * @return O nome da coluna.
	 */
	public String buildNomeColuna(Class<?> clazz) {
		if (!StringUtils.isNullOrEmpty(this.nomeColuna))
			return this.nomeColuna;
		// With no explicit name set, the header is the bound names of all fields, separated by ",
		// ".
		return getNomeCampos(clazz, ", ");
	}

	/**
	 * Junta os nomes dos campos de acordo com o mapeamento de propriedades e separados por {@code separator}.
	 * @param clazz Classe da entidade que contém os campos.
	 * @param separator Caractere(es) separador dos campos.
	 * @return Uma string contendo os campos
	 */
	public String getNomeCampos(Class<?> clazz, String separator) {
		StringBuilder sb = new StringBuilder("");
		// Requires campos to be non-null; the no-arg constructor leaves it null until addCampo or
		// setCampos fills it.
		for (CampoExportacao campo : this.campos) {
			if(campo.getPrefixo() != null && !campo.getPrefixo().isEmpty())
				sb.append(campo.getPrefixo());
			sb.append(NameBindingUtils.getName(clazz, campo.getCampo())).append(separator);
		}
		String names = sb.toString();
		// Removes the trailing separator the loop leaves behind; for example, fields A and B with
		// ", " build "A, B, ", which becomes "A, B".
		if (names.endsWith(separator))
			names = names.substring(0, names.length() - separator.length());
		return names;
	}

	@Override
	public String toString() {
		return "CampoExportacao [modelo=" + modelo + ", campos=" + campos + ", limite=" + limite + "]";
	}

	public CelulaExportacao limite(int limite) {
		this.limite = limite;
		return this;
	}
	
	public Class<?> getCellType() {
		// With exactly one field, the cell reports that field's property type. Any other count,
		// including zero, yields String.
		if(campos.size()!=1) //célula composta sempre resulta em texto
			return String.class;
		
		return campos.get(0).getPropertyType(); 
	}

	public String getValue(Object obj) {
		List<String> values = new ArrayList<String>();
		for (CampoExportacao campo : campos) {
			// The value is added at the end and, only if it was added, the prefix is inserted just
			// before it. For example, with values ["A"], a field giving "B" with prefix "-"
			// produces ["A", "-", "B"].
			if(append(values, values.size(), campo.getValue(obj)))
				append(values, values.size() - 1, campo.getPrefixo());
		}

		// Null when every field gave null or blank text.
		if(values.isEmpty())
			return null;
		
		String strValue = StringUtils.joinList(values).trim();
		// The limit applies only when it is positive, and after trimming; for example, limite 5 on
		// "Rua das Flores" returns "Rua d".
		if (limite != null && limite > 0 && strValue.length() > limite) {
			return strValue.substring(0, limite);
		}
		return strValue;
	}

	/**
	 * Skips null and whitespace-only text. The returned flag tells getValue whether to add the
	 * prefix, so a prefix never appears without its value.
	 */
	private boolean append(List<String> values, int index, String v) {
		if (v != null && !v.trim().isEmpty()) {
			values.add(index,v);
			return true;
		}
		return false;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}
	
	/**
	 * Sort key: the explicit ordem, else the entity id, else 0. compareTo treats a null argument
	 * as smaller than this cell.
	 */
	public Integer order() {
		return ordem == null ? (id!=null?id.intValue():0) : ordem;
	}
	
	@Override
	public int compareTo(CelulaExportacao o) {
		if (o==null)
			return 1;
		return this.order().compareTo(o.order());
	}
}
