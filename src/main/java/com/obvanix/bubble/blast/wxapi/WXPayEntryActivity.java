/*
 * Subclasses the social library's WeChat pay entry activity unchanged, inside this app's wxapi
 * package.
 */
package com.obvanix.bubble.blast.wxapi;

public class WXPayEntryActivity extends com.sugame.social.wechat.WXPayEntryActivity {

}
