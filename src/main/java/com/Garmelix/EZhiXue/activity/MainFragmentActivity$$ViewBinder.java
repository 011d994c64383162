/*
 * Binds the five view fields of MainFragmentActivity from its layout through ButterKnife's finder,
 * and clears them again. bind looks up each id as a required view, which fails if the layout lacks
 * it, and casts it to the field's type. unbind sets every field back to null, so the activity's
 * views are not held after unbinding.
 */
package com.Garmelix.EZhiXue.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.Garmelix.EZhiXue.R;

public class MainFragmentActivity$$ViewBinder<T extends MainFragmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_viewpager, "field 'main_viewpager'");
    target.main_viewpager = finder.castView(view, R.id.main_viewpager, "field 'main_viewpager'");
    view = finder.findRequiredView(source, R.id.main_top_rg, "field 'main_top_rg'");
    target.main_top_rg = finder.castView(view, R.id.main_top_rg, "field 'main_top_rg'");
    view = finder.findRequiredView(source, R.id.top_rg_a, "field 'top_rg_a'");
    target.top_rg_a = finder.castView(view, R.id.top_rg_a, "field 'top_rg_a'");
    view = finder.findRequiredView(source, R.id.top_rg_b, "field 'top_rg_b'");
    target.top_rg_b = finder.castView(view, R.id.top_rg_b, "field 'top_rg_b'");
    view = finder.findRequiredView(source, R.id.left_layout, "field 'left_layout'");
    target.left_layout = finder.castView(view, R.id.left_layout, "field 'left_layout'");
  }

  @Override public void unbind(T target) {
    target.main_viewpager = null;
    target.main_top_rg = null;
    target.top_rg_a = null;
    target.top_rg_b = null;
    target.left_layout = null;
  }
}
