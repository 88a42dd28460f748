/*
 * An empty class with no fields or methods.
 */
package com.zalnorex.chatbot.bean;

public class ChatNewBean {
}
