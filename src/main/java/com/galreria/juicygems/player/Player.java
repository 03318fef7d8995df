package com.galreria.juicygems.player;

import com.galreria.juicygems.config.GameConfig;

import java.util.ArrayList;

/** A player: a name, a tractor on the board, the moves chosen for the turn and the points won. */
public class Player {

    public final PlayerActor playerActor;
    public final ArrayList<PlayerActor.Move> moves = new ArrayList<>();
    private final String name;
    private int points = 0;

    public Player(String name, PlayerActor playerActor) {
        this.name = name;
        this.playerActor = playerActor;
    }

    public int getPoints() {
        return points;
    }

    public void awardPoints(GameConfig.PointsType type) {
        points += type.getValue();
    }

    public String printCurPoints() {
        return points + " pts";
    }

    public String printPlayerPoints() {
        return name + ": " + points + " pts";
    }

    /** Carries out the chosen moves. */
    public void setActions() {
        playerActor.runMoves(moves);
    }

    public void clearActions() {
        playerActor.clearActions();
    }

    public boolean isPaused() {
        return playerActor.isPaused();
    }

    public boolean isMoving() {
        return playerActor.isMoving();
    }

    @Override
    public String toString() {
        return name;
    }
}
