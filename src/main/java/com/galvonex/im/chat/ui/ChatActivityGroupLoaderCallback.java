/*
 * Runs through runOnUiThread once the loader finishes, handing the loader's original bundle to
 * ChatActivity.initChatData.
 */
package com.galvonex.im.chat.ui;

class ChatActivityGroupLoaderCallback implements Runnable {
    final ChatActivityGroupLoader loader;

    ChatActivityGroupLoaderCallback(ChatActivityGroupLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.chatActivity.initChatData(loader.bundle);
    }
}
