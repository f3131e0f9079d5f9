package unnamed;

/**
 * Owner of a TileBoard.
 */
public interface StateListener {
}
