/*
 * Stores and searches creditors, and supports import and export. A save first stores the
 * creditor's own export filter, then rejects a duplicate CNPJ, then saves the creditor. Loading
 * replaces the filter with a full load, and deleting removes the filter too. Text search matches
 * trade name, company name or CNPJ digits. listOnlyContainsFilter also demands at least one item
 * in the creditor's export filter. Imports look for an existing creditor by CNPJ or by name and
 * update it instead of adding a new one.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.RegexReplace;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Credor;
import br.com.selreza.cobranca.entities.SituacaoCredor;
import br.com.selreza.cobranca.entities.search.Filtro;
import br.com.selreza.cobranca.entities.search.ItemFiltro;
import br.com.selreza.cobranca.entities.search.SearchEntity;
import br.com.selreza.cobranca.exceptions.ImportException;
import br.com.selreza.cobranca.exceptions.UniqueViolationException;
import br.com.selreza.cobranca.sheet.importer.ImportResult;
import br.com.selreza.cobranca.utils.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joda.time.DateTime;
import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.jdbc.QueryBuilder.Query;
import org.mentabean.sql.Sentence;
import org.mentabean.sql.conditions.Equals;
import org.mentabean.sql.conditions.GreaterThan;
import org.mentabean.sql.conditions.NotEquals;
import org.mentabean.sql.functions.Count;
import org.mentabean.sql.param.ParamField;
import org.mentabean.sql.param.ParamSubQuery;
import org.mentabean.sql.param.ParamValue;
import org.mentabean.util.PropertiesProxy;

public class CredorRepository extends AbstractSearchRepository<Credor> implements ImportRepository<Credor>, ExportRepository<Credor>
{

	@Override
	public Credor save( Credor entity )
	{
		// The filter is saved before the CNPJ check, so a duplicate CNPJ aborts only after the
		// filter has already been written.
		saveFilter( entity );

		checkCnpj( entity );

		Credor pxy = PropertiesProxy.create( Credor.class );

		getSession().save( entity, pxy.getDataIniContrato(), pxy.getDataRescisao() );
		return entity;
	}

	private void saveFilter( Credor entity )
	{
		Filtro filtro = entity.getFiltroExportTitulos();
		if ( filtro == null )
		{
			return;
		}

		if ( filtro.getDescricao() == null )
		{
			// An unnamed filter gets a unique description, "credor_" plus a random UUID. Every
			// creditor filter is then stamped with the current time and stored as a private TITULO
			// filter.
			filtro.setDescricao( "credor_" + UUID.randomUUID().toString() );
		}
		filtro.setDataHora( new DateTime() );
		filtro.setEntidade( SearchEntity.TITULO );
		filtro.setPrivado( true );
		new FiltroRepository().save( filtro );
	}

	@Override
	public Credor loadUnique( Credor obj )
	{
		Credor ret = super.loadUnique( obj );
		if ( ret == null )
		{
			return null;
		}

		Filtro filtro = ret.getFiltroExportTitulos();
		if ( filtro != null )
		{
			// Replaces the referenced filter with the one FiltroRepository loads.
			ret.setFiltroExportTitulos( new FiltroRepository().loadUnique( filtro ) );
		}

		return ret;
	}

	@Override
	public Boolean delete( Credor obj )
	{
		// The creditor is loaded before deletion so its filter reference is still known. The
		// filter is removed only after the creditor delete, and only when a creditor was found and
		// had one.
		Credor loaded = loadUnique( obj );
		Boolean ret = super.delete( obj );
		if ( loaded != null && loaded.getFiltroExportTitulos() != null )
		{
			getSession().delete( loaded.getFiltroExportTitulos() );
		}
		return ret;
	}

	private void checkCnpj( Credor obj )
	{
		// A blank CNPJ skips the uniqueness check, so any number of creditors may have no CNPJ.
		if ( obj.getCnpj() == null || obj.getCnpj().trim().isEmpty() )
		{
			return;
		}

		List<Credor> list = searchByCNPJ( obj );

		if ( list.isEmpty() == false )
		{
			throw new UniqueViolationException( "Já existe um credor com o CNPJ informado cadastrado." );
		}
	}

	public List<Credor> searchByCNPJ( Credor obj )
	{
		QueryBuilder builder = getSession().buildQuery();
		Alias<Credor> credor = builder.aliasTo( Credor.class, "a" );

		// Both sides are stripped of non-digits, so "12.345.678/0001-90" matches a stored
		// "12345678000190". When the creditor has an id above 0, that row is excluded, so
		// re-saving a creditor doesn't collide with itself. A limit of 2 is enough because callers
		// only check for none or exactly one.
		return builder.selectFrom( credor )
			.where()
			.clause( credor.pxy().getCnpj() ).condition( new NotEquals( null ) )
			.and().clause( credor.pxy().getCnpj() ).condition( new NotEquals( "" ) )
			.and().clause( new RegexReplace( credor, credor.pxy().getCnpj() ).addParam( "\\D" ).addParam( "" ).addParam( "g" ) )
			.condition( new Ilike( new RegexReplace( obj.getCnpj() ).addParam( "\\D" ).addParam( "" ).addParam( "g" ) ) )
			.and().clauseIf( obj.getId() != null && obj.getId() > 0, credor.pxy().getId() ).condition( new NotEquals( obj.getId() ) )
			.limit( 2 )
			.executeQuery();
	}

	@Override
	protected EndClauseWhere buildWhere( QueryBuilder builder, String search )
	{
		Alias<Credor> credor = builder.aliasTo( Credor.class, "cred" );

		return buildSearchByString( builder, credor, search );

	}

	/**
	 * Realiza a busca somente pelo campo string. Sem os filtros.
	 */
	private EndClauseWhere buildSearchByString( QueryBuilder builder, Alias<Credor> alias, String search )
	{
		// Taken from the raw input before the wildcard rewrite below.
		String cnpjSearch = digitsSearch( search );
		search = "%" + search.replaceAll( "\\s+", "%" ) + "%";

		return builder
			.selectFrom( alias )
			.where()
			.openPar()
			.clause( new Unaccent( alias, alias.pxy().getNomeFantasia() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.clause( new Unaccent( alias, alias.pxy().getRazaoSocial() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or().clause( new RegexReplace( alias, alias.pxy().getCnpj() ).addParam( "\\D" ).addParam( "" ).addParam( "g" ) )
			.condition( new Ilike( cnpjSearch ) )
			.closePar();

	}

	public List<Credor> listOnlyContainsFilter( String search, int limit )
	{
		QueryBuilder builder = getSession().buildQuery();
		Alias<Credor> credor = builder.aliasTo( Credor.class, "cred" );
		Alias<ItemFiltro> itemFiltro = builder.aliasTo( ItemFiltro.class, "i" );

		// Correlated subquery that counts the ItemFiltro rows whose filter id equals this
		// creditor's export filter id.
		Query countFilterCredor = builder.subQuery()
			.select( new Sentence( new Count( new ParamValue( 1 ) ) ).name( "COUNT" ) )
			.from( itemFiltro ).where().clause( itemFiltro.pxy().getFilter().getId() )
			.condition( new Equals( new ParamField( credor, credor.pxy().getFiltroExportTitulos().getId() ) ) );

		// Adds "count > 0" to the text search, orders by company name and caps the rows at limit.
		return buildSearchByString( builder, credor, search )
			.and().clause( new ParamSubQuery( countFilterCredor ) )
			.condition( new GreaterThan( 0 ) )
			.orderBy().asc( credor, credor.pxy().getRazaoSocial() )
			.limit( limit )
			.executeQuery();
	}

	@Override
	public PersistType persistImport( ImportResult<Credor> imp, Map<String, Object> params )
	{

		PersistType type = PersistType.ADD;
		Credor cred = imp.getObj();

		// A match found by tryLoadEntity receives the imported values through updateLoadedEntry
		// and is saved as an UPDATE. If that copy fails, an ImportException is thrown.
		Credor loaded = tryLoadEntity( cred );
		if ( loaded != null )
		{
			try
			{
				imp.updateLoadedEntry( loaded );
				cred = loaded;
				type = PersistType.UPDATE;
			}
			catch ( Exception e )
			{
				throw new ImportException( "Não foi possível atualizar o registro existente!", e );
			}
		}

		else if ( cred.getSituacao() == null )
		{
			// The ATIVO default applies only to new creditors; an updated one keeps its loaded
			// situation.
			cred.setSituacao( SituacaoCredor.ATIVO );
		}

		getSession().save( cred );

		return type;
	}

	public Credor tryLoadEntity( Credor cred )
	{
		List<Credor> list = null;

		// A CNPJ takes priority over names.
		if ( !StringUtils.isNullOrEmpty( cred.getCnpj() ) )
		{
			list = searchByCNPJ( cred );
		}

		else
		{
			if ( !StringUtils.isNullOrEmpty( cred.getRazaoSocial() ) )
			{
				Credor proto = new Credor();
				proto.setRazaoSocial( cred.getRazaoSocial() );
				list = getSession().loadList( proto );
			}

			// A trade-name lookup replaces the company-name result. For example, if the company
			// name gives 1 match but the trade name gives 0, the list is empty and the fallback
			// runs.
			if ( !StringUtils.isNullOrEmpty( cred.getNomeFantasia() ) )
			{
				list = getSession().loadList( new Credor( cred.getNomeFantasia() ) );
			}

			if ( list == null || list.size() != 1 )
			{
				// Falls back to using the whole imported object as the lookup prototype.
				list = getSession().loadList( cred );
			}
		}
		// Only a single match counts; no match or several matches return null, so the import adds
		// a new creditor.
		if ( list != null && list.size() == 1 )
		{
			return list.get( 0 );
		}

		return null;
	}

	@Override
	public List<Credor> getExportData( List<ItemFiltro> filters )
	{
		// Export rows are ordered by trade name.
		OrderBy<Credor> order = new OrderBy<Credor>( Credor.class, pxy -> pxy.getNomeFantasia() );
		SearchResult<Credor> searchResult = searchByClauses( filters, 0, 0, Arrays.asList( order ) );
		return searchResult.getPageList();
	}

	@Override
	protected From buildFrom( QueryBuilder builder )
	{
		Alias<Credor> credor = builder.aliasTo( Credor.class, "a" );
		return builder.selectFrom( credor );
	}

}
