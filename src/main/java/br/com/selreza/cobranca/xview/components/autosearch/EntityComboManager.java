/*
 * Keeps a global registry of entity combos so that a change to an entity can be pushed to every
 * combo for that entity class. updateEntityCombos finds combos whose bean class equals the given
 * class, refreshes or clears their selection, and removes deleted objects from them.
 */
package br.com.selreza.cobranca.xview.components.autosearch;

import br.com.selreza.cobranca.entities.BasicEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class EntityComboManager {
	private static final Logger LOGGER = Logger.getLogger(EntityComboManager.class);
	/**
	 * Combos are held in a HashSet, so registering one combo twice keeps a single entry.
	 */
	private static final Set<AutoSearchCombo<? extends BasicEntity>> ENTITY_COMBOS = new HashSet<>();

	public static synchronized void registerEntityCombo(AutoSearchCombo<? extends BasicEntity> asc) {
		ENTITY_COMBOS.add(asc);
	}
	
	public static <T extends BasicEntity> List<AutoSearchCombo<T>> getEntityCombos(Class<T> clazz){			
		List<AutoSearchCombo<T>> combos = new ArrayList<>();
		for (AutoSearchCombo<? extends BasicEntity> asc : ENTITY_COMBOS) {
			// Exact class equality, so a combo for a subclass of clazz is not returned.
			if(asc.getBeanClass().equals(clazz)) {
				
				combos.add((AutoSearchCombo<T>) asc);
			}
		}
		return combos;		
	}	
	
	public static <T extends BasicEntity>  void updateEntityCombos(Class<T> clazz, T obj, boolean removed){
		try {
			List<AutoSearchCombo<T>> ascs = getEntityCombos(clazz);
			
			for (AutoSearchCombo<T> asc : ascs) {
				
				// Reselecting obj makes the combo hold the updated instance; when the object is
				// removed, the selection is cleared to null. A null obj throws here, and the catch
				// below handles it.
				if(obj.equals(asc.getSelectedObject())){
					asc.setSelectedObject(removed?null:obj);
				}							
				if(removed) {
					asc.removeObject(obj);
				}
			}
		}catch (Exception e) {
			LOGGER.error("Error on update entity combos! "+e.getMessage(), e);
		}
	}
}
