/*
 * Reads the database version string from the configuracao table on a connection it opens and
 * closes itself, returning a fixed text when no version can be read.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class ConfiguracaoRepository
{

	private static final Logger LOGGER = Logger.getLogger( ConfiguracaoRepository.class );

	public String getDatabaseVersion() throws Exception
	{
		Connection conn = ConnectionFactory.newConnection();
		// Stays the result when the table is empty or the query fails; errors are logged, not
		// thrown. Only the first row is read.
		String version = "SEM VERSÃO";
		try
		{
			PreparedStatement ppst = conn.prepareStatement( "SELECT versao FROM configuracao" );
			ResultSet rs = ppst.executeQuery();
			if ( rs.next() )
			{
				version = rs.getString( 1 );
			}
			rs.close();
			ppst.close();
		}
		catch ( Exception e )
		{
			LOGGER.error( "Erro ao buscar versao do banco de dados! " + e.getMessage(), e );
		}
		finally
		{
			// Runs on success and on failure, so the connection from ConnectionFactory is always
			// handed back.
			ConnectionFactory.closeConnection( conn );
		}
		return version;
	}
}
