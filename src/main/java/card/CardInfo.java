package card;

/**
 * A card's JSON, the time it took effect, and whether the message showing it must fetch it anew
 * (1), shows it as is (0), or does not know yet (-1).
 */
public class CardInfo {
    public final String cardJson;
    public final long cardJsonUpdateTime;
    public final int needUpdate;

    public CardInfo(String cardJson, long cardJsonUpdateTime, int needUpdate) {
        this.cardJson = cardJson;
        this.cardJsonUpdateTime = cardJsonUpdateTime;
        this.needUpdate = needUpdate;
    }

    @Override
    public String toString() {
        return "CardInfo{updateTime=" + cardJsonUpdateTime + ", needUpdate=" + needUpdate + "}";
    }
}
