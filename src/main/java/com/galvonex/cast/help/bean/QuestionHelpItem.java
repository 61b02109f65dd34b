package com.galvonex.cast.help.bean;

import java.io.Serializable;

/**
 * A question of the cast help and its answer, as string resources.
 */
public class QuestionHelpItem implements Serializable {

    private final int question;
    private final int answer;

    public QuestionHelpItem(int question, int answer) {
        this.question = question;
        this.answer = answer;
    }

    public int getQuestion() {
        return question;
    }

    public int getAnswer() {
        return answer;
    }
}
