// Stand-in for Android-PickerView (com.bigkoo.pickerview): OptionsPickerView, one to three linked columns of
// choices; the second column lists options2.get(chosen first), the third options3.get(first).get(second).
// 确定 calls the OnOptionsSelectListener with the chosen index of each column (0 for a column not shown).
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final PickerColumn mColumn1, mColumn2, mColumn3;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mColumn1 = addColumn();
        mColumn2 = addColumn();
        mColumn3 = addColumn();
        mColumn1.setLabel(options.label1);
        mColumn2.setLabel(options.label2);
        mColumn3.setLabel(options.label3);
        mColumn1.setOnChooseListener(new PickerColumn.OnChooseListener() {
            @Override
            public void onChoose(int index) {
                boolean restore = mPickerOptions.isRestoreItem;
                fillColumn2(restore ? 0 : mColumn2.getChosen(), restore ? 0 : mColumn3.getChosen());
            }
        });
        mColumn2.setOnChooseListener(new PickerColumn.OnChooseListener() {
            @Override
            public void onChoose(int index) {
                fillColumn3(mPickerOptions.isRestoreItem ? 0 : mColumn3.getChosen());
            }
        });
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mColumn2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        mColumn3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        mColumn1.setItems(texts(options1Items), mPickerOptions.option1);
        fillColumn2(mPickerOptions.option2, 0);
    }

    private void fillColumn2(int chosen, int chosen3) {
        if (mOptions2 != null) {
            int first = mColumn1.getChosen();
            mColumn2.setItems(texts(first < mOptions2.size() ? mOptions2.get(first) : null), chosen);
            fillColumn3(chosen3);
        }
    }

    private void fillColumn3(int chosen) {
        if (mOptions3 != null) {
            int first = mColumn1.getChosen();
            List<List<T>> second = first < mOptions3.size() ? mOptions3.get(first) : null;
            int index = mColumn2.getChosen();
            mColumn3.setItems(texts(second != null && index < second.size() ? second.get(index) : null), chosen);
        }
    }

    private List<String> texts(List<T> items) {
        if (items == null) {
            return Collections.emptyList();
        }
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        return texts;
    }

    @Override
    void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mColumn1.getChosen(),
                    mOptions2 == null ? 0 : mColumn2.getChosen(), mOptions3 == null ? 0 : mColumn3.getChosen(), v);
        }
    }
}
