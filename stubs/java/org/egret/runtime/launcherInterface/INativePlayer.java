package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret engine's player interface: only the type of the interfaces that native
 * code registers for the game to call.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String s);
    }
}
