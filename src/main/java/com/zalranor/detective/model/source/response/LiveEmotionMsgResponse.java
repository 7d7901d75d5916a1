/*
 * Mutable holder for one live-room emotion entry: a String id, a numeric type, a result frame, a
 * timestamp, the sending user and loop and delay counts, each read and written through a plain
 * getter and setter with no checks or conversion.
 */
package com.zalranor.detective.model.source.response;

public class LiveEmotionMsgResponse {

    private String emotion_id;
    /**
     * Int fields left unset stay 0, so a zero type, frame, loop or delay looks the same as a
     * missing value.
     */
    private int emotion_type;
    private int random_result_frame;
    private int ts;
    /**
     * Stays null until setUser is called.
     */
    private LiveUserResponse user;
    private int loop;
    private int delay_ms;

    public String getEmotion_id() {
        return emotion_id;
    }

    public void setEmotion_id(String emotion_id) {
        this.emotion_id = emotion_id;
    }

    public int getEmotion_type() {
        return emotion_type;
    }

    public void setEmotion_type(int emotion_type) {
        this.emotion_type = emotion_type;
    }

    public int getRandom_result_frame() {
        return random_result_frame;
    }

    public void setRandom_result_frame(int random_result_frame) {
        this.random_result_frame = random_result_frame;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public int getDelay_ms() {
        return delay_ms;
    }

    public void setDelay_ms(int delay_ms) {
        this.delay_ms = delay_ms;
    }
}
