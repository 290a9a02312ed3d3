package br.com.selreza.cobranca.entities;

import java.io.Serializable;

/**
 * Base of the persisted entities: the generated id, which subclasses assign directly. Two saved
 * entities are equal when they are of the same class and have the same id; an entity without id
 * is equal only to itself, so unsaved rows (e.g. new goals in a grid) stay apart.
 */
public class BasicEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long id;

	public BasicEntity() {
	}

	/**
	 * Assigns a saved id, so equals and hashCode use it from the start.
	 */
	public BasicEntity(long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public int hashCode() {
		// An unsaved entity hashes by identity, so its hash changes once an id is set. It is lost
		// from a HashSet if it was added before saving.
		if (id == null)
			return System.identityHashCode(this);
		// Equal ids give equal hashes across classes. equals still tells the classes apart.
		return 31 + id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || id == null)
			return false;
		// A subclass with the same id is not equal.
		if (getClass() != obj.getClass())
			return false;
		return id.equals(((BasicEntity) obj).id);
	}

}
