package com.us.floss.dance.challenge.sprites;

/**
 * One question: its server key, how often it was reported or marked as bad grammar, its
 * priority and the votes of its two options.
 */
public class preguntas {
    private String key;
    private int reported;
    private int badgrammar;
    private int priority;
    private int op1_votes;
    private int op2_votes;

    public preguntas(String key, int reported, int badgrammar, int priority, int op1_votes, int op2_votes) {
        this.key = key;
        this.reported = reported;
        this.badgrammar = badgrammar;
        this.priority = priority;
        this.op1_votes = op1_votes;
        this.op2_votes = op2_votes;
    }

    public String getKey() {
        return key;
    }

    public int getReported() {
        return reported;
    }

    public int getBadGrammar() {
        return badgrammar;
    }

    public int getPriority() {
        return priority;
    }

    public void incrementOp1_votes() {
        op1_votes++;
    }

    public void incrementOp2_votes() {
        op2_votes++;
    }
}
