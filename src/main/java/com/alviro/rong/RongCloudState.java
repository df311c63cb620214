/*
 * Static state written by ConversationActivity: whether a conversation is visible, and its target
 * id.
 */
package com.alviro.rong;

public class RongCloudState {
	public static boolean g_conversationShow = false;
    public static String g_conversationTargetId = "";
    private RongCloudState(){

    }
}
