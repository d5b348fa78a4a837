/*
 * When run, adds 166 ticks (about five seconds) to the board's timer and plays sound 12.
 */
package com.game.board;

class TimeBonus extends AnimationListener {
    final GameBoard board;

    TimeBonus(GameBoard board) {
        this.board = board;
    }

    @Override
    public void run() {
        board.timeLeft+=166;
        Sound.playEffect(12);
    }
}
