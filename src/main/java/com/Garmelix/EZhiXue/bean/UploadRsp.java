package com.Garmelix.EZhiXue.bean;

/**
 * Reply to a file upload: code "1" on success, and the server's message.
 */
public class UploadRsp {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "UploadRsp{code='" + code + "', msg='" + msg + "'}";
    }
}
