package com.dornemex.eas.eclite.controller;

import java.io.Serializable;

/**
 * What a chat shows at the head of a person's or a public account's page.
 */
public class HeaderController {

    /** Whom a page is about: a person or a public account. */
    public interface Header extends Serializable {
    }
}
