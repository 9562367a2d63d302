// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage (not served).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public WebpageObject mediaObject;
}
