/*
 * Represents one clause of a Filtro: a property of a SearchEntity compared with a value through a
 * ConditionType, optionally passed through a WhereFunction on both sides. createClauseParam builds
 * the column side, and createCondition builds the operator with the formatted value as the other
 * side. The value is kept both as an object and as serialized bytes, and the two setters keep them
 * matching, so either can be the source when loading. Clauses sort by index through compareTo.
 */
package br.com.selreza.cobranca.entities.search;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.exceptions.SearchException;
import br.com.selreza.cobranca.sheet.importer.FieldParser;
import br.com.selreza.cobranca.utils.ReflectionUtils;
import br.com.selreza.cobranca.utils.SerializeUtils;

import java.io.Serializable;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.sql.Condition;
import org.mentabean.sql.functions.Coalesce;
import org.mentabean.sql.param.Param;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamFunction;
import org.mentabean.sql.param.ParamValue;
import org.mentabean.util.PropertiesProxy;

public class ItemFiltro extends BasicEntity implements Comparable<ItemFiltro> {

	private static final long serialVersionUID = -3310062524746448851L;

	private Filtro filter;

	private Integer index;

	// propriedade raiz da qual o filtro faz parte
	private String rootProperty;

	private boolean andClause;
	private int openPars;
	private int closePars;

	private ConditionType conditionType;

	private byte[] valueBytes;

	private SearchEntity entity;

	private String property;

	private WhereFunction function;

	private boolean forceNull;

	private boolean useClauseIf;

	private Serializable value;

	public ItemFiltro() {
	}

	public ItemFiltro(Filtro filtro) {
		this.filter = filtro;
	}

	public void setValue(Serializable value) {
		this.value = value;
		// Serializing here keeps valueBytes in step with value, so persisting the bytes stores the
		// current value.
		valueBytes = SerializeUtils.serialize(value);
	}

	public void setValueBytes(byte[] valueBytes) {
		this.valueBytes = valueBytes;
		// Loading from bytes restores value too, so createCondition sees the stored value.
		this.value = SerializeUtils.deserialize(valueBytes);
	}

	public Serializable getValue() {
		return value;
	}

	public byte[] getValueBytes() {
		return valueBytes;
	}

	public SearchEntity getEntity() {
		return entity;
	}

	public void setEntity(SearchEntity entity) {
		this.entity = entity;
	}

	public String getProperty() {
		return property;
	}

	/**
	 * The stored name is whatever PropertiesProxy reports when this runs, so the result depends on
	 * the proxy's state at that moment, not on the value of obj.
	 */
	public void setPropertyPxy(Object obj) {
		this.property = PropertiesProxy.getPropertyName();
	}

	public void setProperty(String prop) {
		this.property = prop;
	}

	public ConditionType getConditionType() {
		return conditionType;
	}

	public void setConditionType(ConditionType conditionType) {
		this.conditionType = conditionType;
	}

	public boolean isAndClause() {
		return andClause;
	}

	public void setAndClause(boolean andClause) {
		this.andClause = andClause;
	}

	public boolean isForceNull() {
		return forceNull;
	}

	public void setForceNull(boolean forceNull) {
		this.forceNull = forceNull;
	}

	public WhereFunction getFunction() {
		return function;
	}

	public void setFunction(WhereFunction function) {
		this.function = function;
	}

	public boolean isUseClauseIf() {
		return useClauseIf;
	}

	public void setUseClauseIf(boolean useClauseIf) {
		this.useClauseIf = useClauseIf;
	}

	public String getRootProperty() {
		return rootProperty;
	}

	public void setRootProperty(String rootProperty) {
		this.rootProperty = rootProperty;
	}

	public void setRootPropertyPxy(Object obj) {
		this.rootProperty = PropertiesProxy.getPropertyName();
	}

	public Filtro getFilter() {
		return filter;
	}

	public void setFilter(Filtro filter) {
		this.filter = filter;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	/**
	 * A missing operator is always an error. A missing value is allowed only when forceNull or
	 * useClauseIf is set, and in that case the operator receives a null param.
	 */
	public Condition createCondition() {
		if (conditionType == null) {
			throw new SearchException("Erro ao montar busca! Condição não informada!");
		}
		
		if (value == null && !forceNull && !useClauseIf) {
			throw new SearchException("Erro ao montar busca! Nenhum valor informado para a propriedade '" + property + "'!");
		}

		Param param = createConditionParam(value);
		return conditionType.createCondition(param);
	}

	/**
	 * Formats before applying the function, so the wildcards are already present when the function
	 * wraps the value. For example, STARTS with ONLY_DIGITS turns "12.3" into "12.3%" before the
	 * regex call.
	 */
	private Param createConditionParam(Object value) {
		if (value == null) {
			return null;
		}

		value = conditionType.formatValue(value);

		if (function != null) {
			return function.conditionParam(value);
		}

		return new ParamValue(value);
	}

	/**
	 * When a function is set, it builds the column side by itself and takes precedence over the
	 * coalesce default below.
	 */
	public Object createClauseParam(QueryBuilder.Alias<?> alias) {

		if (function != null) {
			return function.createClause(alias, property);
		}

		// para = e != a propriedade nula é substituída pelo valor padrão do seu tipo (não no teste de nulo forçado)
		if (!forceNull && (ConditionType.NOT_EQUALS.equals(conditionType) || ConditionType.EQUALS.equals(conditionType))) {
			return new ParamFunction(new Coalesce().addParam(new ParamField(alias, property)).addParam(new ParamValue(getDefaultValueForProperty())));
		} else {
			return new ParamField(alias, property);
		}
	}

	/**
	 * Resolves the field type by reflection on the entity's class and asks the matching
	 * FieldParser for its SQL default. The entity must be set, since it is dereferenced here.
	 */
	private Object getDefaultValueForProperty() {
		Class<?> propClass = ReflectionUtils.getFieldType(property, entity.getEntityClazz());
		return FieldParser.getParser(propClass).getDefaultValueForSql();
	}

	@Override
	public int compareTo(ItemFiltro o) {
		if (index == null && o.index != null) {
			return -1;
		}
		if (index != null && o.index == null) {
			return 1;
		}
		if (index == null && o.index == null) {
			return 0;
		}
		return index.compareTo(o.index);
	}

	@Override
	public String toString() {
		return "prop: " + property + " -> value: " + value;
	}

	public int getOpenPars() {
		return openPars;
	}

	public void setOpenPars(int openPars) {
		this.openPars = openPars;
	}

	public int getClosePars() {
		return closePars;
	}

	public void setClosePars(int closePars) {
		this.closePars = closePars;
	}
	
	/**
	 * Adds to the current count instead of replacing it, so repeated calls accumulate, while
	 * setOpenPars overwrites.
	 */
	public void addOpenPar(int add) {
		openPars += add;
	}
	
	/**
	 * Accumulates the closing count the same way addOpenPar does.
	 */
	public void addClosePar(int add) {
		closePars += add;
	}

}
