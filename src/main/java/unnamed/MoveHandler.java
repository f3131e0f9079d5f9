/*
 * A SpriteWalker that checks the cells returned by getNeighbors for a direction before moving. If
 * any cell has a nonzero value the move is refused; otherwise the superclass move starts along
 * with the animation.
 */
package unnamed;

import java.util.Vector;

public final class MoveHandler extends SpriteWalker {
    private int invalid = 0;
    private int valid = 0;
    public MoveHandler(int x, int y, int width, int height, MoveListener listener) {
        super(x, y, width, height, listener);
    }

    public final void applyMove(int dir) {
        System.out.println("row = " + getMatrixRow());
        System.out.println("col = " + getMatrixCol());
         Vector cValues = getNeighbors(dir);
         invalid = 0;
         // A null neighbour vector counts as having no blocking cell, so the move goes ahead.
         if(cValues != null){
            for(int i = 0; i < cValues.size(); i++){
                CellValue cValue = (CellValue)cValues.elementAt(i);
                System.out.println("value "+cValue.getValue());
                if(cValue.getValue() != 0){
                    System.out.println("invalid move");
                    invalid = 1;
                }
            }
         }

         if(invalid == 1){
             valid = 0;
         } else{
             System.out.println("Actual move");
             valid = 1;
         }

        if(valid == 1){
            super.startMove(dir);
            startAnimation(true);
        }


    }

    /**
     * Empty override. Calling startMove on this object does nothing; only applyMove's direct
     * super.startMove call moves the walker.
     */
    public final void startMove(int dir) {
    }

    public final void onIdle() {
        valid = 0;
    }

}
