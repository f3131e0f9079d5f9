package unnamed;

/**
 * A mutable box for one map cell value; -1 marks a cell outside the map.
 */
public final class CellValue {

    // store values of cell
    private int value;

    /**
     * get a cell value
     *
     * @return
     */
    public final int getValue() {
        return value;
    }

    /**
     * set a cell value
     *
     * @param value
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
