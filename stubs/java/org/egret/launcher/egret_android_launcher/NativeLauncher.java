package org.egret.launcher.egret_android_launcher;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Egret launcher (the game engine is not rebuilt here). It keeps the interfaces
 * that native code registers, plays the game's side through {@link #callFromGame}, and logs and
 * keeps what native code sends to the game.
 */
public class NativeLauncher {
    private final Context context;
    private final HashMap<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    public final List<String> sentToGame = new ArrayList<>();
    public String gameUrl;

    public NativeLauncher(Context context) {
        this.context = context;
    }

    /** Shows the game's address where the engine would draw the game. */
    public void loadGame(String url, FrameLayout container) {
        gameUrl = url;
        TextView game = new TextView(context);
        game.setText("Egret game (stand-in): " + url);
        container.addView(game);
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public boolean hasExternalInterface(String name) {
        return interfaces.containsKey(name);
    }

    public void callExternalInterface(String name, String value) {
        Log.i("EgretStandIn", "native -> game: " + name + "(" + value + ")");
        sentToGame.add(name + ":" + value);
    }

    /** The game calls a native interface, as the engine would from the game's script. */
    public void callFromGame(String name, String value) {
        Log.i("EgretStandIn", "game -> native: " + name + "(" + value + ")");
        interfaces.get(name).callback(value);
    }
}
