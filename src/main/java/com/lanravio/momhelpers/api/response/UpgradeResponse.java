package com.lanravio.momhelpers.api.response;

/**
 * 软件升级
 */
public class UpgradeResponse implements ResponseBody {

}
