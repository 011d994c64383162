// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Stroke): outline width and colour of an overlay.
package com.baidu.mapapi.map;

public class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
