/*
 * Declares string keys for naming Intent extras and bundles: activity navigation, WebView title,
 * URL, body, mode and assets, item id and type, and map route data. Each value is the same text as
 * its constant name.
 */
package com.example.jogging.utils;

/**
 * Description: 全局存储，[不是实际变量，只是起到变量名作用]，采用[键-值]形式，即（key-保存key）
 */
public interface AppConstants {
    String INTENT = "INTENT";//用于Intent跳转
    String INTENT_BUNDLE = "INTENT_BUNDLE";//用于Intent传递整束数据
    String INTENT_KEYS = "INTENT_KEYS";//用于Intent传递数据键头
    String INTENT_VALUES = "INTENT_VALUES";//用于Intent传递数据值尾

    String INTENT_OPEN_ACTIVITY = "INTENT_OPEN_ACTIVITY";//用于Activity跳转

    String INTENT_WEB_TITLE = "INTENT_WEB_TITLE";//用于WebView展示web的标题名称
    String INTENT_WEB_LOAD_URL = "INTENT_WEB_LOAD_URL";//用于WebView加载的URL值
    String INTENT_WEB_BODY = "INTENT_WEB_BODY";//用于WebView加载的Body内容值
    String INTENT_WEB_MODEL = "INTENT_WEB_MODEL";//用于WebView加载的模式
    String INTENT_WEB_ASSETS = "INTENT_WEB_ASSETS";//用于WebView加载的本地资源

    String INTENT_GO_BACK = "INTENT_GO_BACK";//用于WebView返回上一个网页

    String INTENT_OPEN_CAR_OR_DRIVER = "INTENT_OPEN_CAR_OR_DRIVER";//用于商家详情车or司

    String INTENT_ID = "INTENT_ID";//用于数据ID值
    String INTENT_TYPE = "INTENT_TYPE";//用于数据Type值

    /**
     * These three keys carry map route data: a bus path, a start point and an end point.
     */
    String INTENT_BUS_PATH = "INTENT_BUS_PATH";//用于地图数据的传递
    String INTENT_START = "INTENT_START";//用于地图数据的传递
    String INTENT_END = "INTENT_END";//用于地图数据的传递
}
