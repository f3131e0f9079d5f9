package unnamed;

/**
 * Owner of a SpriteWalker.
 */
public interface MoveListener {
}
