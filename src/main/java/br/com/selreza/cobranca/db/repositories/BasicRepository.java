/*
 * Gives generic save, delete, unique-load and list operations that pass straight to a BeanSession
 * obtained from BeanSessionFactory on every call. The debug methods switch static SQL logging
 * flags on AnsiSQLBeanSession, so they affect all sessions and not only this repository.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.BeanSessionFactory;

import java.util.List;

import org.mentabean.BeanSession;
import org.mentabean.jdbc.AnsiSQLBeanSession;

public class BasicRepository<T> {

	public T save(T entity) {
		getSession().save(entity);
		return entity;
	}

	public Boolean delete(T obj) {
		return getSession().delete(obj);
	}

	/**
	 * Rows are deleted one at a time through delete, and each Boolean it returns is discarded.
	 */
	public void deleteAll(List<T> selecteds) {
		for (T obj : selecteds) {
			delete(obj);
		}
	}

	public T loadUnique(T obj) {
		return getSession().loadUnique(obj);
	}

	public List<T> listAll(T proto) {
		return getSession().loadList(proto);
	}

	public BeanSession getSession() {
		return BeanSessionFactory.getSession();
	}


	public void debugOn() {
		AnsiSQLBeanSession.debugSql(true);
	}

	public void debugOff() {
		AnsiSQLBeanSession.debugSql(false);
	}

	public void debugNativeOn() {
		AnsiSQLBeanSession.debugNativeSql(true);
	}

	public void debugNativeOff() {
		AnsiSQLBeanSession.debugNativeSql(false);
	}

}
