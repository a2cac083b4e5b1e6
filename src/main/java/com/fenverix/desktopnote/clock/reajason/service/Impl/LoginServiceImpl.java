/*
 * Logs a user into a remote campus service by password or by SMS code. The constructor first
 * exchanges keys: it sends a fresh RSA public key, decrypts the reply with the matching private
 * key, and keeps the returned session and the first 24 characters of the returned key. Every later
 * request goes through loginRequest. That method serializes the parameters to JSON, Triple-DES
 * encrypts them with the kept key, wraps them together with the session, signs the body in a
 * SHA-256 header, and returns the session on success or an empty string otherwise. Because the
 * constructor sets session and key or throws, the login methods can rely on both being ready.
 */
package com.fenverix.desktopnote.clock.reajason.service.Impl;

import android.util.Log;

import com.fenverix.common.util.SystemInfoHelper;
import com.fenverix.desktopnote.clock.DES3Utils;
import com.fenverix.desktopnote.clock.reajason.bean.ResponseEntity;
import com.fenverix.desktopnote.clock.reajason.service.LoginService;
import com.fenverix.desktopnote.clock.reajason.utils.HttpUtils;
import com.fenverix.desktopnote.clock.reajason.utils.JsonUtils;
import com.fenverix.desktopnote.clock.reajason.utils.RSAUtils;
import com.fenverix.desktopnote.clock.reajason.utils.SHAUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.Headers;

import org.json.JSONObject;

public class LoginServiceImpl implements LoginService {


    private String username;

    private String password;

    private String deviceId;

    private String session;

    private String key;


    /**
     * Throws if the exchange fails. It also throws if the decrypted reply lacks session or key,
     * because map.get then returns null and toString fails.
     */
    public LoginServiceImpl(String username, String password, String deviceId) throws Exception {
        super();
        this.username = username;
        this.password = password;
        this.deviceId = deviceId;

        this.session = "";
        this.key = "";
        Map<String, Object> map = exchangeKey();
        session= map.get("session").toString();
        // Cut to 24 characters, which give the 24-byte Triple DES key when they are ASCII. A
        // shorter key makes substring throw StringIndexOutOfBoundsException.
        key =  map.get("key").toString().substring(0,24);
    }

    /**
     * 获取登录需要的秘钥
     * @return
     */
    private Map<String,Object > exchangeKey() throws Exception {
        //获取RSA公钥
        RSAUtils.RSAKeyPair rsaKeyPair = RSAUtils.getRSAKey();
        // Base64 of the encoded public key; the server encrypts its reply with it, so only this
        // instance's private key can read the session and key.
        String publicKey = rsaKeyPair.getPublicKey();
        Map<String,Object > requestData = new HashMap<>();
        requestData.put("key",publicKey);


        String json = JsonUtils.MapToJson(requestData);

        Log.d("LoginHelper","json="+json);

        // 向authServer服务器发送post请求，获取 session和key
        ResponseEntity responseEntity = HttpUtils.post(
                "https://app.17wanxiao.com/campus/cam_iface46/exchangeSecretkey.action",
                null,
                 json);

        Log.d("LoginHelper","json="+json);
        // A non-positive status means the HTTP call failed, and the error text is in errMsg.
        if (responseEntity.getStatus() > 0) {
            // The decrypted text is split on "session", and the piece after the first occurrence
            // is prefixed with {"session to rebuild a JSON object, dropping anything before it.
            // For example, {"session":"s1","key":"k"} splits into {" and ":"s1","key":"k"}, which
            // becomes {"session":"s1","key":"k"} again. With no "session" in the text, index 1
            // throws.
            Map<String,Object>  resultJson = JsonUtils.JsonToMap( "{\"session" + RSAUtils.rsaPrivateDecrypt(responseEntity.getRaw(),rsaKeyPair.getPrivateKey()).split("session")[1]);

            return resultJson;
        } else {
            Log.d("LoginHelper","交换密钥失败="+responseEntity.getErrMsg());
            // Thrown as an unchecked exception, so it propagates out of the constructor along with
            // the declared checked ones.
            throw new RuntimeException("交换密钥失败"+ responseEntity.getErrMsg());
        }

    }

    /**
     * 登录请求
     *
     * @param url
     * @param params
     * @param errorMessage
     * @return
     */
    private String loginRequest(String url, Map<String, Object> params, String errorMessage) {
        // Shared by all three login calls. It returns the session when the server reports result_
        // true, and an empty string in every other case.
        Log.d("LoginHelper","loginRequest");
        /**
         * 1. des3 加密字符串
         */
        String encryptedParams = DES3Utils.encrypt(JsonUtils.MapToJson(params), key, "66666666");
        Log.d("LoginHelper","这里1");
        /**
         * 2.请求参数
         */
        Map<String, Object> requestData = new LinkedHashMap<>();
        requestData.put("session", session);
        requestData.put("data", encryptedParams);
        // The campusSign header is the SHA-256 of exactly this string. Insertion order in the
        // LinkedHashMap fixes the JSON text (session first, then data), so the map must not be
        // changed after this line.
        String requestParams = JsonUtils.MapToJson(requestData);
        /**
         *  发送请求
         */

        ResponseEntity responseEntity = HttpUtils.post(
                url,
                new Headers.Builder()
                        .add("campusSign", SHAUtils.sha256(requestParams))
                        .build(),
                requestParams);

        Log.d("LoginHelper","这里");
        /**
         * 返回数据
         */
        try {
            // Success needs both a positive status and a result_ field whose text is "true". A
            // JSON parse error or a missing result_ is swallowed by the catch and falls through to
            // the empty result.
            if (responseEntity.getStatus() > 0) {
                JSONObject resultJson = new JSONObject(responseEntity.getRaw());
                Log.d("LoginHelper","resultJson"+resultJson);
                if (resultJson.get("result_").toString().equals("true")) {
                    // The login result is the session from the key exchange, not a value taken
                    // from this response.
                    return  session;
                }
            }

        } catch (Exception e) {

        }
        // The single failure value; this method never returns null.
        return "";

    }

    @Override
    public String loginByPwd() {
        // split("") breaks the password into single characters, and each is encrypted on its own.
        // For example, "ab1" becomes three Base64 ciphertexts for "a", "b" and "1". An empty
        // password splits to one empty string, giving a one-element list.
        List<String> encryptedPasswordList = Arrays.stream(password.split(""))
                .map(singlePassword -> DES3Utils.encrypt(singlePassword, key, "66666666"))
                .collect(Collectors.toList());

        // Kept as a LinkedHashMap so the JSON field order follows insertion, as in the other
        // requests.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appCode", "M002");
        params.put("deviceId", deviceId);
        // 网络类型
        params.put("netWork", "wifi");
        // 加密后的密码列表
        params.put("password", encryptedPasswordList);
        params.put("qudao", "guanwang");
        params.put("requestMethod", "cam_iface46/loginnew.action");
//        设备型号
        params.put("shebeixinghao", "raphael");
        params.put("systemType", "android");
        params.put("telephoneInfo", SystemInfoHelper.INSTANCE.getSystemVersion());
        params.put("telephoneModel", SystemInfoHelper.INSTANCE.getSystemModel());
        // 登录方式，1 为账号密码登录,2 为验证码登录
        params.put("type", "1");
        params.put("userName", this.username);
//        版本号
        params.put("wanxiaoVersion", 10536101);
        // 运营商
        params.put("yunyingshang", "07");

        // Returns the session on success and an empty string on failure, straight from
        // loginRequest.
        return loginRequest(
                "https://app.17wanxiao.com/campus/cam_iface46/loginnew.action",
                params,
                "获取 token 失败："
        );
    }

    @Override
    public Boolean sendSms() {
        // username is sent as the mobile number, so for SMS login the constructor must be given a
        // phone number as the user name.
        Log.d("LoginHelper","sendSms");
        Map<String, Object> requestData = new LinkedHashMap<>();
        requestData.put("action", "registAndLogin");
        requestData.put("deviceId", deviceId);
        requestData.put("mobile", username);
        requestData.put("requestMethod", "cam_iface46/gainMatrixCaptcha.action");
        requestData.put("type", "sms");
        String resultResponseBodyStr =
                loginRequest("https://app.17wanxiao.com/campus/cam_iface46/gainMatrixCaptcha.action",
                        requestData, "发送验证码失败：");
// 只要有返回则视为成功
        return resultResponseBodyStr != null;
    }

    @Override
    public String loginBySms( String sms) {

        // Same shape as the password request, but with type "2", the sms code and a mobile field
        // in place of userName and password.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appCode", "M002");
        params.put("deviceId", deviceId);
        params.put("netWork", "wifi");
        params.put("qudao", "guanwang");
        params.put("requestMethod", "cam_iface46/registerUsersByTelAndLoginNew.action");
        //        设备型号
        params.put("shebeixinghao", "raphael");
        // 输入的验证码
        params.put("sms", sms);
        params.put("systemType", "android");
        params.put("telephoneInfo", SystemInfoHelper.INSTANCE.getSystemVersion());
        params.put("telephoneModel", SystemInfoHelper.INSTANCE.getSystemModel());
        // 登录方式，1 为账号密码登录,2 为验证码登录
        params.put("type", "2");
        // 用户名
        params.put("mobile", username);
//        版本号
        params.put("wanxiaoVersion", 10536101);
        // 运营商
        params.put("yunyingshang", "07");
        // As with password login, a non-empty result means the server accepted the code.
        return loginRequest(
                "https://app.17wanxiao.com/campus/cam_iface46/registerUsersByTelAndLoginNew.action",
                params,
                "获取 token 失败："
        );
    }


}
