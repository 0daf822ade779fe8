package com.brivolor.brivolor.models;

/**
 * One chat message stored under /messages/<coachId>/<userId>/<messageId>. The database maps stored
 * values to these fields by name, so it needs the no-argument constructor. A text message has a
 * null photoUrl; a photo message has a null text.
 */
public class ChatModel {

    private String messageId;
    private String text;
    private String name;
    private String photoUrl;
    private String receiverName;
    private String receiverId;
    private String sendId;
    private String time;

    public ChatModel() {
    }

    public ChatModel(String messageId, String text, String name, String photoUrl, String receiverName, String receiverId, String sendId, String time) {
        this.messageId = messageId;
        this.text = text;
        this.name = name;
        this.photoUrl = photoUrl;
        this.receiverName = receiverName;
        this.receiverId = receiverId;
        this.sendId = sendId;
        this.time = time;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSendId() {
        return sendId;
    }

    public String getTime() {
        return time;
    }
}
