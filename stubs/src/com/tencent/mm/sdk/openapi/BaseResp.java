// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseResp (not served).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    /** 0 = OK. */
    public int errCode;
}
