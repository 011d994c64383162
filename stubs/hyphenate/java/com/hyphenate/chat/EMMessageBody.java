// Stands in for the Hyphenate IM SDK's EMMessageBody: the content of a message.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
