// Stand-in for Easemob's chat SDK, which isn't served: the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
