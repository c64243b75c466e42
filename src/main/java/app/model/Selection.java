package app.model;

/**
 * A player offered in the player chooser: its name, its icon (a drawable resource) and its
 * position as PlayerDispatcher numbers the players; -1 when no player was chosen.
 */
public class Selection {

    private final String label;
    private final int icon;
    /**
     * Index into SelectionDialog.PLAYER_NAMES; -1 comes with an empty label and icon 0 when
     * nothing was chosen.
     */
    private final int position;

    public Selection(String label, int icon, int position) {
        this.label = label;
        this.icon = icon;
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The drawable resource of the player's icon.
     */
    public int getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }
}
