/*
 * Fluent wrapper that creates one AutoSearchCombo from a search operation and forwards each
 * setting to it at call time, returning itself for chaining. build returns that same instance, so
 * settings made after build still affect it and repeated builds give the same combo.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

import java.util.List;

public class AutoSearchComboBuilder<T> {
	private AutoSearchCombo<T> autoSearch;
	
	public AutoSearchComboBuilder(SearchOperation<T> op) {
		this.autoSearch = new AutoSearchCombo<>(op);
	}
	
	public AutoSearchComboBuilder<T> limit(int limit){
		this.autoSearch.setLimit(limit);
		return this;
	}
	
	public AutoSearchComboBuilder<T> addMsgInList(boolean b){
		this.autoSearch.setAddMsgInList(b);
		return this;
	}
	
	/**
	 * Shorthand for addMsgInList(true).
	 */
	public AutoSearchComboBuilder<T> addMsgInList(){
		return addMsgInList(true);
	}
	
	public AutoSearchComboBuilder<T> selectMsg(String selectMsg){
		this.autoSearch.setSelectMsg(selectMsg);
		return this;
	}
	
	public AutoSearchComboBuilder<T> data(List<T> data){
		this.autoSearch.setData(data);
		return this;
	}
	
	public AutoSearchComboBuilder<T> autoSearchDisabled(boolean b){
		this.autoSearch.setAutoSearchDisabled(b);
		return this;
	}
	
	public AutoSearchComboBuilder<T> selectObject(T o){
		this.autoSearch.setSelectedObject(o);
		return this;
	}
	
	public AutoSearchComboBuilder<T> formatter(AutoSearchFormatter<T> formatter){
		this.autoSearch.setFormatter(formatter);
		return this;
	}
	
	/**
	 * Runs the search at once instead of at build, so it sees only the settings chained before it.
	 */
	public AutoSearchComboBuilder<T> searchForString(String str, boolean selectFirst){
		this.autoSearch.searchForString(str, selectFirst);
		return this;
	}
	
	
	public AutoSearchCombo<T> build(){
		return autoSearch;
	}
}
