/*
 * Empty-state panel shown when a dashboard tab has no cards: an icon, an uppercased title and a
 * centered hint pointing to the buttons above.
 */
package br.com.selreza.cobranca.xview.mainpanels.dashboard;

import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppComps;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public class PanelDashTabNoContent extends JPanel{

    public PanelDashTabNoContent() {
        String title = "Nenhum card adicionado!".toUpperCase();
        String subTitle = "Você pode inserir cards e definir o layout nas opções contidas na parte superior da tela.";
        // Wrapping the subtitle in HTML with a center tag lets the label break it into centered
        // lines once its width is capped below.
        LB lbSubTitle = new LB().html("<center>"+ subTitle + "</center>").font(Font.BOLD, 12f).fg(AppColors.DARK_TEXT_COLOR);
        
        JPanel pCenter = new JPanel();
        pCenter.setOpaque(false);
        // One component per row stacks the icon, title and subtitle vertically.
        pCenter.setLayout(new MigLayout(new LC().fill().wrapAfter(1).align("center", "center")));
        pCenter.add(new LB().icon(AppIcons.NO_CONTENT_DASHBOARD.icon()), new CC().alignX("center").alignY("center"));
        pCenter.add(AppComps.createCardTitleLabel(title), new CC().gapBottom("10").alignX("center"));
        // The 300 pixel maximum width is what makes the long subtitle wrap.
        pCenter.add(lbSubTitle, new CC().width("0::300").alignX("center"));
        
        // A GridBagLayout with one unconstrained child keeps pCenter at its preferred size,
        // centered in whatever space the panel gets.
        this.setLayout(new GridBagLayout());
        this.add(pCenter);
    }
    
}
