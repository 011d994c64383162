package com.Garmelix.EZhiXue.bean;

/**
 * A module tile: its title, icon name (a mipmap), type, the full class name of the screen it
 * opens, and the flag the tiles are grouped by (or, on the home page, "1" to show a marker).
 */
public class Module {
    private String title;
    private String image;
    private String type;
    private String class_name;
    private String flag;

    public Module(String title, String image, String type, String class_name) {
        this.title = title;
        this.image = image;
        this.type = type;
        this.class_name = class_name;
    }

    public Module(String title, String image, String type, String class_name, String flag) {
        this(title, image, type, class_name);
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getFlag() {
        return flag;
    }
}
