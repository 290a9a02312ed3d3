/* Stand-in for the maker's look-and-feel library (not served by any registry): only what this program calls. */
package br.com.selreza.weblaf.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout that grows vertically: the rows wrap at the container's width and the preferred height is that of all
 * the wrapped rows, so the container gets taller instead of hiding what does not fit in one row.
 */
public class FlowLayoutVertical extends FlowLayout {

	public FlowLayoutVertical(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int hgap = getHgap(), vgap = getVgap();
			// Before the first layout the width is unknown and everything goes in one row.
			int maxWidth = target.getWidth() == 0 ? Integer.MAX_VALUE : target.getWidth() - insets.left - insets.right - hgap * 2;

			int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component m = target.getComponent(i);
				if (!m.isVisible())
					continue;
				Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
				if (rowWidth > 0 && rowWidth + hgap + d.width > maxWidth) {
					width = Math.max(width, rowWidth);
					height += rowHeight + vgap;
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? hgap : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			width = Math.max(width, rowWidth);
			height += rowHeight;
			return new Dimension(width + insets.left + insets.right + hgap * 2, height + insets.top + insets.bottom + vgap * 2);
		}
	}

}
