/*
 * Maps one text value from an import cell onto properties of a target object, possibly by
 * splitting it. popularObjeto first replaces a null value according to the cell's null option,
 * then checks the destinations. It then either writes the whole value to parte1 or splits it on
 * caractereDivisao, sending the first indiceDivisao pieces to parte1 and the rest to parte2.
 * Either part can instead go to a chained CampoImportacao, which repeats the same steps on the
 * same object. Each call rebuilds splits, so the list shows where each piece of the latest value
 * went.
 */
package br.com.selreza.cobranca.entities.importlayout;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.namesbinding.NameBindingUtils;
import br.com.selreza.cobranca.utils.ReflectionUtils;
import br.com.selreza.cobranca.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.mentabean.util.PropertiesProxy;

public class CampoImportacao extends BasicEntity implements Comparable<CampoImportacao> {
	private static final long serialVersionUID = -5637399215910513027L;

	private static final Logger LOGGER = Logger.getLogger(CampoImportacao.class);

	private CelulaImportacao celula;

	/**
	 * Divider text; when it is null or empty, nothing is split and the whole value goes to parte1
	 * or proxCampoParte1.
	 */
	private String caractereDivisao;

	/**
	 * Number of leading pieces that form the first part; popularObjeto sets it to 1 when it is
	 * unset or 0.
	 */
	private Integer indiceDivisao;

	private String parte1;

	private String parte2;

	/**
	 * Chained fields that take over a part instead of a property name; popularObjeto rejects a
	 * part that has both.
	 */
	private CampoImportacao proxCampoParte1;

	private CampoImportacao proxCampoParte2;

	public CampoImportacao() {
	}

	public CampoImportacao(CelulaImportacao celula) {
		this.celula = celula;
	}

	public CelulaImportacao getCelula() {
		return celula;
	}

	public void setCelula(CelulaImportacao celula) {
		this.celula = celula;
	}

	public String getCaractereDivisao() {
		return caractereDivisao;
	}

	public void setCaractereDivisao(String caractereDivisao) {
		this.caractereDivisao = caractereDivisao;
	}

	public Integer getIndiceDivisao() {
		return indiceDivisao;
	}

	public void setIndiceDivisao(Integer indiceDivisao) {
		this.indiceDivisao = indiceDivisao;
	}

	public String getParte1() {
		return parte1;
	}

	public void setParte1(String parte1) {
		this.parte1 = parte1;
	}

	public String getParte2() {
		return parte2;
	}

	public void setParte2(String parte2) {
		this.parte2 = parte2;
	}

	public CampoImportacao getProxCampoParte1() {
		return proxCampoParte1;
	}

	public void setProxCampoParte1(CampoImportacao proxCampoParte1) {
		this.proxCampoParte1 = proxCampoParte1;
	}

	public CampoImportacao getProxCampoParte2() {
		return proxCampoParte2;
	}

	public void setProxCampoParte2(CampoImportacao proxCampoParte2) {
		this.proxCampoParte2 = proxCampoParte2;
	}

	/**
	 * Records the latest population as pairs of property name and value. The name is null for
	 * ignored pieces and for the divider entry placed between the two parts.
	 */
	private List<ImportSplit> splits = new ArrayList<ImportSplit>();

	public void popularObjeto(Object obj, String value) {
		// Null input is replaced before validation, so a fixed or last value is split and checked
		// like real input.
		if (value == null)
			value = getDecisionForNullValue();
		executarValidacoes(obj, value);
		splits.clear();
		if (caractereDivisao != null && !caractereDivisao.isEmpty()) {
			// Pattern.quote makes the divider literal, so "." or "|" match that character rather
			// than a regex. String.split drops trailing empty pieces.
			String[] split = value == null ? null : value.split(Pattern.quote(caractereDivisao));
			// This writes the field itself, so the default of 1 stays on the object afterwards.
			if (indiceDivisao == null || indiceDivisao == 0)
				indiceDivisao = 1;
			// joinParte1 rejoins pieces 0 up to indiceDivisao with the divider, and joinParte2 the
			// rest. For example, "Rua A-10-B" with "-" and index 1 gives "Rua A" and "10-B".
			popularParte(parte1, proxCampoParte1, obj, joinParte1(split));
			splits.add(new ImportSplit(null, this.caractereDivisao));
			popularParte(parte2, proxCampoParte2, obj, joinParte2(split));
		} else
			popularParte(parte1, proxCampoParte1, obj, value);
	}

	private String getDecisionForNullValue() {
		// VALOR_FIXO uses the cell's fixed value. VALOR_ULTIMO_REGISTRO fails when the cell holds
		// no previous value. Any other option leaves the value null.
		switch (getCelula().getOpcaoValorNulo()) {
			case VALOR_FIXO :
				return getCelula().getValorQuandoNulo();
			case VALOR_ULTIMO_REGISTRO :
				CelulaImportacao c = getCelula();
				String lastValue = c.getValorUltimoRegistro();
				if(lastValue==null)
					throw new ImportException(getCelula(), "A celula "+c.getLinha()+"x"+c.getColuna()+" não contém um último valor para o registro!");
				return lastValue;
			default :
				return null;
		}
	}

	/**
	 * Checks the setup before anything is written. With a divider, at least one part needs a
	 * destination, neither part may have both a name and a chained field, and a non-null value
	 * must contain the divider. Without a divider, parte1 or proxCampoParte1 must be set, but not
	 * both.
	 */
	private void executarValidacoes(Object obj, String value) {
		if (obj == null) {
			LOGGER.debug("Null object -> Value: " + value);
			throw new ImportException(getCelula(), "Objeto nulo! " + getIdStr());
		}
		if (caractereDivisao != null && !caractereDivisao.isEmpty()) {
			if (StringUtils.isNullOrEmpty(parte1) && proxCampoParte1 == null && StringUtils.isNullOrEmpty(parte2) && proxCampoParte2 == null)
				throw new ImportException(getCelula(),
						"O campo " + getIdStr() + " não possui um destino para pelo menos uma das partes da divisão em '" + caractereDivisao + "'!");
			else if (!StringUtils.isNullOrEmpty(parte1) && proxCampoParte1 != null)
				throw new ImportException(getCelula(),
						"O campo " + getIdStr() + " possui dois destinos para a primeira parte da divisão em '" + caractereDivisao + "'!");
			else if (!StringUtils.isNullOrEmpty(parte2) && proxCampoParte2 != null)
				throw new ImportException(getCelula(),
						"O campo " + getIdStr() + " possui dois destinos para a segunda parte da divisão em '" + caractereDivisao + "'!");
			else {
				// A null value skips this check; the split array is then null and both parts
				// receive null.
				if (value != null && !value.contains(caractereDivisao))
					throw new ImportException(getCelula(), "O campo " + getIdStr() + " não pôde dividir o valor '" + value + "' em '"
							+ caractereDivisao + "' pois o mesmo não o contém!");
			}
		} else {
			if (StringUtils.isNullOrEmpty(parte1) && proxCampoParte1 == null)
				throw new ImportException(getCelula(), "O campo " + getIdStr() + " não possui um destino para o valor!");
			else if (!StringUtils.isNullOrEmpty(parte1) && proxCampoParte1 != null)
				throw new ImportException(getCelula(),
						"O campo " + getIdStr() + " possui dois destinos para a primeira parte da divisão em '" + caractereDivisao + "'! '" + parte1
								+ "' ou '" + proxCampoParte1 + "'.");
		}
	}

	private String getIdStr() {
		// Adds the id only when it is set and non-zero, for example "'Nome' (12)".
		return toString() + ((id == null || id == 0) ? "" : (" (" + id + ")"));
	}

	protected String joinParte1(String[] split) {
		return split == null ? null : StringUtils.join(split, 0, indiceDivisao, caractereDivisao);
	}

	protected String joinParte2(String[] split) {
		return split == null ? null : StringUtils.join(split, indiceDivisao, split.length, caractereDivisao);
	}

	/**
	 * A property name wins: the trimmed value is written, a null is skipped but still recorded.
	 * Otherwise a chained field populates the same object and its splits are copied in. With
	 * neither, the piece is recorded as ignored.
	 */
	private void popularParte(String campo, CampoImportacao proximo, Object obj, String value) {
		if (!StringUtils.isNullOrEmpty(campo)) {
			if (value != null) {
				ReflectionUtils.populateField(campo, obj, value.trim());
			}
			splits.add(new ImportSplit(campo, value));
		} else if (proximo != null) {
			proximo.popularObjeto(obj, value);
			splits.addAll(proximo.splits);
		} else
			splits.add(new ImportSplit(null, value));
	}

	public List<ImportSplit> getSplits() {
		return splits;
	}

	public CampoImportacao caractereDivisao(String caractereDivisao) {
		setCaractereDivisao(caractereDivisao);
		return this;
	}

	public CampoImportacao indiceDivisao(Integer indiceDivisao) {
		setIndiceDivisao(indiceDivisao);
		return this;
	}

	public CampoImportacao parte1Proxy(Object pxy) {
		setParte1(PropertiesProxy.getPropertyName());
		return this;
	}

	public CampoImportacao parte2Proxy(Object pxy) {
		setParte2(PropertiesProxy.getPropertyName());
		return this;
	}

	public CampoImportacao parte1(String parte1) {
		setParte1(parte1);
		return this;
	}

	public CampoImportacao parte2(String parte2) {
		setParte2(parte2);
		return this;
	}

	public CampoImportacao proximoParte1(CampoImportacao proximoParte1) {
		setProxCampoParte1(proximoParte1);
		return this;
	}

	public CampoImportacao proximoParte2(CampoImportacao proximoParte2) {
		setProxCampoParte2(proximoParte2);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(parte1))
			sb.append("'" + getName(parte1) + "'");
		if (proxCampoParte1 != null)
			sb.append(proxCampoParte1);
		if (caractereDivisao != null && !caractereDivisao.isEmpty()) {
			sb.append(caractereDivisao);
			// The index is shown only above 1, for example "'Rua'-2º'Número'".
			if (indiceDivisao != null && indiceDivisao > 1)
				sb.append(indiceDivisao + "º");
		}
		if (!StringUtils.isNullOrEmpty(parte2))
			sb.append("'" + getName(parte2) + "'");
		if (proxCampoParte2 != null)
			sb.append(proxCampoParte2);
		String str = sb.toString().trim();
		// A side with no destination shows as 'ignorado'; with only parte2 "Número" and divider
		// "-", the text is "'ignorado'-'Número'".
		if (caractereDivisao != null && str.startsWith(caractereDivisao))
			str = "'ignorado'" + str;
		if (caractereDivisao != null && str.endsWith(caractereDivisao))
			str += "'ignorado'";
		return str;
	}

	private String getName(String prop) {
		// Falls back to the raw property name when the cell, model or entity is missing, so
		// toString still works on a field with no cell.
		if (celula == null || celula.getModelo() == null || celula.getModelo().getEntidade() == null)
			return prop;
		Class<?> clazz = celula.getModelo().getEntidade().getBeanClass();
		return NameBindingUtils.getName(clazz, prop);
	}

	@SuppressWarnings("unchecked")
	public <T> T test(String value) throws Exception {
		// Needs celula, model and entity to be set. Creates the bean through its no-arg
		// constructor, populates it and returns it cast to the caller's type.
		Object obj = getCelula().getModelo().getEntidade().getBeanClass().newInstance();
		popularObjeto(obj, value);
		return (T) obj;
	}

	@Override
	public int compareTo(CampoImportacao o) {
		// Sorts by id in descending order. A field with a null id comes first, and a null argument
		// or one with a null id sorts before this field.
		if (id == null)
			return -1;
		if (o == null || o.id == null)
			return 1;
		return o.id.compareTo(this.id);
	}
}
