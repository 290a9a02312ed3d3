/*
 * Adds an ordering badge to a grid column header: it shows the column's 1-based sort position and
 * an up or down arrow, read from the OrderConfig whose name matches the header text. Clicking the
 * header text makes that column the first ordering, or flips its direction if it is already first.
 * It then reruns the card's last search.
 */
package br.com.selreza.cobranca.xview.search;

import br.com.selreza.cobranca.entities.BasicEntity;
import br.com.selreza.cobranca.mappers.OrderFieldsMapper;
import br.com.selreza.cobranca.xview.components.grid.cellcomps.DefaultGridHeader;
import br.com.selreza.cobranca.xview.components.ordering.OrderConfig;
import br.com.selreza.cobranca.xview.resources.AppColors;
import br.com.selreza.cobranca.xview.resources.AppIcons;
import br.com.selreza.weblaf.utils.LB;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SearchGridHeader extends DefaultGridHeader {

    private LB lbOrder = new LB()
            .fg(AppColors.BUTTON_COLOR)
            .font(Font.BOLD);
    private OrderConfig<?> orderConfig;
    private boolean orderVisible;
    private DefaultCardSearch<?> cardSearch;
    private OrderFieldsMapper fieldsMapper;

    public SearchGridHeader(String text) {
        super(text);
        add(lbOrder);
        setOrderVisible(false);
        updateOrder(null, null);
        LB lb = (LB) getComp();
        lb.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                setAsFirst();
            }

        });

    }

    /**
     * Ignored until updateOrder has supplied both a card search and a matching config. Example: a
     * column that is first and ascending turns descending; a column at position 2 moves to first
     * with its direction kept.
     */
    private void setAsFirst() {
        if (cardSearch == null || orderConfig == null) {
            return;
        }
        if (orderConfig.getOrder() == 0) {
            orderConfig.setAsc(!orderConfig.isAsc());
        }
        fieldsMapper.setAsFirst(orderConfig);
        cardSearch.reloadLastSearch();
    }

    public void updateOrder(DefaultCardSearch<?> cardSearch, Class<? extends BasicEntity> clazz) {
        this.cardSearch = cardSearch;
        LB lb = (LB) getComp();
        // A null class keeps the previous mapper and config, but cardSearch is always replaced,
        // even by null.
        if (clazz != null) {
            fieldsMapper = OrderFieldsMapper.getMappedFor(clazz);
            orderConfig = fieldsMapper.getOrderConfigByName((lb.getText()));

        }
        if (orderConfig == null) {
            return;
        }
        lb.cursor(Cursor.HAND_CURSOR);
        // Numeric addition runs before concatenation, so order 2 shows 3º.
        lbOrder.setText(orderConfig.getOrder() + 1 + "º");
        lbOrder.setIcon(orderConfig.isAsc() ? AppIcons.ARROW_UP_SMALL.icon() : AppIcons.ARROW_DOWN_SMALL.icon());
        setOrderVisible(orderVisible);
    }

    public void setOrderVisible(boolean visible) {
        this.orderVisible = visible;
        boolean first = orderConfig!=null && orderConfig.getOrder() == 0;
        // The first-ordered column's badge is always shown; only its color changes with the flag.
        lbOrder.setVisible(!first?visible:true);
        lbOrder.setForeground(visible ? AppColors.BUTTON_COLOR : AppColors.CARDS_COLOR);
    }

    public boolean isOrderVisible() {
        return orderVisible;
    }

}
