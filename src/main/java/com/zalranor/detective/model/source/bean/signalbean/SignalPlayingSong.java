/*
 * Pairs a song item, stored as bgm, with an is_playing flag that is false until set, so one object
 * says both which song it is and whether it is playing.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LivingSongItemResponse;

public class SignalPlayingSong {

    private LivingSongItemResponse bgm;
    private boolean is_playing;

    public boolean isIs_playing() {
        return is_playing;
    }

    public void setIs_playing(boolean is_playing) {
        this.is_playing = is_playing;
    }

    public LivingSongItemResponse getBgm() {
        return bgm;
    }

    public void setBgm(LivingSongItemResponse bgm) {
        this.bgm = bgm;
    }
}
