package br.com.selreza.cobranca.entities.exportlayout;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.exceptions.ExportException;
import br.com.selreza.cobranca.sheet.importer.FieldParser;
import br.com.selreza.cobranca.utils.ReflectionUtils;

import org.mentabean.util.PropertiesProxy;

public class CampoExportacao extends BasicEntity implements Comparable<CampoExportacao> {
	private static final long serialVersionUID = -6773862290400753399L;

	private CelulaExportacao celula;

	private String campo;

	private String prefixo;

	private Integer ordem;
	
	public CampoExportacao(){
	}
	
	public CampoExportacao(CelulaExportacao celula) {
		super();
		this.celula = celula;
	}
	
	public CampoExportacao(String campo) {
		super();
		this.campo = campo;
	}

	public CelulaExportacao getCelula() {
		return celula;
	}

	public void setCelula(CelulaExportacao celula) {
		this.celula = celula;
	}

	public String getCampo() {
		return campo;
	}

	public void setCampo(String campo) {
		this.campo = campo;
	}

	public String getPrefixo() {
		return prefixo;
	}

	public void setPrefixo(String prefixo) {
		this.prefixo = prefixo;
	}

	public Integer getOrdem() {
		return ordem;
	}

	public void setOrdem(Integer ordem) {
		this.ordem = ordem;
	}

	/**
	 * Altera o prefixo e pode ser usado em um encadeamento de métodos de
	 * {@link CampoExportacao}.
	 * <pre><code>
	 * CampoExportacao c = 
	 * 		new CampoExportacao().campoProxy(PropertiesProxy.on(Titulo.class).getIdVencimento()).prefixo(".-.");
	 * </code></pre>
	 * @param prefixo Carácter(es) que serão colocados antes do nome do campo.
	 */
	public CampoExportacao prefixo(String prefixo) {
		this.prefixo = prefixo;
		return this;
	}
	
	/**
	 * Altera o nome da propriedade e pode ser usado em um encadeamento de método de
	 * {@link CampoExportacao}
	 * <pre><code>
	 * CampoExportacao c = 
	 * 		new CampoExportacao().campoProxy(PropertiesProxy.on(Titulo.class).getIdVencimento());
	 * </code></pre>
	 * @param obj Proxy de alguma propriedade.
	 */
	public CampoExportacao campoProxy(Object obj) {
		// The argument is ignored; the name comes from the last property read on a
		// PropertiesProxy, so the proxy getter call must happen immediately before this method.
		this.campo = PropertiesProxy.getPropertyName();
		return this;
	}
	
	/**
	 * Requires the cell, its model and the model's entity to be set, otherwise this throws a
	 * NullPointerException.
	 */
	public Class<?> getPropertyType() {
		Class<?> clazz = celula.getModelo().getEntidade().getBeanClass();
		return ReflectionUtils.getFieldType(campo, clazz);
	}
	
	//obtém o valor do campo convertido em texto
	public String getValue(Object obj) {
		try {
			Object value = ReflectionUtils.getFieldValue(campo, obj);
			if (value == null)
				return null;
			Class<? extends Object> type = value.getClass();
			FieldParser parser = FieldParser.getParser(type);
			if (parser == null) {
				throw new ExportException("Não foi encontrado um interpretador para o tipo '" + type + "'!");
			} else {
				String strValue = parser.unparse(value);
				if (strValue == null) {
					throw new ExportException("Não foi possível converter o valor '" + value + "' para o tipo do campo '" + campo
							+ "'! \nParser: " + parser.getParser().getClass().getSimpleName());
				} else
					return strValue;
			}
		} catch (Exception e) {
			throw new ExportException("Não foi possível obter o valor para o campo '" + campo + "'!", e);
		}
	}

	public Integer order() {
		// Falls back to the id and then to 0 when no order is set, so unsaved fields without an
		// order all sort together at 0.
		return ordem == null ? (id!=null?id.intValue():0) : ordem;
	}
	
	@Override
	public int compareTo(CampoExportacao o) {
		if (o==null)
			return 1;
		return this.order().compareTo(o.order());
	}
}
