/*
 * Wraps a metas grid with an Adicionar Meta button beneath it. Adding opens the subclass's dialog
 * prefilled with a clone of the last row, then appends the confirmed meta and re-sorts. A
 * cancelled dialog changes nothing. The get, set and clear methods read or replace the grid's
 * list.
 */
package br.com.selreza.cobranca.xview.forms.meta;

import br.com.selreza.cobranca.entities.meta.Meta;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public abstract class PanelMetas<T extends Meta> extends JPanel {

	protected abstract GridMetas<T> createGrid();

	protected abstract ModalMeta<T> newModal(Window owner);

	/**
	 * This initializer runs inside the PanelMetas constructor, before any subclass constructor
	 * body has assigned its own fields.
	 */
	private GridMetas<T> gridMetas = createGrid();

	private JButton jbAddMeta = AppComps.createBtn("Adicionar Meta",
			AppIcons.ADD_WHITE, evt -> addMeta());

	public PanelMetas() {

		JPanel jpCenter = new JPanel(new MigLayout(new LC().insetsAll("0").fill()));
		jpCenter.add(gridMetas, new CC().minHeight("120").grow());

		JPanel jpSouth = new JPanel(new MigLayout(new LC().insets("15","0", "0", "0")));
		jpSouth.add(jbAddMeta);

		this.setLayout(new BorderLayout(0, 0));
		this.add(jpCenter);
		this.add(jpSouth, BorderLayout.SOUTH);

		this.setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	private void addMeta() {

		T meta = newMeta();

		// A null result means the dialog was closed without confirming.
		if (meta == null) {
			return;
		}

		// The meta is added to the grid's own list, which is then passed back through setData so
		// the grid shows the new row in sorted place.
		List<T> metas = gridMetas.getData();

		metas.add(meta);
		Collections.sort(metas);

		gridMetas.setData(metas);
	}

	private T newMeta() {

		ModalMeta<T> modalMeta = newModal(MainFrame.getInstance());
		// The copy carries no id (every Meta clone drops it), so the dialog opens in add mode.
		modalMeta.setMeta(copyLastMeta());
		modalMeta.setVisible(true);

		return modalMeta.getMeta();
	}

	private T copyLastMeta() {

		List<T> metas = gridMetas.getData();

		// With no rows there is nothing to copy, and setMeta(null) opens the dialog blank.
		if (metas.isEmpty()) {
			return null;
		}

		// After adds and edits the list is sorted, so the last row is the greatest meta and the
		// new one starts from its values.
		T last = metas.get(metas.size() - 1);
		return (T) last.clone();
	}

	public void clear() {
		gridMetas.setData(new ArrayList<>());
	}

	public List<T> getMetas() {
		return gridMetas.getData();
	}

	public void setMetas(List<T> metas) {
		gridMetas.setData(metas);
	}

}
