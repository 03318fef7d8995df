/*
 * Plans the AI tractor's moves by breadth-first search over "row,column,facing" states. parent
 * records how each state was reached and doubles as the visited set; via keeps the move taken. The
 * search stops at the first state on a gem's cell, reached in the fewest moves, or else falls back
 * to the state closest to a gem.
 */
package com.galreria.juicygems.player;

import com.galreria.juicygems.common.TrashToken;
import com.galreria.juicygems.map.GameMap;
import com.galreria.juicygems.map.MapCell;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * RoboTractor: on its turn it plans up to six moves to the gem it can reach in the fewest moves,
 * and drives them itself. When no gem is in reach, it gets as close as it can to one.
 */
public class AiPlayer extends Player {

    static final int MAX_MOVES = 6;

    public AiPlayer(String name, PlayerActor playerActor) {
        super(name, playerActor);
    }

    @Override
    public void setActions() {
        // Replaces any queued moves with a new plan before handing over to Player's setActions.
        moves.clear();
        moves.addAll(plan());
        super.setActions();
    }

    /** Breadth-first search over (row, column, facing), never leaving the board. */
    ArrayList<PlayerActor.Move> plan() {
        GameMap map = playerActor.map;
        String start = playerActor.getRow() + "," + playerActor.getColumn() + "," + playerActor.getDirection();
        Map<String, String> parent = new HashMap<>();
        Map<String, PlayerActor.Move> via = new HashMap<>();
        parent.put(start, null);
        ArrayDeque<String> queue = new ArrayDeque<>();
        queue.add(start);
        String best = start;
        int bestDistance = distanceToGem(playerActor.getRow(), playerActor.getColumn());
        while (!queue.isEmpty()) {
            String state = queue.poll();
            // States at depth six are not expanded, so no plan is longer than MAX_MOVES.
            if (depth(state, parent) == MAX_MOVES) {
                continue;
            }
            String[] parts = state.split(",");
            for (PlayerActor.Move move : PlayerActor.Move.values()) {
                if (move == PlayerActor.Move.START || move == PlayerActor.Move.EMPTY) {
                    continue;
                }
                int[] next = PlayerActor.apply(move, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                String key = next[0] + "," + next[1] + "," + next[2];
                // Off-board states and ones already reached are skipped; facing is part of the
                // key, so a cell can be reached again with another facing.
                if (!map.contains(next[0], next[1]) || parent.containsKey(key)) {
                    continue;
                }
                parent.put(key, state);
                via.put(key, move);
                int distance = distanceToGem(next[0], next[1]);
                if (distance == 0) {
                    return path(key, parent, via);
                }
                // Strict less-than keeps the first, and so shallowest, of equally close states.
                if (distance < bestDistance) {
                    best = key;
                    bestDistance = distance;
                }
                queue.add(key);
            }
        }
        // If no state came closer than the start, best is the start and the plan is empty.
        return path(best, parent, via);
    }

    private static int distanceToGem(int row, int column) {
        int min = Integer.MAX_VALUE;
        for (TrashToken gem : GameMap.trashTokens) {
            MapCell cell = gem.curCell;
            // Manhattan distance: a gem at (2, 5) seen from (4, 1) is 2 + 4 = 6. With no gems the
            // result stays Integer.MAX_VALUE, so no state improves and the plan is empty.
            min = Math.min(min, Math.abs(cell.row - row) + Math.abs(cell.column - column));
        }
        return min;
    }

    private static int depth(String state, Map<String, String> parent) {
        int depth = 0;
        for (String s = parent.get(state); s != null; s = parent.get(s)) {
            depth++;
        }
        return depth;
    }

    private static ArrayList<PlayerActor.Move> path(String state, Map<String, String> parent, Map<String, PlayerActor.Move> via) {
        ArrayList<PlayerActor.Move> path = new ArrayList<>();
        // Walks back to the start, whose parent is null, collecting moves; reversing puts them in
        // driving order.
        for (String s = state; parent.get(s) != null; s = parent.get(s)) {
            path.add(via.get(s));
        }
        Collections.reverse(path);
        return path;
    }
}
