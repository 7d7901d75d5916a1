/*
 * Holds the data that one prop preview shows, as plain fields with getters and setters and no
 * logic.
 */
package com.zalranor.detective.model.source.bean;

/**
 * A prop shown in the prop preview dialog: its id, name, description, image and kind.
 */
public class ShowPropBean {
    private String propId;
    private String propName;
    private String propDes;
    private String propImage;
    /**
     * propType and type are separate fields, a String and an int, and nothing here keeps them
     * consistent, so changing one does not touch the other.
     */
    private String propType;
    /**
     * type defaults to 0 when it is never set, while the String fields default to null.
     */
    private int type;

    public String getPropId() {
        return propId;
    }

    public void setPropId(String propId) {
        this.propId = propId;
    }

    public String getPropName() {
        return propName;
    }

    public void setPropName(String propName) {
        this.propName = propName;
    }

    public String getPropDes() {
        return propDes;
    }

    public void setPropDes(String propDes) {
        this.propDes = propDes;
    }

    public String getPropImage() {
        return propImage;
    }

    public void setPropImage(String propImage) {
        this.propImage = propImage;
    }

    public String getPropType() {
        return propType;
    }

    public void setPropType(String propType) {
        this.propType = propType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
