/*
 * Holds the guide playbook the server suggests: id, name, image, three type codes, a player count,
 * a tips text and an untyped status, each stored and returned as received.
 */
package com.zalranor.detective.model.source.response;

public class GuidePlayBookResponse {


    /**
     * id : 25
     * name : 男人是个蛤蟆
     * image : 1527656788023
     * type_openness : 1
     * type_time : 2
     * type_style : 2
     * status : null
     * num_players : 6
     * tips : 本剧本是一个适合新手尝试的剧本，包括剧本杀、饭局陪玩和角色扮演三种主体形式
     */

    private String id;
    private String name;
    /**
     * A String even when the value is all digits, as in the sample; it is not resolved into a URL
     * here.
     */
    private String image;
    /**
     * type_openness, type_time and type_style are numeric codes kept as sent; no mapping to labels
     * happens in this class.
     */
    private int type_openness;
    private int type_time;
    private int type_style;
    /**
     * Declared as Object because the sample shows null, so any JSON shape is accepted and callers
     * must check the runtime type before using it.
     */
    private Object status;
    /**
     * Held as an int; an absent value reads as 0 players.
     */
    private int num_players;
    private String tips;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType_openness() {
        return type_openness;
    }

    public void setType_openness(int type_openness) {
        this.type_openness = type_openness;
    }

    public int getType_time() {
        return type_time;
    }

    public void setType_time(int type_time) {
        this.type_time = type_time;
    }

    public int getType_style() {
        return type_style;
    }

    public void setType_style(int type_style) {
        this.type_style = type_style;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public int getNum_players() {
        return num_players;
    }

    public void setNum_players(int num_players) {
        this.num_players = num_players;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
