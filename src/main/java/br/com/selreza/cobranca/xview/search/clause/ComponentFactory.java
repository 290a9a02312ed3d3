/*
 * Single-method factory that MappedComponent presets implement with lambdas building search
 * components.
 */
package br.com.selreza.cobranca.xview.search.clause;

import java.awt.Component;

public interface ComponentFactory {
    public Component createComponent();
}
