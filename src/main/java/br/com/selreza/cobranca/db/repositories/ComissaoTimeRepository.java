/*
 * Builds the queries that list and search team commission records, joining each one to its
 * commission close, its team and its supervisor. Search text matches the supervisor's name, login
 * or extension, the team name, or the supervisor's CPF digits. buildFrom repeats the same aliases
 * and joins without a filter, and unlike the collaborator commission repository it registers no
 * alias proxies.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.RegexReplace;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoTime;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Time;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.sql.conditions.NotEquals;

public class ComissaoTimeRepository extends AbstractSearchRepository<ComissaoTime>
{

	@Override
	protected EndClauseWhere buildWhere( QueryBuilder builder, String search )
	{

		// The CPF value is taken from the raw input before the search text below is rewritten with
		// wildcards.
		String cpfSearch = digitsSearch( search );
		// Whitespace runs become %, e.g. "time norte" becomes "%time%norte%".
		search = "%" + search.replaceAll( "\\s+", "%" ) + "%";

		Alias<ComissaoTime> com = builder.aliasTo( ComissaoTime.class, "com" );
		Alias<FechamentoComissoes> fec = builder.aliasTo( FechamentoComissoes.class, "fec" );
		Alias<Time> tim = builder.aliasTo( Time.class, "tim" );
		// sup is the only Colaborador alias, so every person-based clause below refers to the
		// supervisor.
		Alias<Colaborador> sup = builder.aliasTo( Colaborador.class, "sup" );

		return builder
			.select( com, fec, sup, tim )
			.from( com )
			.leftJoin( fec ).on( fec.pxy().getId() ).eq( com.pxy().getFechamento().getId() ).eqProperty( com.pxy().getFechamento() )
			.leftJoin( tim ).on( tim.pxy().getId() ).eq( com.pxy().getTime().getId() ).eqProperty( com.pxy().getTime() )
			.leftJoin( sup ).on( sup.pxy().getId() ).eq( com.pxy().getSupervisor().getId() ).eqProperty( com.pxy().getSupervisor() )
			.where()
			.clause( new Unaccent( sup, sup.pxy().getNome() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.clause( new Unaccent( tim, tim.pxy().getNome() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.clause( new Unaccent( sup, sup.pxy().getLoginCubo() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.clause( new Unaccent( sup, sup.pxy().getRamal() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.openPar()
			.clause( sup.pxy().getCpf() ).condition( new NotEquals( null ) )
			.and().clause( sup.pxy().getCpf() ).condition( new NotEquals( "" ) )
			.and().clause( new RegexReplace( sup, sup.pxy().getCpf() ).addParam( "\\D" ).addParam( "" ).addParam( "g" ) )
			.condition( new Ilike( cpfSearch ) )
			.closePar();

	}

	@Override
	protected From buildFrom( QueryBuilder builder )
	{
		Alias<ComissaoTime> com = builder.aliasTo( ComissaoTime.class, "com" );
		Alias<FechamentoComissoes> fec = builder.aliasTo( FechamentoComissoes.class, "fec" );
		Alias<Time> tim = builder.aliasTo( Time.class, "tim" );
		Alias<Colaborador> sup = builder.aliasTo( Colaborador.class, "sup" );
		// The same alias names and joins as buildWhere, so both methods produce the same result
		// shape.
		return builder.select( com, fec, sup, tim )
			.from( com )
			.leftJoin( fec ).on( fec.pxy().getId() ).eq( com.pxy().getFechamento().getId() ).eqProperty( com.pxy().getFechamento() )
			.leftJoin( tim ).on( tim.pxy().getId() ).eq( com.pxy().getTime().getId() ).eqProperty( com.pxy().getTime() )
			.leftJoin( sup ).on( sup.pxy().getId() ).eq( com.pxy().getSupervisor().getId() ).eqProperty( com.pxy().getSupervisor() );
	}

}
