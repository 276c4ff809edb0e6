package com.lanravio.momhelpers.api.response;

/**
 * 所有标签列表
 */
public class LabelList implements ResponseBody {

}
