package com.melteza.protect.view;

/**
 * One dot of the 3x3 unlock grid. There is one instance per dot, so cells compare by identity.
 */
public final class PatternCell {

    private static final PatternCell[][] CELLS = new PatternCell[3][3];

    static {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                CELLS[row][column] = new PatternCell(row, column);
            }
        }
    }

    private final int row;

    private final int column;

    private PatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    /** The dot at row and column, each 0 to 2 */
    public static PatternCell of(int row, int column) {
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            throw new IllegalArgumentException("row and column must be 0 to 2: " + row + "," + column);
        }
        return CELLS[row][column];
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public String toString() {
        return "(" + row + "," + column + ")";
    }
}
