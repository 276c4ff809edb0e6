package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng social SDK's share entity (share is not rebuilt here): holds nothing.
 */
public class SocializeEntity {
}
