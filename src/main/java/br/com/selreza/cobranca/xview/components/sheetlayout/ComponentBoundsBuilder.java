package br.com.selreza.cobranca.xview.components.sheetlayout;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Lets a component adjust the cell rectangle SheetLayout computed before it is applied as bounds.
 */
public interface ComponentBoundsBuilder {
    /**
     * The component will receive the returned Rectangle as its bounds.
     * @param comp Component
     * @param rect rect calculated by SheetLayout
     * @return the rect to apply to the component
     */
    Rectangle build(Component comp, Rectangle rect);
}
