package com.galreria.juicygems.map;

/**
 * One cell of a GameMap in tile-layer coordinates: column 0 is the left edge, row 0 the bottom
 * row. Two cells are equal when row and column are.
 */
public class MapCell {

    /** The board edge a cell lies on, or the nearest one. */
    public enum CellPosition {
        TOP, BOTTOM, LEFT, RIGHT
    }

    public final int row, column;
    private final GameMap map;

    public MapCell(int row, int column, GameMap map) {
        this.row = row;
        this.column = column;
        this.map = map;
    }

    public boolean isEdge() {
        return row == 0 || column == 0 || row == map.rows - 1 || column == map.columns - 1;
    }

    /** Bottom and top are checked before left and right, so a corner counts as a row edge. */
    public CellPosition getCellPosition() {
        int bottom = row, top = map.rows - 1 - row, left = column, right = map.columns - 1 - column;
        int min = Math.min(Math.min(bottom, top), Math.min(left, right));
        if (bottom == min) return CellPosition.BOTTOM;
        if (top == min) return CellPosition.TOP;
        if (left == min) return CellPosition.LEFT;
        return CellPosition.RIGHT;
    }

    /** The cell across the board from this one, on the opposite edge. */
    public MapCell getOppositeEdgeCell() {
        switch (getCellPosition()) {
            case BOTTOM:
                return new MapCell(map.rows - 1, column, map);
            case TOP:
                return new MapCell(0, column, map);
            case LEFT:
                return new MapCell(row, map.columns - 1, map);
            default:
                return new MapCell(row, 0, map);
        }
    }

    /** Facing (degrees, 0 = up, 90 = left, 180 = down, 270 = right) that points into the board. */
    public float getInwardDirection() {
        switch (getCellPosition()) {
            case BOTTOM:
                return 0;
            case TOP:
                return 180;
            case LEFT:
                return 270;
            default:
                return 90;
        }
    }

    public boolean sameRow(MapCell other) {
        return row == other.row;
    }

    public boolean sameCol(MapCell other) {
        return column == other.column;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MapCell && ((MapCell) o).row == row && ((MapCell) o).column == column;
    }

    @Override
    public int hashCode() {
        return row * 31 + column;
    }

    @Override
    public String toString() {
        return "(" + row + ", " + column + ")";
    }
}
