package com.Garmelix.EZhiXue.bean;

/**
 * 二维码扫描结果
 */
public class QRcodeEntry {
}
