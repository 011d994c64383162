// Stands in for MPAndroidChart 3.0.3's Description (com.github.mikephil.charting.components.Description): the
// chart's description text. The app only turns it off and never sets a text, so nothing of it is drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
