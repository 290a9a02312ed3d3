package br.com.selreza.cobranca.xview.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Helpers that walk a component tree: applying an action to every component of some types, and
 * finding where a component sits inside one of its ancestors.
 */
public class ComponentViewUtils {

	/**
	 * Runs the consumer on every JComponent under the container, at any depth, that is an instance
	 * of one of the classes. Matching components are searched too, so e.g. the text field inside a
	 * JSpinner is reached as well.
	 */
	public static void install(Container container, Consumer<JComponent> consumer, List<Class> classes) {
		// Only the direct children are read here and depth comes from the recursion. The container
		// passed in is never given to the consumer.
		for (Component comp : container.getComponents()) {
			// A class matches its subclasses and implementations too, so a superclass or interface
			// covers every kind under it.
			if (comp instanceof JComponent && classes.stream().anyMatch(c -> c.isInstance(comp)))
				consumer.accept((JComponent) comp);
			if (comp instanceof Container)
				install((Container) comp, consumer, classes);
		}
	}

	/**
	 * Same as install with one class.
	 */
	public static void installFor(Class<?> clazz, Container container, Consumer<JComponent> consumer) {
		install(container, consumer, Collections.singletonList(clazz));
	}

	/**
	 * The point, given in the component's coordinates, in the coordinates of the container, which
	 * must be one of the component's ancestors; e.g. new Point(0, 0) gives the component's top
	 * left corner inside the container.
	 */
	public static Point getPositionOnContainer(Component component, Container container, Point point) {
		return SwingUtilities.convertPoint(component, point, container);
	}

}
