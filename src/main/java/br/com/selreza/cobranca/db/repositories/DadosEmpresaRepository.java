/*
 * Handles the company's own data as the single row with id 1. get loads that row, and save passes
 * the logo property along with the entity to the session save.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.entities.DadosEmpresa;

import org.mentabean.util.PropertiesProxy;

public class DadosEmpresaRepository extends BasicRepository<DadosEmpresa>
{

	@Override
	public DadosEmpresa save( DadosEmpresa entity )
	{
		DadosEmpresa pxy = PropertiesProxy.create( DadosEmpresa.class );
		getSession().save( entity, pxy.getLogo() );
		return entity;
	}

	public DadosEmpresa get()
	{
		return loadUnique( new DadosEmpresa( 1L ) );
	}

}
