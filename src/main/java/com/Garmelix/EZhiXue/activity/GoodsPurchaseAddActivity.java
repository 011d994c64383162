/*
 * Collects a new goods purchase request and posts it to the server. The request has a name, model,
 * price, quantity, purpose and a two-level category. On start the activity builds an empty
 * two-level picker and fetches the categories, filling parallel first-level and second-level lists
 * that the picker then shows. Picking a pair stores its indexes, and submitApply uses them to look
 * up the chosen subcategory id. On a successful submit the activity posts an event of type 50,
 * which makes the purchase list reload, and then closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GoodsType;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.RstList;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.PriceEditText;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsPurchaseAddActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_back;
	
	private TextView tv_title;
	
	private EmojiEditText et_goods;
	private EmojiEditText et_type;
	private PriceEditText et_price;
	private EmojiEditText et_number;
	private EmojiEditText et_purpose;
	private Button btn_submit;
	private RelativeLayout rl_category;
	private TextView tv_category;
	
	private OptionsPickerView pvGoodsCategoryOptions;
    /**
     * The two lists are parallel: entry i of goodsCategoryOptions2Items holds the subcategories of
     * entry i of goodsCategoryOptions1Items.
     */
    private ArrayList<GoodsType> goodsCategoryOptions1Items = new ArrayList<>();
    private ArrayList<ArrayList<GoodsType>> goodsCategoryOptions2Items = new ArrayList<>();
    
    /**
     * -1 means nothing has been picked yet. Both indexes are set together when the picker reports
     * a selection.
     */
    private int gcop1Index = -1;
	private int gcop2Index = -1;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodspurchaseadd);
		initView();
		initData();
		initListener();
	}
	
	private void initListener() {
		rl_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		rl_category.setOnClickListener(this);
	}

	private void initData() {
		tv_title.setText("采购申请");	
		// The picker must exist before the category response calls setPicker on it.
		initGoodsCategoryPicker();
		getGoodsCategory();
	}

	private void initView() {
		rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
		findViewById(R.id.rightlayout).setVisibility(View.GONE);
		
		tv_title = (TextView) findViewById(R.id.titleName);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_goods = (EmojiEditText) findViewById(R.id.et_goods);
		et_type = (EmojiEditText) findViewById(R.id.et_type);
		et_price = (PriceEditText) findViewById(R.id.et_price);
		et_number = (EmojiEditText) findViewById(R.id.et_number);
		et_purpose = (EmojiEditText) findViewById(R.id.et_purpose);
		rl_category = (RelativeLayout) findViewById(R.id.rl_category);
		tv_category = (TextView) findViewById(R.id.tv_category);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.btn_submit://提交申请
			submitApply();
			break;
		case R.id.rl_category://选择类别
			// Stops the picker from opening before categories arrive, or when the server returned
			// no usable categories.
			if (goodsCategoryOptions1Items.size() == 0 || goodsCategoryOptions2Items.size() == 0) {
				Toast.makeText(GoodsPurchaseAddActivity.this, "暂无物品类别数据", Toast.LENGTH_SHORT).show();
				return;
			}
			if (pvGoodsCategoryOptions != null) {
			    // Hides the keyboard so it does not cover the picker.
			    hideSoftKeyboard();
				pvGoodsCategoryOptions.show();
		    }
			break;

		default:
			break;
		}
	}
	
	private void submitApply() {
		// Fields are checked in form order, and the first empty one stops the submit with a toast
		// naming that field. Text made only of spaces counts as filled.
		String goods = et_goods.getText().toString();
		if (TextUtils.isEmpty(goods)) {
			Toast.makeText(GoodsPurchaseAddActivity.this, "物品名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String type = et_type.getText().toString();
		if (TextUtils.isEmpty(type)) {
			Toast.makeText(GoodsPurchaseAddActivity.this, "物品型号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String price = et_price.getStringPrice();
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(GoodsPurchaseAddActivity.this, "物品价格不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String number = et_number.getText().toString();
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(GoodsPurchaseAddActivity.this, "采购数量不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String purpose = et_purpose.getText().toString();
		if (TextUtils.isEmpty(purpose)) {
			Toast.makeText(GoodsPurchaseAddActivity.this, "物品用途不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The category is checked last. Either index still at -1 means no selection was made.
		if (gcop1Index < 0 || gcop2Index < 0) {
			Toast.makeText(GoodsPurchaseAddActivity.this, "物品类别不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		
		Map<String, Object> map = new HashMap<>();
		map.put("token", SpUtils.readStringValue(this, "token"));
		map.put("goods_name", goods);
		map.put("goods_code", type);
		map.put("goods_price", price);
		map.put("goods_num", number);
		// Example: selection (1, 0) reads goodsCategoryOptions2Items.get(1).get(0).id, the first
		// subcategory of the second usable category.
		map.put("goods_type", goodsCategoryOptions2Items.get(gcop1Index).get(gcop2Index).id);
		map.put("goods_purpose", purpose);
		
		// log the request without the token
		Map<String, Object> logMap = new HashMap<>(map);
		// Removing the token from the copy leaves it in map, so the request still sends it.
		logMap.remove("token");
		Log.i("========map ", new Gson().toJson(logMap));
		
		XutilsHttp.post2(this, GlobalUrl.GOODS_PURCHASE_ADD_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(Model model) {
				// Only code "1" counts as success. Any other code leaves the form open with its
				// input intact.
				if (model.code.equals("1")) {
					Toast.makeText(GoodsPurchaseAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
					postEvent(new EventEntity(50));
					finish();
				} 
			}
			
			@Override
			public void onFail(Throwable error, boolean isOnCallback) {
				
			}
		}, "提交中...");
		
	}
	/**
	 * 设置类别条件选择器
	 */
	private void initGoodsCategoryPicker() {
		// 创建类别选择器
		pvGoodsCategoryOptions = new OptionsPickerBuilder(GoodsPurchaseAddActivity.this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String tx = goodsCategoryOptions2Items.get(options1).get(option2).getPickerViewText();
				tv_category.setText(tx);
				// These indexes refer to the filtered lists, so they stay valid for the lookup in
				// submitApply.
				gcop1Index = options1;
				gcop2Index = option2;
			}
		}).setTitleText("物品类别")
				.setBgColor(getResources().getColor(R.color.colorBackGround))
				.setContentTextSize(16)
				.setDividerColor(0xffcccccc)
				.setSelectOptions(0, 0)
				.isRestoreItem(true)
				.isCenterLabel(false)
				.build();
	}

	private void getGoodsCategory() {
		Map<String, String> map = new HashMap<>();
		map.put("token", SpUtils.readStringValue(this, "token"));
		// Fetched once, from initData. Results are appended to the lists, not replacing them.
		XutilsHttp.get3(this, GlobalUrl.GOODS_PURCHASE_TYPE_URL, map, new XutilsHttp.XCallBack() {
			
			@Override
			public void onResponse(final Model model) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (model.rst != null && model.rst.size() > 0) {
							for (Rst rst : model.rst) {
								// Categories with no subcategories are skipped in both lists,
								// which keeps the lists aligned. Example: A with two
								// subcategories, B with none and C with one give first level [A,
								// C] and second level [[a1, a2], [c1]].
								if (rst.list != null && rst.list.size() > 0) {
									goodsCategoryOptions1Items.add(new GoodsType(rst.id, rst.name));
									ArrayList<GoodsType> options2Items = new ArrayList<>();
									for (RstList list : rst.list) {
										options2Items.add(new GoodsType(list.id, list.name));
									}
									goodsCategoryOptions2Items.add(options2Items);
								}
							}
							// setPicker runs only when rst had rows. If every category was
							// filtered out, both lists stay empty and the click guard shows the
							// no-data toast.
							pvGoodsCategoryOptions.setPicker(goodsCategoryOptions1Items, goodsCategoryOptions2Items);
						}
					}
				});
				
				
			}

			@Override
			public void onFail(Throwable error, boolean isOnCallback) {
				
			}
		});
		
	}
	

}
