package com.obbetec.activity.topicscontent.entity;

/**
 * 评论内容体的基类
 */
public abstract class MessageBody {
}
