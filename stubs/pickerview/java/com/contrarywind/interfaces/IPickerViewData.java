// Stand-in for Android-PickerView's wheel interfaces (com.contrarywind.interfaces): IPickerViewData, the text a
// bean shows in a picker column.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
