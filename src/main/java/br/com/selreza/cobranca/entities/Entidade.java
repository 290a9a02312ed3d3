/*
 * Maps seven entity classes to accented display descriptions, which toString returns.
 */
package br.com.selreza.cobranca.entities;

public enum Entidade {

	CREDOR(Credor.class, "Credor"),
	UNIDADE(Unidade.class, "Unidade"),
	TITULO(Titulo.class, "Título"),
	COLABORADOR(Colaborador.class, "Colaborador"),
	PAGAMENTO(Pagamento.class, "Pagamento"),
	LIGACAO(Ligacao.class, "Ligação"),
	NEGOCIACAO(Negociacao.class,"Negociação");
	
	private Class<?> clazz;
	private String description;
	
	Entidade(Class<?> clazz, String description)
	{
		this.clazz = clazz;
		this.description = description;
	}
	

	@Override
	public String toString() {
		return description;
	}
	
	public Class<?> getBeanClass()
	{
		return this.clazz;
	}
	
	/**
	 * Matches exactly, case and accents included: "Título" gives TITULO and "Titulo" gives null.
	 * It is an instance method, so it needs a constant to call it on.
	 */
	public Entidade fromDescription(String description)
	{
		for (Entidade e : Entidade.values())
		{
			if (e.description.equals(description))
			{
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Uses exact class equality, so a subclass finds no constant and yields null.
	 */
	public static Entidade fromClass(Class<?> clazz)
	{
		for (Entidade e : Entidade.values())
		{
			if (e.clazz.equals(clazz))
			{
				return e;
			}
		}
		return null;
	}
}
