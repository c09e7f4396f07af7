package dialog;

/**
 * Receives what a card hands on: a click on its item, or a changed copy of the item.
 */
public interface ItemClickListener {

    void onItemClick(Object item);

    void onDataChanged(Object item);
}
