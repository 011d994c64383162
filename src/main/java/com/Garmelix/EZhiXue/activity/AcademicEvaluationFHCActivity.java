package com.Garmelix.EZhiXue.activity;

/**
 * The More tile 学业评价: shows the web page whose address the tile hands on in the "url" extra.
 */
public class AcademicEvaluationFHCActivity extends WisdomCampusSafeActivity {
}
