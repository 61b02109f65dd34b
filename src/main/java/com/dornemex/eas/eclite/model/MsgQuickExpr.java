package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A quick reaction on a message: the expression and the person who gave it; one person's same
 * expression is one reaction.
 */
public class MsgQuickExpr implements Serializable {
    public String expr;
    public String personId;

    public MsgQuickExpr(String expr, String personId) {
        this.expr = expr;
        this.personId = personId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MsgQuickExpr && TextUtils.equals(expr, ((MsgQuickExpr) other).expr)
                && TextUtils.equals(personId, ((MsgQuickExpr) other).personId);
    }

    @Override
    public int hashCode() {
        return (expr + "\n" + personId).hashCode();
    }
}
