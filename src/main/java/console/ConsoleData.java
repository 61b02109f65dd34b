/*
 * Each line takes its id from a counter that every instance shares, so ids start at 1, rise, and
 * stay distinct even when lines are made on several threads.
 */
package console;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One line of the portal console.
 */
public class ConsoleData {
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private final long id = NEXT_ID.incrementAndGet();
    private final String text;

    public ConsoleData(String text) {
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
