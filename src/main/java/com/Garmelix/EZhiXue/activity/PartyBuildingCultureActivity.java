package com.Garmelix.EZhiXue.activity;

/**
 * The More tile 党建文化: shows the web page whose address the tile hands on in the "url" extra.
 */
public class PartyBuildingCultureActivity extends WisdomCampusSafeActivity {
}
