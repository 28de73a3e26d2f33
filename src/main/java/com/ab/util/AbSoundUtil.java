package com.ab.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/** 
 * 描述：声音工具类. 
 */
public class AbSoundUtil {
    /**
     * The constants are compile-time constants, so they are inlined here even though they are
     * declared below; at most two sounds play at once.
     */
    private static SoundPool _sSoundPool = new SoundPool(AbSoundUtil.MAXSTREAMS, AbSoundUtil.STREAMTYPE, AbSoundUtil.SRCQUALITY);
    public static final int STREAMTYPE = AudioManager.STREAM_MUSIC;
    public static final int SRCQUALITY = 0;
    public static final int MAXSTREAMS = 2;

    /**
     * 功能描述：加载声音
     * @param mContext 上下文
     * @param resId 资源ID
     * @return int 声音ID
     */
    public static int load(Context mContext, int resId) {
        return _sSoundPool.load(mContext, resId, 100);
    }

    /**
     * 功能描述：播放
     * @param soundID 声音ID
     */
    public static int play(int soundID) {
        // Full left and right volume, loop 0 plays once and rate 1f is normal speed; the returned
        // stream ID is what pause, resume and stop take.
        return _sSoundPool.play(soundID, 1, 1, 100, 0, 1f);
    }

    /**
     * 功能描述：暂停播放
     * @param streamID 流ID
     */
    public static void pause(int streamID) {
        _sSoundPool.pause(streamID);
    }

    /**
     * 功能描述：恢复播放
     * @param streamID 流ID
     */
    public static void resume(int streamID) {
        _sSoundPool.resume(streamID);
    }

    /**
     * 功能描述：终止播放
     * @param streamID 流ID
     */
    public static void stop(int streamID) {
        _sSoundPool.stop(streamID);
    }

    /**
     * 功能描述：卸载音效池
     */
    public static void release() {
        // The pool is built once per class load and nothing here rebuilds it, so call this only
        // when no further sounds are needed.
        _sSoundPool.release();
    }

    /**
     * 功能描述：卸载音频资源.
     * @param soundID 声音ID
     */
    public static void unload(int soundID) {
        _sSoundPool.unload(soundID);
    }

}
