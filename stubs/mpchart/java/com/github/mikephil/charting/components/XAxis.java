// Stands in for MPAndroidChart 3.0.3's XAxis (com.github.mikephil.charting.components.XAxis): the horizontal
// axis, drawn below the values, with its labels turned by a rotation angle.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mLabelRotationAngle;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /** Degrees the labels are turned clockwise, e.g. 330 tilts them 30 degrees up to the right. */
    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
