package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level resource: one digit a cell, row by row; any other character is skipped.
 */
public final class LevelLoader {

    public final int[][] load(String path, int rows, int cols) {
        int[][] map = new int[rows][cols];
        InputStream in = getClass().getResourceAsStream(path);
        try {
            int cell = 0;
            // Stops at end of stream or after rows*cols digits; extra digits are ignored and cells
            // never reached stay 0.
            for (int c = in.read(); c != -1 && cell < rows * cols; c = in.read()) {
                if (c >= '0' && c <= '9') {
                    // Row-major: with cols 8, cell 9 (the tenth digit) lands at [1][1].
                    map[cell / cols][cell % cols] = c - '0';
                    cell++;
                }
            }
            in.close();
        } catch (IOException e) {
            // A read error returns the map filled only up to that point.
            e.printStackTrace();
        }
        return map;
    }
}
