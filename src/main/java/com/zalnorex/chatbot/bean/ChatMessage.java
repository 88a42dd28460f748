/*
 * One chat message stored through LitePal: its text, whether it comes from the bot, answer and
 * animation flags, send status and where it came from. Only getters, setters and toString.
 */
package com.zalnorex.chatbot.bean;

import org.litepal.crud.LitePalSupport;

public class ChatMessage extends LitePalSupport {
    private int id;
    private String text;//消息内容

    private boolean isMsgComimg;//true 机器人  false 自己
    private boolean isHaveAnswer;//当前已经有了answer
    private boolean isAnimPlayed; //动画是否播放完毕
    /**
     * Defaults to 1, so a message counts as sent unless it is set to 0 or -1.
     */
    private int status = 1; // -1  失败  0 发送中  1 成功
    /**
     * Defaults to false, the value for user input.
     */
    private boolean canSendMsg = false;//webview传过来的是true  用户输入的是false


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String msg) {
        this.text = msg;
    }

    public boolean isMsgComimg() {
        return isMsgComimg;
    }

    public void setMsgComimg(boolean msgComimg) {
        isMsgComimg = msgComimg;
    }

    public boolean isHaveAnswer() {
        return isHaveAnswer;
    }

    public void setHaveAnswer(boolean haveAnswer) {
        isHaveAnswer = haveAnswer;
    }

    public boolean isAnimPlayed() {
        return isAnimPlayed;
    }

    public void setAnimPlayed(boolean animPlayed) {
        isAnimPlayed = animPlayed;
    }

    public boolean isCanSendMsg() {
        return canSendMsg;
    }

    public void setCanSendMsg(boolean canSendMsg) {
        this.canSendMsg = canSendMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Lists every field, for logging.
        return "ChatMessage{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", isMsgComimg=" + isMsgComimg +
                ", isHaveAnswer=" + isHaveAnswer +
                ", isAnimPlayed=" + isAnimPlayed +
                ", status=" + status +
                ", canSendMsg=" + canSendMsg +
                '}';
    }
}
