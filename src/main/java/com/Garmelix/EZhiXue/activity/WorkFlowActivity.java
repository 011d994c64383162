package com.Garmelix.EZhiXue.activity;

/**
 * The More tile 工作流程: shows the web page whose address the tile hands on in the "url" extra.
 */
public class WorkFlowActivity extends WisdomCampusSafeActivity {
}
