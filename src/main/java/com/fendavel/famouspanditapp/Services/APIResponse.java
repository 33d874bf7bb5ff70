package com.fendavel.famouspanditapp.Services;

/**
 * The status code and body of one reply, as APIController hands it to an IAPICallback. A failed
 * request carries only the code (1 when no HTTP status was received).
 */
public class APIResponse {
    private int code;
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "APIResponse{code=" + code + ", body=" + body + "}";
    }
}
