package com.lanravio.momhelpers;

/**
 * 聊天输入界面（聊天、回帖）共用的常量
 */
public interface ChatConstants {
}
