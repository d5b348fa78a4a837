/*
 * Declares one callback, run, that subclasses such as TimeBonus supply.
 */
package com.game.board;

abstract class AnimationListener {
    public abstract void run();
}
