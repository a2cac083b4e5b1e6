/*
 * Carries the outcome of an HTTP call: a status code, plus either an error message or a parsed
 * body map with optional raw response text. The login code treats a status above zero as success
 * and then reads raw, not body. The nested Builder only handles status and body, so objects it
 * builds have a null errMsg and raw.
 */
package com.fenverix.desktopnote.clock.reajason.bean;

import java.util.Map;

public class ResponseEntity {
    /**
     * 请求成功返回数据状态码
     */
    private int status;

    /**
     * 请求失败返回错误信息
     */
    private String errMsg;

    /**
     * 成功信息数据
     */
    private Map<String, Object> body;

    /**
     * 成功信息原始数据
     */
    private String raw;

    /**
     * Failure form: body and raw stay null, so callers must check status before reading them.
     */
    public ResponseEntity(int status, String errMsg) {
        this.status = status;
        this.errMsg = errMsg;
    }

    public ResponseEntity(int status, Map<String, Object> body) {
        this.status = status;
        this.body = body;
    }


    /**
     * raw keeps the unparsed response text so that callers can decrypt or parse it themselves.
     */
    public ResponseEntity(int status, Map<String, Object> body, String raw) {
        this.status = status;
        this.body = body;
        this.raw = raw;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, Object> getBody() {
        return body;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /**
     * raw is left out, so logging this object never prints the raw response text.
     */
    @Override
    public String toString() {
        return "ResponseEntity{" +
                "status=" + status +
                ", body=" + body +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }


    /**
     * Mutable builder whose setters return this for chaining. build goes through the two-argument
     * constructor, so the built entity never has errMsg or raw set.
     */
    public static class Builder {
        private int status;
        private Map<String, Object> body;

        public Builder(int status, Map<String, Object> body) {
            this.status = status;
            this.body = body;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public Map<String, Object> getBody() {
            return body;
        }

        public Builder setBody(Map<String, Object> body) {
            this.body = body;
            return this;
        }

        public ResponseEntity build() {
            return new ResponseEntity(status, body);
        }
    }


}
