// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq (not served).
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
