/*
 * Finds mentabean query aliases and repositories by entity class. getAliasesFor filters the
 * aliases a QueryBuilder has created down to those whose proxy is an instance of the given class,
 * and getAliasFor insists on exactly one of them. getRepositoryFor builds a repository by
 * reflection from a naming convention.
 */
package br.com.selreza.cobranca.db.utils;

import br.com.selreza.cobranca.db.repositories.AbstractSearchRepository;
import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.exceptions.AliasException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;

public class RepositoryUtils {

	private static final Logger LOGGER = Logger.getLogger(RepositoryUtils.class);

	/**
	 * Two or more matches throw AliasException.multipleAlias, and no match throws notFound.
	 */
	public static Alias<?> getAliasFor(QueryBuilder builder, Class<?> clazz)
	{
		final List<Alias<?>> clazzAliases = getAliasesFor(builder, clazz);
		
		if (clazzAliases.size() == 1)
		{
			return clazzAliases.get(0);
		}
		
		if (clazzAliases.size() > 1)
		{
			throw AliasException.multipleAlias(clazz);
		}
		
		throw AliasException.notFound(clazz);
		
	}
	
	public static List<Alias<?>> getAliasesFor(QueryBuilder builder, Class<?> clazz)
	{
		final List<Alias<?>> clazzAliases = new ArrayList<Alias<?>>();
		
		if (clazz == null)
		{
			throw AliasException.nullClass();
		}
		
		for (final Alias<?> alias : builder.getCreatedAliases())
		{
			// isAssignableFrom also accepts proxies whose runtime class is a subclass of clazz.
			if (clazz.isAssignableFrom(alias.pxy().getClass()))
			{
				clazzAliases.add(alias);
			}
		}
		
		return clazzAliases;
		
	}

	
	// Resolves "<SimpleName>Repository" in the repositories package by reflection.
	@SuppressWarnings("unchecked")
	public static <T extends BasicEntity> AbstractSearchRepository<T> getRepositoryFor(Class<?> clazz)
	{
		
		try {
			
			String packge = AbstractSearchRepository.class.getPackage().getName();
			
			// For Titulo.class this loads
			// br.com.selreza.cobranca.db.repositories.TituloRepository, which must have a public
			// no-arg constructor for newInstance to work.
			Class<?> repClass = Class.forName(packge+"."+clazz.getSimpleName()+"Repository");
		
			return  (AbstractSearchRepository<T>) repClass.newInstance();
			
		} catch (Exception e) {
		
			// Every failure ends here, including a null clazz, an absent class or a class that is
			// not an AbstractSearchRepository, so callers must check for null.
			LOGGER.error(e);
		}
		return null;
		
	}
	
}
