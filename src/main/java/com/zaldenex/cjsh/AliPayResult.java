/*
 * Keeps only the resultStatus entry of a payment result map. It is null when that key is absent,
 * and the map itself must not be null.
 */
package com.zaldenex.cjsh;

import java.util.Map;

/**
 * The result map of PayTask.payV2; resultStatus is Alipay's status code, e.g. "9000".
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
