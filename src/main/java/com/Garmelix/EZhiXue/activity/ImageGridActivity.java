/*
 * Hosts ImageGridFragment as the activity's whole content view, adding it only when no fragment
 * with this tag is already present.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.ImageGridFragment;

public class ImageGridActivity extends BaseActivity {

	/**
	 * Also used as the fragment's tag, which is how onCreate finds an existing instance.
	 */
	private static final String TAG = "ImageGridActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation the fragment manager restores the tagged fragment itself, so this check
		// keeps a second copy from being stacked on top.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			ft.add(android.R.id.content, new ImageGridFragment(), TAG);
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
}
