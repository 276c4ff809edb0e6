package com.lanravio.framework.download;

/**
 * 下载模块的常量，应用的Constants继承于此
 */
public class Constants {
}
