package range;

/**
 * A run of a group's messages kept on the device: from the oldest ({@link #startId}) to the
 * newest ({@link #endId}).
 */
public class MsgRange {
    public String startId;
    public String endId;
}
