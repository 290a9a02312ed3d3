/*
 * Groups a named team with its supervising collaborator and two goal lists, one of team goals and
 * one of supervisor goals. It is a plain data holder with getters and setters, and its toString
 * also prints the inherited id.
 */
package br.com.selreza.cobranca.entities;

import br.com.selreza.cobranca.entities.meta.MetaSupervisor;
import br.com.selreza.cobranca.entities.meta.MetaTime;

import java.util.List;

public class Time extends BasicEntity {

	private static final long serialVersionUID = 1L;
	
	private String nome;
    private Colaborador supervisor;
    
    /**
     * Both lists are stored and returned as the same references passed to the setters, and they
     * stay null until set.
     */
    private List<MetaTime> metas;
    private List<MetaSupervisor> metasSupervisor;
    
	public String getNome() {
		return nome;
	}
	
	public void setNome(String nome) {
		this.nome = nome;
	}

	public Colaborador getSupervisor() {
		return supervisor;
	}

	public void setSupervisor(Colaborador supervisor) {
		this.supervisor = supervisor;
	}

	public List<MetaTime> getMetas() {
		return metas;
	}

	public void setMetas(List<MetaTime> metas) {
		this.metas = metas;
	}
	
	public List<MetaSupervisor> getMetasSupervisor() {
		return metasSupervisor;
	}

	public void setMetasSupervisor(List<MetaSupervisor> metasSupervisor) {
		this.metasSupervisor = metasSupervisor;
	}

	@Override
	public String toString() {
		return "Time [nome=" + nome + ", supervisor=" + supervisor + ", metas=" + metas + ", metasSupervisor=" + metasSupervisor + ", id=" + id + "]";
	}

}
