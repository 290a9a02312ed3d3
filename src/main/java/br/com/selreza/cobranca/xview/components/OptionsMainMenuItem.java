/*
 * Provides the "Menu" entry at the bottom of the side menu. Pressing it opens a popup above the
 * entry with actions for reloading, opening the configuration folder, help and about, reports,
 * company data, holidays and database settings; most actions open a modal over the main frame. The
 * background colour follows both mouse hover and the popup window's events, and hover changes are
 * skipped while the popup is visible. Its text hides and moves to a tooltip like the other entries
 * when the menu collapses.
 */
package br.com.selreza.cobranca.xview.components;

import br.com.selreza.cobranca.properties.LocalProperties;
import br.com.selreza.cobranca.utils.LoggingUtils;
import br.com.selreza.cobranca.xview.MainFrame;
import br.com.selreza.cobranca.xview.ModalDadosEmpresa;
import br.com.selreza.cobranca.xview.ModalDatabaseConfig;
import br.com.selreza.cobranca.xview.components.dialog.ConfirmModal;
import br.com.selreza.cobranca.xview.components.popupmenu.PopupMenu;
import br.com.selreza.cobranca.xview.modals.feridados.ModalListFeriados;
import br.com.selreza.cobranca.xview.reports.ModalRelInadimplencia;
import br.com.selreza.cobranca.xview.reports.ModalRelVersoBoleto;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class OptionsMainMenuItem extends JPanel {
	protected MainFrame mainFrame;
	private PopupMenu popup;
	private LB lbText;

	public OptionsMainMenuItem(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		lbText = new LB("Menu").fg(AppColors.BRIGHT_TEXT_COLOR).font(Font.BOLD,12);
		popup = createPopupMenu(mainFrame);
		
		setLayout(new MigLayout(new LC().insets("9", "10", "9", "10").gridGapX("5")));
		add(new JLabel(AppIcons.MENU_WHITE.icon()));
		add(lbText);

		setBackground(AppColors.MAIN_MENU_COLOR);
		setCursor(new Cursor(Cursor.HAND_CURSOR));

		addMouseListener(new MenuOptionMouseListener());
	}
	
	public void setTextVisible(boolean visible) {
		lbText.setText(visible ? "Menu" : "");
		setToolTipText(visible ? null : "Menu");
	}

	private PopupMenu createPopupMenu(MainFrame mainFrame) {
		// The popup is built once in the constructor and reused on every press; PositionMode.TOP
		// places it above this entry.
		PopupMenu p = new PopupMenu(mainFrame, this, PositionMode.TOP);
		p.addMenu(AppIcons.REFRESH.icon(), "Recarregar", c -> reloadAll());
		p.addMenu(AppIcons.OPEN_FOLDER.icon(), "Abrir diretório de instalação", c -> openConfsDir());
		p.addMenu(AppIcons.HELP.icon(), "Ajuda/Sobre", c -> openAbout());
		
		p.addMenuSection("Impressão");
		// The reports open in a nested popup to the right, which addRelatorios fills.
		p.addMenuItemPopup(AppIcons.PRINT_GRAY.icon(), "Relatórios", PositionMode.RIGHT, this::addRelatorios);
		
		p.addMenuSection("Configurações");
		p.addMenu(AppIcons.HOME_GRAY.icon(), "Dados da empresa", c -> openDadosEmpresa());
		p.addMenu(AppIcons.CALENDAR.icon(), "Feriados e dias de folga", c -> openFeriados());

		p.addMenuSection("Banco de dados");
		p.addMenu(AppIcons.STORAGE.icon(), "Editar conexão", c -> editDatabaseConnection());
		p.addMenu(AppIcons.SAVE_GRAY.icon(), "Salvar backup", c -> doBackup());
		// This listener drives the entry's colour from the popup's own activation and closing.
		p.addWindowListener(new PopupDisposeWindowListener());	
		return p;
	}
	
	private void addRelatorios(PopupMenu p) {
		p.addMenu(AppIcons.PRINT_GRAY.icon(), "Verso do boleto", c -> new ModalRelVersoBoleto(mainFrame).setVisible(true));
		p.addMenu(AppIcons.PRINT_GRAY.icon(), "Relatório de inadimplência", c -> new ModalRelInadimplencia(mainFrame).setVisible(true));
	}


	private void doBackup() {
		AppComps.showMaintenanceMsg(MainFrame.getInstance());
	}

	private void reloadAll() {
		MainFrame.getInstance().loadAll();
	}
	
	private void openFeriados() {
		new ModalListFeriados(mainFrame).setVisible(true);
	}

	private void openDadosEmpresa() {
		new ModalDadosEmpresa(mainFrame).setVisible(true);
	}

	private void editDatabaseConnection() {
		new ModalDatabaseConfig(mainFrame).setVisible(true);
	}

	/**
	 * Opens the configuration directory with the desktop's default file handler; only IOException
	 * is turned into an error dialog.
	 */
	private void openConfsDir() {
		try {
			String path = LocalProperties.CONF_PATH;
			Desktop.getDesktop().open(new File(path));
		} catch (IOException e) {
			new ConfirmModal(mainFrame, "Não foi possível abri o diretório das configurações").errorDetails(e).showModal();
		}

	}

	/**
	 * Builds the About dialog, then replaces its default button row with the log-level picker and
	 * the version label; pack() runs after the swap so the dialog resizes to the new contents
	 * before it is shown.
	 */
	private void openAbout() {
		String msg = "® ResultApp\n\n"
				+ "Sistema para controle de títulos de cobrança para condomínios. \n\n\n"
				+ "Desenvolvedor: João Exemplo\n"
				+ "Contato: contato@mail.example";
		
		ConfirmModal help = new ConfirmModal(mainFrame, "Sobre", msg)
				.titleIcon(AppIcons.HELP)
				.confirmText("OK ;)");
		
		help.getPanelButtons().removeAll();
		help.getPanelButtons().setLayout(new MigLayout(new LC().insetsAll("15").fillX()));
		help.getPanelButtons().add(createLogPanel(), new CC());
		help.getPanelButtons().add(new LB("Versão: 20.7"), new CC().alignX("right").alignY("bottom"));
		
		help.pack();
		help.showModal();
	}
	
	/**
	 * The combo starts at the current log level, and nothing changes until Definir passes the
	 * chosen level to LoggingUtils.extractLogFileWith.
	 */
	private Component createLogPanel() {
		JPanel panel = new JPanel(new MigLayout(new LC().insetsAll("0")));
		panel.setOpaque(false);
		
		JComboBox<String> combo = new JComboBox<>(LoggingUtils.getAllLevels());
		combo.setSelectedItem(LoggingUtils.getActualLogLevel()); // set actual logging level
		
		panel.add(new LB("Nível de log").icon(AppIcons.BUG.icon()), new CC().spanX().wrap());
		panel.add(combo, new CC());
		panel.add(AppComps.btnIcon("Definir", AppIcons.DONE_GRAY, evt -> LoggingUtils.extractLogFileWith(combo.getItemAt(combo.getSelectedIndex()))), new CC().growY());
		
		return panel;
	}

	/**
	 * While the popup is visible, hover changes are skipped so they do not overwrite the selected
	 * colour set by windowActivated.
	 */
	private class MenuOptionMouseListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent e) {
			popup.setVisible(true);
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			if (popup.isVisible())
				return;

			OptionsMainMenuItem.this.setBackground(AppColors.MOUSE_OVER_MENU_COLOR);
			OptionsMainMenuItem.this.repaint();
		}

		@Override
		public void mouseExited(MouseEvent e) {
			if (popup.isVisible())
				return;

			OptionsMainMenuItem.this.setBackground(AppColors.MAIN_MENU_COLOR);
			OptionsMainMenuItem.this.repaint();
		}

	}

	/**
	 * windowActivated shows the selected colour while the popup has focus, and windowClosed, which
	 * fires when the popup window is disposed, restores the normal menu colour.
	 */
	private class PopupDisposeWindowListener extends WindowAdapter {

		@Override
		public void windowClosed(WindowEvent e) {
			OptionsMainMenuItem.this.setBackground(AppColors.MAIN_MENU_COLOR);
			OptionsMainMenuItem.this.repaint();
		}
		
		@Override
		public void windowActivated(WindowEvent e) {
			OptionsMainMenuItem.this.setBackground(AppColors.SELECTED_MENU_COLOR);
			OptionsMainMenuItem.this.repaint();
		}
		
	}
}
