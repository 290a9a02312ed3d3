/*
 * Pairs a Swing component that shows import options with a map of the option values chosen in it.
 */
package br.com.selreza.cobranca.xview.forms.importacao.parametros;

import java.util.Map;

import javax.swing.JComponent;

public interface ImportParamsHandler {

    public JComponent createComponent();

    public Map<String, Object> getParameters();
}
