package com.lanravio.momhelpers;

/**
 * 当前输入会话的信息，表情面板按它初始化
 */
public class SessionInfo {

	/** 会话类型，0 为单聊 */
	public int curType;
}
