/*
 * Read-only and filled by JSON parsing, with field names equal to the server's keys so that
 * parsing matches them; toString prints both values.
 */
package com.zalnorex.chatbot.bean;

/**
 * The task created for a posted question; its answer is polled with task_id and question.
 */
public class PostQuestionResultBean {
    private String task_id;
    private String question;

    public String getTask_id() {
        return task_id;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public String toString() {
        return "PostQuestionResultBean{" +
                "task_id='" + task_id + '\'' +
                ", question='" + question + '\'' +
                '}';
    }
}
