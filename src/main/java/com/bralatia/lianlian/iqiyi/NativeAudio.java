/*
 * Bridges audio commands from the Egret game runtime to Android's MediaPlayer and SoundPool. init
 * must run first: it stores the activity and launcher and builds the shared player and pool.
 * setExternalInterfaces then registers named callbacks on the launcher. Each callback takes a
 * string argument from the game and reposts its work to the activity's UI thread, so the callbacks
 * touch the player map and the pool only on that thread. Numeric arguments are parsed as ids and
 * either looked up in the map or passed straight to SoundPool, while stopAllSound swaps the whole
 * pool for a fresh one.
 */
package com.bralatia.lianlian.iqiyi;

import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * 实现 Egret 对应接⼝的类
 */
public class NativeAudio {


    /**
     * Keyed by the integer id the game sends as a string; after destroySound, the id stays as a
     * key with a null value.
     */
    private HashMap<Integer, MediaPlayer> mediaPlayerHashMap = new HashMap<>();
    private MainActivity mainActivity;
    private NativeLauncher launcher;
    private static MediaPlayer player;
    /**
     * Static, so every NativeAudio instance shares it and each init call replaces it; the
     * callbacks read the field when they run, so they always use the current pool.
     */
    private static SoundPool soundPool;

    //初始化音乐音频变量，参数：this，launcher
    public void init(MainActivity activity, NativeLauncher launcher){

        this.mainActivity = activity;
        // Must be set before setExternalInterfaces, which calls setExternalInterface on this field
        // and would throw NullPointerException if init had not run.
        this.launcher = launcher;
        player = new MediaPlayer();
        soundPool = newSoundPool();

    }

    private static SoundPool newSoundPool() {
        // Caps concurrent streams at ten; beyond that, SoundPool itself stops an existing stream
        // by priority to make room.
        return new SoundPool.Builder().setMaxStreams(10).build();
    }

    /*
    * 注册 egret 调用的各个 native 接口，回调都在 UI 线程中执行
    */
    public void setExternalInterfaces(){


        //关闭并释放播放器
        launcher.setExternalInterface("destroySound", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String s) {

                // Posting to the UI thread keeps all map and pool access on one thread, which the
                // unsynchronized HashMap relies on; s is final so the Runnable can capture it.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The string "7" yields id 7, while a non-numeric argument makes parseInt
                        // throw NumberFormatException inside this Runnable.
                        int id = Integer.parseInt(s);
                        MediaPlayer mediaPlayer = mediaPlayerHashMap.get(id);
                        // An id that was never added, or one already destroyed, gives null here,
                        // so a repeated destroySound for the same id skips stop and release.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                        // Storing null instead of removing keeps the id as a key, and the null
                        // check above treats it the same as an absent id.
                        mediaPlayerHashMap.put(id, null);
                    }
                });

            }
        });

        //暂停播放音效接口
        launcher.setExternalInterface("stopSound", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int id = Integer.parseInt(s);
                        // SoundPool.pause takes a stream id returned by play, not a sound id from
                        // load, and leaves the stream resumable, unlike stopAudio.
                        soundPool.pause(id);
                    }
                });
            }
        });

        //停止播放接口
        launcher.setExternalInterface("stopAudio", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int id = Integer.parseInt(s);
                        // Stopping ends the stream for good; a stream id from a pool that
                        // stopAllSound has since replaced refers to a stream already ended by
                        // release.
                        soundPool.stop(id);
                    }
                });
            }
        });

        //结束所有音效接口
        launcher.setExternalInterface("stopAllSound", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Releasing ends every stream; a new pool takes the later pause and stop
                        // calls.
                        soundPool.release();
                        // Reassigning the static field is enough for the other callbacks to use
                        // the new pool without being registered again.
                        soundPool = newSoundPool();
                    }
                });
            }
        });

        //停止音乐接口
        launcher.setExternalInterface("stopMusic", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //加载音频接口
        launcher.setExternalInterface("loadAudioRes", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //播放触发接口
        launcher.setExternalInterface("playAudio", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //设置音乐音量接口
        launcher.setExternalInterface("setMyMusicVolume", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //设置音效音量接口
        launcher.setExternalInterface("setMySoundsVolume", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //设置单个音效音频音量接口
        launcher.setExternalInterface("setMySoundVolume", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //设置音频音乐静音状态接口
        launcher.setExternalInterface("setMusicMuteState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //设置音频音效静音状态接口
        launcher.setExternalInterface("setSoundsMuteState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //设置音频音频静音状态接口
        launcher.setExternalInterface("setAudioMuteState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //获取音频状态接口
        launcher.setExternalInterface("getAudioState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

    }
}
