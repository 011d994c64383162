// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Stroke): outline width and colour of an overlay.
package com.baidu.mapapi.map;

public class Stroke {

    final int strokeWidth;
    final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
