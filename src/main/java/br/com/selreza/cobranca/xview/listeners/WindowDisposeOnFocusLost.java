package br.com.selreza.cobranca.xview.listeners;

/**
 * The name the modals use when they register the listener with addWindowFocusListener; the
 * behaviour is all in DisposeOnFocusLost: the window is disposed once it loses the focus.
 */
public class WindowDisposeOnFocusLost extends DisposeOnFocusLost {

}
