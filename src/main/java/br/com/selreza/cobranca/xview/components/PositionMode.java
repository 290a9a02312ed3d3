package br.com.selreza.cobranca.xview.components;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

/**
 * Where a popup window opens relative to the component that opened it; getPosition gives the
 * popup's location on screen, so the popup must already have its final size.
 */
public enum PositionMode {

	/**
	 * Above the component, left edges aligned.
	 */
	TOP {
		@Override
		public Point getPosition(Component component, Window popup) {
			// getLocationOnScreen throws when the component is not showing, so it must already be
			// on screen.
			Point p = component.getLocationOnScreen();
			// For example, a component at (100, 200) and a popup 80 high give (100, 120): the
			// popup's bottom edge touches the component.
			return new Point(p.x, p.y - popup.getHeight());
		}
	},

	/**
	 * Below the component, left edges aligned.
	 */
	BOTTOM {
		@Override
		public Point getPosition(Component component, Window popup) {
			Point p = component.getLocationOnScreen();
			return new Point(p.x, p.y + component.getHeight());
		}
	},

	/**
	 * Beside the component on its right, top edges aligned (submenus).
	 */
	RIGHT {
		@Override
		public Point getPosition(Component component, Window popup) {
			Point p = component.getLocationOnScreen();
			return new Point(p.x + component.getWidth(), p.y);
		}
	},

	/**
	 * Above the component, growing to the left: right edges aligned.
	 */
	TOP_LEFT {
		@Override
		public Point getPosition(Component component, Window popup) {
			Point p = component.getLocationOnScreen();
			// For example, a component at (100, 200) that is 50 wide and a popup 150 wide and 80
			// high give (0, 120).
			return new Point(p.x + component.getWidth() - popup.getWidth(), p.y - popup.getHeight());
		}
	},

	/**
	 * Below the component, aligned by the right edges, for components at the right end of a
	 * panel.
	 */
	BOTTOM_RIGHT {
		@Override
		public Point getPosition(Component component, Window popup) {
			Point p = component.getLocationOnScreen();
			return new Point(p.x + component.getWidth() - popup.getWidth(), p.y + component.getHeight());
		}
	};

	public abstract Point getPosition(Component component, Window popup);

}
