// Stand-in for the Qunar IM SDK's IMMessage: a message and its body.
package com.qunar.im.base.module;

public class IMMessage {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
