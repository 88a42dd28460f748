/*
 * Filled by JSON parsing; a missing status reads as 0, which is never the finished status 2.
 */
package com.zalnorex.chatbot.bean;

/**
 * The answer so far; status 2 means it is whole.
 */
public class QuestionResultBean {
    private String answer;
    private int status;

    public String getAnswer() {
        return answer;
    }

    public int getStatus() {
        return status;
    }
}
