/*
 * Handles payment results and server payment strings for the payment SDK. statuPayRep maps result
 * codes to the SDK's status values. genPayReq and the deprecated genWXPayReq split an
 * '&'-separated key=value string identically and copy seven fields into a PayReq or a WXPayReq.
 */
package com.galrara.sdk.game.util;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.galrara.sdk.game.bean.WXPayReq;

import java.util.HashMap;
import java.util.Map;

public class WXPayUtil {

    /**
     * 把微信返回的参数，通过处理，判断是否支付成功,
     * @return
     */
    public static int statuPayRep(final int respErrCode) {
        // 0 maps to 2, -1 to 0 and -2 to -1; any other code falls through to 0.
        int statusCode = 0;
        if(respErrCode == 0){ // 支付成功
            statusCode = 2;
        }else if(respErrCode == -1){ // 支付错误
            statusCode = 0;
        }else if(respErrCode == -2){ // 用户取消
            statusCode = -1;
        }
        return statusCode;
    }

    /**
     * 将服务器端返回的数据包装为PayReq对象
     */
    public static PayReq genPayReq(final String pay) {
        // Returns null for null, empty or single-field input without an '&'.
        if(TextUtils.isEmpty(pay)){
            return null;
        }
        if(!pay.contains("&")){
            return null;
        }
        String[] payarray = pay.split("&");
            Map<String, String> payMap = new HashMap<String, String>(payarray.length);
            for (String ceil : payarray){
                if(TextUtils.isEmpty(ceil)){
                    continue;
                }
                String ceilStr = ceil.trim();
                // The key is the text before the first '='. The value skips the '=' plus one more
                // character and drops the last character, so one wrapping character is removed on
                // each side: sign='abc' gives abc. A piece without '=' makes substring throw, and
                // a repeated key keeps its last value.
                String key = ceilStr.substring(0,ceilStr.indexOf("="));
                String value = ceilStr.substring(ceilStr.indexOf('=') + 2,ceilStr.length() - 1);
                payMap.put(key, value);
            }

            // Fields that are absent from the string stay null on the request.
            PayReq appRequest = new PayReq();

            appRequest.appId = payMap.get("appid");
            appRequest.partnerId = payMap.get("partnerid");
            appRequest.prepayId = payMap.get("prepayid");
            appRequest.packageValue = payMap.get("package");
            appRequest.nonceStr = payMap.get("noncestr");
            appRequest.timeStamp = payMap.get("timestamp");
            appRequest.sign = payMap.get("sign");
            return appRequest;
    }
    
    /**
     * Uses the same parsing as genPayReq, but fills a WXPayReq instead.
     */
    @Deprecated
    public static WXPayReq genWXPayReq(final String pay){
        if(TextUtils.isEmpty(pay)){
            return null;
        }
        if(!pay.contains("&")){
            return null;
        }
        String[] payarray = pay.split("&");
            Map<String, String> payMap = new HashMap<String, String>(payarray.length);
            for (String ceil : payarray){
                if(TextUtils.isEmpty(ceil)){
                    continue;
                }
                String ceilStr = ceil.trim();
                String key = ceilStr.substring(0,ceilStr.indexOf("="));
                String value = ceilStr.substring(ceilStr.indexOf('=') + 2,ceilStr.length() - 1);
                payMap.put(key, value);
            }

            WXPayReq wxpayReq = new WXPayReq();
            wxpayReq.appId = payMap.get("appid");
            wxpayReq.partnerId = payMap.get("partnerid");
            wxpayReq.prepayId = payMap.get("prepayid");
            wxpayReq.packageValue = payMap.get("package");
            wxpayReq.nonceStr = payMap.get("noncestr");
            wxpayReq.timeStamp = payMap.get("timestamp");
            wxpayReq.sign = payMap.get("sign");
            return wxpayReq;
    }
}
