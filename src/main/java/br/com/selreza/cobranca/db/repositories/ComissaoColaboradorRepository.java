/*
 * Builds the queries that list and search collaborator commission records. Both methods alias the
 * same six tables under the same names (com, fec, comtim, col, tim, sup) and chain the same left
 * joins, with eqProperty placing each joined row into the matching nested object of the
 * commission. buildWhere adds the free-text filter on top of those joins. buildFrom returns only
 * the joins and also registers the col and sup aliases, so item filters can reach the collaborator
 * and the supervisor.
 */
package br.com.selreza.cobranca.db.repositories;

import br.com.selreza.cobranca.db.mentaextensions.Ilike;
import br.com.selreza.cobranca.db.mentaextensions.RegexReplace;
import br.com.selreza.cobranca.db.mentaextensions.Unaccent;
import br.com.selreza.cobranca.entities.Colaborador;
import br.com.selreza.cobranca.entities.ComissaoColaborador;
import br.com.selreza.cobranca.entities.ComissaoTime;
import br.com.selreza.cobranca.entities.FechamentoComissoes;
import br.com.selreza.cobranca.entities.Time;

import org.mentabean.jdbc.QueryBuilder;
import org.mentabean.jdbc.QueryBuilder.Alias;
import org.mentabean.jdbc.QueryBuilder.EndClauseWhere;
import org.mentabean.jdbc.QueryBuilder.From;
import org.mentabean.sql.conditions.NotEquals;

public class ComissaoColaboradorRepository extends AbstractSearchRepository<ComissaoColaborador>
{

	@Override
	protected EndClauseWhere buildWhere( QueryBuilder builder, String search )
	{

		// The CPF value is derived from the untouched input, before the next line turns the search
		// text into a wildcard pattern, so the CPF match never sees the added % signs.
		String cpfSearch = digitsSearch( search );
		// Each run of whitespace becomes %, so "ana  silva" becomes "%ana%silva%" and matches both
		// words in that order, with anything before, between or after them.
		search = "%" + search.replaceAll( "\\s+", "%" ) + "%";

		Alias<ComissaoColaborador> com = builder.aliasTo( ComissaoColaborador.class, "com" );
		Alias<FechamentoComissoes> fec = builder.aliasTo( FechamentoComissoes.class, "fec" );
		Alias<ComissaoTime> comTim = builder.aliasTo( ComissaoTime.class, "comtim" );
		Alias<Colaborador> col = builder.aliasTo( Colaborador.class, "col" );
		Alias<Time> tim = builder.aliasTo( Time.class, "tim" );
		// A second Colaborador alias lets the same table be joined twice, once as the commission's
		// collaborator and once as the team supervisor, without the two colliding.
		Alias<Colaborador> sup = builder.aliasTo( Colaborador.class, "sup" );

		// Left joins keep commissions whose close, collaborator or team commission is missing;
		// those columns come back null. tim and sup join through comtim, so comtim must be joined
		// before them.
		return builder
			.select( com, fec, col, tim, comTim, sup )
			.from( com )
			.leftJoin( fec ).on( fec.pxy().getId() ).eq( com.pxy().getFechamento().getId() ).eqProperty( com.pxy().getFechamento() )
			.leftJoin( col ).on( col.pxy().getId() ).eq( com.pxy().getColaborador().getId() ).eqProperty( com.pxy().getColaborador() )
			.leftJoin( comTim ).on( comTim.pxy().getId() ).eq( com.pxy().getComissaoTime().getId() ).eqProperty( com.pxy().getComissaoTime() )
			.leftJoin( tim ).on( tim.pxy().getId() ).eq( comTim.pxy().getTime().getId() ).eqProperty( comTim.pxy().getTime() )
			.leftJoin( sup ).on( sup.pxy().getId() ).eq( comTim.pxy().getSupervisor().getId() ).eqProperty( comTim.pxy().getSupervisor() )
			.where()
			.clause( new Unaccent( col, col.pxy().getNome() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.clause( new Unaccent( tim, tim.pxy().getNome() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.clause( new Unaccent( col, col.pxy().getLoginCubo() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.clause( new Unaccent( col, col.pxy().getRamal() ) ).condition( new Ilike( new Unaccent( search ) ) )
			.or()
			.openPar()
			.clause( col.pxy().getCpf() ).condition( new NotEquals( null ) )
			.and().clause( col.pxy().getCpf() ).condition( new NotEquals( "" ) )
			.and().clause( new RegexReplace( col, col.pxy().getCpf() ).addParam( "\\D" ).addParam( "" ).addParam( "g" ) )
			.condition( new Ilike( cpfSearch ) )
			.closePar();

	}

	/**
	 * Monta somente o FROM para montar os campos retornados na listagem. Deve ser mantido sincronizado
	 * com {@link ComissaoColaboradorRepository#buildWhere(QueryBuilder, String)}
	 */
	@Override
	protected From buildFrom( QueryBuilder builder )
	{
		// These aliases must keep the same names and joins as buildWhere; only the order of col
		// and comTim in the select differs.
		Alias<ComissaoColaborador> com = builder.aliasTo( ComissaoColaborador.class, "com" );
		Alias<FechamentoComissoes> fec = builder.aliasTo( FechamentoComissoes.class, "fec" );
		Alias<Colaborador> col = builder.aliasTo( Colaborador.class, "col" );
		Alias<ComissaoTime> comTim = builder.aliasTo( ComissaoTime.class, "comtim" );
		Alias<Time> tim = builder.aliasTo( Time.class, "tim" );
		Alias<Colaborador> sup = builder.aliasTo( Colaborador.class, "sup" );

		// Maps col and sup to the commission's collaborator and team supervisor properties, so a
		// filter item on either resolves to its own alias (the joins' eqProperty fill the objects).
		registryAliasProxy( builder, col, com.pxy().getColaborador() );
		registryAliasProxy( builder, sup, com.pxy().getComissaoTime().getSupervisor() );

		// No WHERE clause here, so every commission is returned together with its joined rows.
		return builder.select( com, fec, col, comTim, tim, sup )
			.from( com )
			.leftJoin( fec ).on( fec.pxy().getId() ).eq( com.pxy().getFechamento().getId() ).eqProperty( com.pxy().getFechamento() )
			.leftJoin( col ).on( col.pxy().getId() ).eq( com.pxy().getColaborador().getId() ).eqProperty( com.pxy().getColaborador() )
			.leftJoin( comTim ).on( comTim.pxy().getId() ).eq( com.pxy().getComissaoTime().getId() ).eqProperty( com.pxy().getComissaoTime() )
			.leftJoin( tim ).on( tim.pxy().getId() ).eq( comTim.pxy().getTime().getId() ).eqProperty( comTim.pxy().getTime() )
			.leftJoin( sup ).on( sup.pxy().getId() ).eq( comTim.pxy().getSupervisor().getId() ).eqProperty( comTim.pxy().getSupervisor() );

	}

}
