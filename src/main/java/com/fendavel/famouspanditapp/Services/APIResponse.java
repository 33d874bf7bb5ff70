package com.fendavel.famouspanditapp.Services;

/**
 * The URL, status code and body of one reply, as APIController hands it to an IAPICallback. A
 * failed request carries only the URL and the code (1 when no HTTP status was received).
 */
public class APIResponse {
    /**
     * On failure, body stays null, so callers read the code before the body.
     */
    private int code;
    private String body;
    private String url;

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

    /** The URL the request was posted to, so a screen can tell which of its requests replied. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The URL is left out of this text.
        return "APIResponse{code=" + code + ", body=" + body + "}";
    }
}
