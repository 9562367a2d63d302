// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.SendAuth (not served): the
// sign-in request and its answer (token is the authorization code).
package com.tencent.mm.sdk.openapi;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String token;
        public String state;
    }
}
