// Stand-in for the WeChat OpenSDK (a billing service, not rebuilt): WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
