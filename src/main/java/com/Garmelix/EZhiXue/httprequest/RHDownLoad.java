package com.Garmelix.EZhiXue.httprequest;

import com.Garmelix.EZhiXue.bean.result.ResDisk;

import java.util.List;

/**
 * Cloud-disk download requests; the screen that made it gets the files of a folder through
 * IRHDownLoad.
 */
public class RHDownLoad {

    private IRHDownLoad irhDownLoad;

    public RHDownLoad(IRHDownLoad irhDownLoad) {
        this.irhDownLoad = irhDownLoad;
    }

    public interface IRHDownLoad {
        void diskListObtainSuccess(List<ResDisk> data);
    }
}
