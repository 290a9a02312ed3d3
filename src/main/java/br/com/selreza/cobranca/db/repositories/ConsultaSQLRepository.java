/*
 * Keeps stored SQL queries (ConsultaSQL), finds them by name, and runs a stored query's text.
 * sqlSearch reads the column names from the result metadata, then copies up to limit rows by
 * position, and packs both into an SQLSearch. The id overload loads the stored query first and
 * then delegates to the entity overload.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.ConsultaSQL;
import br.com.selreza.cobranca.entities.consultasql.SQLSearch;
import br.com.selreza.cobranca.exceptions.SQLSearchException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;

public class ConsultaSQLRepository extends AbstractSearchRepository<ConsultaSQL>
{

	@Override
	protected From buildFrom( QueryBuilder builder )
	{

		Alias<ConsultaSQL> f = builder.aliasTo( ConsultaSQL.class, "f" );
		return builder.selectFrom( f );
	}

	/**
	 * Busca somente a propriedade nome.
	 */
	@Override
	protected EndClauseWhere buildWhere( QueryBuilder builder, String search )
	{

		// Whitespace runs become %, so "total mes" matches "%total%mes%" against the unaccented
		// name.
		search = "%" + search.replaceAll( "\\s+", "%" ) + "%";

		Alias<ConsultaSQL> f = builder.aliasTo( ConsultaSQL.class, "f" );

		return builder.selectFrom( f )
			.where()
			.clause( new Unaccent( f, f.pxy().getNome() ) ).condition( new Ilike( new Unaccent( search ) ) );
	}

	public SQLSearch sqlSearch( ConsultaSQL consSQL, int limit )
	{
		// The statement and result set are closed by try-with-resources. The connection belongs to
		// the session and is not closed here. The stored text is run as given, with no bound
		// parameters.
		try ( PreparedStatement ppst = getSession().getConnection().prepareStatement( consSQL.getSql() );
			ResultSet rs = ppst.executeQuery() )
		{
			String[] columns = getCollumns( rs );
			List<Object[]> data = getData( rs, columns, limit );
			return new SQLSearch( columns, data );
		}
		catch ( SQLException e )
		{
			// Driver errors surface as SQLSearchException carrying the driver's message; any other
			// failure is wrapped in a RuntimeException.
			throw new SQLSearchException( e.getMessage(), e );
		}
		catch ( Exception e )
		{
			throw new RuntimeException( "Não foi possível executar a consulta SQL!", e );
		}
	}

	/**
	 * The row width comes from the column count. The limit check runs after a row is added, so a
	 * limit of 3 over 10 rows gives 3 rows, while a limit of 0 still returns one row when any
	 * exist.
	 */
	private List<Object[]> getData( ResultSet rs, String[] columns, int limit ) throws Exception
	{
		List<Object[]> data = new ArrayList<>();
		while ( rs.next() )
		{
			Object[] row = new Object[columns.length];
			for ( int i = 0; i < row.length; i ++ )
			{
				// By position: two columns of the same name (e.g. two count(..)) keep their own values.
				row[i] = rs.getObject( i + 1 );
			}
			data.add( row );
			if ( data.size() >= limit )
			{
				break;
			}
		}
		return data;
	}

	private String[] getCollumns( ResultSet rs ) throws Exception
	{
		ResultSetMetaData metaData = rs.getMetaData();
		String[] collumns = new String[metaData.getColumnCount()];
		for ( int i = 0; i < collumns.length; i ++ )
		{
			// JDBC metadata columns are numbered from 1, hence i + 1.
			collumns[i] = metaData.getColumnName( i + 1 );
		}
		return collumns;
	}

	public SQLSearch sqlSearch( Long idConsultaSQL, int limit )
	{
		// Loads by a prototype that carries only the id.
		ConsultaSQL consSQL = loadUnique( new ConsultaSQL( idConsultaSQL ) );
		return sqlSearch( consSQL, limit );
	}

}
