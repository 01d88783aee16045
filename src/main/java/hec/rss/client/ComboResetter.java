/*
 * A Runnable that clears the selection of both combos in a DualComboSelector.
 */
package hec.rss.client;

final class ComboResetter implements Runnable {

    private DualComboSelector owner;

    ComboResetter(DualComboSelector owner) {
        this.owner = owner;
    }

    public final void run() {
        // Index -1 leaves a combo with no item selected.
        owner.firstCombo.setSelectedIndex(-1);
        owner.secondCombo.setSelectedIndex(-1);
    }
}
