package calmevex;

/**
 * 消息卡片事件回调
 */
public interface CardActionListener {
    /**
     * 事件处理过程中的回调
     *
     * @param action  动作ID
     * @param result  结果
     * @param data    结果数据
     * @param openUrl 打开url
     */
    void onCardAction(String action, int result, int flowStatus, Object data, String openUrl);
}
