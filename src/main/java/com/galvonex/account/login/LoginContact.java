package com.galvonex.account.login;

import java.io.Serializable;

/**
 * One contact line of a person: its label (e.g. the e-mail label) and value.
 */
public class LoginContact implements Serializable {
    /** The kind of line; "P" is a phone. */
    public String type;
    public String name;
    public String value;
}
